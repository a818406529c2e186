// Replacement for the mobile template framework's data source helper: reads mob_datasourceconfig and loads a PC bill onto a page.
package kd.scmc.msmob.business.helper.change;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.PropertyNode;

public class DataSourceHelper {
    public static DataSourceConfig getDataSourceConfig(IMobilePage page) {
        return getDataSourceConfig(page.getDatasourceConfigMobileKey());
    }

    /** 映射行的 pckey 为 PC 分录时是分录映射，否则是字段映射（字段所在分录按 PC 实体查出） */
    public static DataSourceConfig getDataSourceConfig(String mobFormKey) {
        DynamicObject record = BusinessDataServiceHelper.loadSingleFromCache("mob_datasourceconfig", "id",
                new QFilter("mobform.number", "=", mobFormKey).and("enable", "=", "1")
                .and("status", "=", "C").toArray());
        if (record == null) {
            throw new KDBizException(String.format("移动表单【%s】没有启用的数据源配置。", mobFormKey));
        }
        DataSourceConfig config = new DataSourceConfig(record.getString("pcentityobject.number"));
        MainEntityType pcType = MetadataServiceHelper.getDataEntityType(config.getPcEntityKey());
        Map<String, EntityType> entities = pcType.getAllEntities();
        for (DynamicObject row : record.getDynamicObjectCollection("fieldmapping")) {
            String pcKey = row.getString("pckey");
            if (entities.containsKey(pcKey) && entities.get(pcKey) != pcType) {
                config.getEntryMapping().put(row.getString("mobkey"), pcKey);
                continue;
            }
            String entryKey = null;
            for (EntityType entity : entities.values()) {
                if (entity.getProperty(pcKey) != null) {
                    entryKey = entity == pcType ? null : entity.getName();
                    break;
                }
            }
            config.getFieldMapping().put(row.getString("mobkey"), new PropertyNode(pcKey, entryKey));
        }
        return config;
    }

    /** 按映射把 PC 单据的表头字段（withHeader）和分录行装到移动端页面，行带 mobentryid */
    public static <P extends AbstractFormPlugin & IMobilePage> void loadPcEntityToMobilePage(P plugin,
            DynamicObject pcEntity, boolean withHeader) {
        DataSourceConfig config = getDataSourceConfig(plugin);
        IDataModel model = plugin.getView().getModel();
        DynamicObject mobEntity = model.getDataEntity(true);
        model.beginInit();
        for (Map.Entry<String, PropertyNode> field : config.getFieldMapping().entrySet()) {
            if (withHeader && field.getValue().getEntryKey() == null && mobEntity.containsProperty(field.getKey())) {
                model.setValue(field.getKey(), pcEntity.get(field.getValue().getFieldKey()));
            }
        }
        for (Map.Entry<String, String> entry : config.getEntryMapping().entrySet()) {
            model.deleteEntryData(entry.getKey());
            DynamicObjectCollection rows = model.getEntryEntity(entry.getKey());
            for (DynamicObject pcRow : pcEntity.getDynamicObjectCollection(entry.getValue())) {
                DynamicObject row = rows.addNew();
                row.set("mobentryid", pcRow.getPkValue());
                for (Map.Entry<String, PropertyNode> field : config.getFieldMapping().entrySet()) {
                    if (entry.getValue().equals(field.getValue().getEntryKey()) && row.containsProperty(field.getKey())) {
                        row.set(field.getKey(), pcRow.get(field.getValue().getFieldKey()));
                    }
                }
            }
        }
        model.endInit();
        plugin.getView().updateView();
    }
}
