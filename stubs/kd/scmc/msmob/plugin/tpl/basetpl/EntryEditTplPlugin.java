// Replacement for the mobile template framework's entry page: one PC entry row (page cache "row") of the bill page.
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.DataChangedHandlerHelper;
import kd.scmc.msmob.business.helper.change.DataSourceHelper;
import kd.scmc.msmob.business.helper.change.EntryMappingIndex;
import kd.scmc.msmob.business.helper.change.VisitingContext;
import kd.scmc.msmob.business.helper.change.context.PropertyChangedContext;
import kd.scmc.msmob.business.helper.change.handler.IPropertyChangedHandler;

public class EntryEditTplPlugin extends AbstractMobFormPlugin implements IEntryFieldKeys {
    private final List<IPropertyChangedHandler> propertyChangedHandlers = new ArrayList<>();

    public void registerPropertyChangedHandler(IPropertyChangedHandler handler) {
        propertyChangedHandlers.add(handler);
    }

    /** 本页编辑的移动端单据体 */
    public String getEntryEntity() {
        return "entryentity";
    }

    @Override
    public List<String> getFieldKeys() {
        return new ArrayList<>();
    }

    @Override
    public IFormView getPcEntityStorageView() {
        return getView().getParentView();
    }

    private int row() {
        return Integer.parseInt(getPageCache().get("row"));
    }

    private String pcEntryName() {
        return DataChangedHandlerHelper.getPcEntryNameByMobileEntryName(getEntryEntity(),
                DataSourceHelper.getDataSourceConfig(this));
    }

    @Override
    public VisitingContext getVisitingContext() {
        VisitingContext context = new VisitingContext();
        context.addEntryMappingIndex(new EntryMappingIndex(pcEntryName(), getIndex(row())));
        return context;
    }

    @Override
    public void registerListener(EventObject e) {
        addClickListeners("goupop", "godownuo");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        int row = getPcEntityStorageView().getModel().getEntryCurrentRowIndex(getEntryEntity());
        getPageCache().put("row", String.valueOf(row));
        loadRow();
    }

    /** PC 行的字段装到页面，表头字段取自单据 */
    private void loadRow() {
        DynamicObject bill = EntityCacheHelper.getPcEntityFromCache(this);
        DynamicObject pcRow = bill.getDynamicObjectCollection(pcEntryName()).get(getIndex(row()));
        IDataModel model = getModel();
        model.beginInit();
        for (Map.Entry<String, String> field : getRelationship().entrySet()) {
            model.setValue(field.getKey(), (pcRow.containsProperty(field.getValue()) ? pcRow : bill).get(field.getValue()));
        }
        if (model.getProperty("billid") != null) {
            model.setValue("billid", bill.getPkValue());
        }
        if (model.getProperty("pcentitykey") != null) {
            model.setValue("pcentitykey", getPcEntityKey());
        }
        model.endInit();
        getView().updateView();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String fieldName = e.getProperty().getName();
        String pcFieldName = getRelationship().get(fieldName);
        if (pcFieldName == null) {
            return;
        }
        DynamicObject bill = EntityCacheHelper.getPcEntityFromCache(this);
        int pcRowIndex = getIndex(row());
        DynamicObject pcRow = bill.getDynamicObjectCollection(pcEntryName()).get(pcRowIndex);
        Object newValue = e.getChangeSet()[0].getNewValue();
        (pcRow.containsProperty(pcFieldName) ? pcRow : bill).set(pcFieldName, newValue);
        PropertyChangedContext context = new PropertyChangedContext(bill, getVisitingContext());
        context.setPropertyChangedArgs(e);
        context.setRowIndex(pcRowIndex);
        context.setNewValue(newValue);
        context.setOldValue(e.getChangeSet()[0].getOldValue());
        context.setMobileFieldName(fieldName);
        context.setMain(true);
        context.setPcEntryName(pcEntryName());
        context.setPcFieldName(pcFieldName);
        context.setChangePcData(pcRow);
        for (IPropertyChangedHandler handler : propertyChangedHandlers) {
            handler.onPropertyChanged(context);
        }
        EntityCacheHelper.savePcEntityToPageCache(getPcEntityStorageView(), context.getCalculatedResult());
        loadRow();
    }

    /** goupop / godownuo：移到上一行 / 下一行 */
    @Override
    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        int step = "goupop".equals(key) ? -1 : "godownuo".equals(key) ? 1 : 0;
        int row = row() + step;
        IDataModel storageModel = getPcEntityStorageView().getModel();
        if (step != 0 && row >= 0 && row < storageModel.getEntryRowCount(getEntryEntity())) {
            storageModel.setEntryCurrentRowIndex(getEntryEntity(), row);
            getPageCache().put("row", String.valueOf(row));
            loadRow();
        }
    }
}
