// Replacement for the mobile template framework's bill list: reads the PC bills through getFilters and getSortMap into its entry.
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.msmob.business.helper.change.DataSourceHelper;
import kd.scmc.msmob.common.consts.DateRange;
import kd.scmc.msmob.common.enums.BillSortType;
import kd.scmc.msmob.common.enums.BillStatusEnum;
import kd.scmc.msmob.common.utils.DateUtils;
import kd.scmc.msmob.pojo.FilterCondition;

public class MobBillListTplPlugin extends AbstractMobFormPlugin implements RowClickEventListener {
    public String getFormKey() {
        return getView().getEntityId();
    }

    public String getPcEntityKey() {
        return DataSourceHelper.getDataSourceConfig(getFormKey()).getPcEntityKey();
    }

    public String getPcAppId() {
        return MetadataServiceHelper.getDataEntityType(getPcEntityKey()).getAppId();
    }

    public String getEntryEntity() {
        return "entryentity";
    }

    public String getMainBizOrgKey() {
        return "org";
    }

    public String getDeletedErrMsg(String billNo) {
        return String.format(ResManager.loadKDString("单据【%s】已被删除，列表已刷新。", "MobBillListTplPlugin_0", "msmob"), billNo);
    }

    public String getChangedErrMsg(String billNo) {
        return String.format(ResManager.loadKDString("单据【%s】的状态已变化，列表已刷新。", "MobBillListTplPlugin_1", "msmob"), billNo);
    }

    public boolean isCheckModifyPerm() {
        return true;
    }

    /** 暂存的单据才校验修改权限 */
    public boolean isCheckModifyPerm(String billStatus) {
        return isCheckModifyPerm() && BillStatusEnum.SAVE.getValue().equals(billStatus);
    }

    /** 暂存的单据打开编辑时加网络互斥 */
    public boolean isAddModificationMutex(String billStatus) {
        return BillStatusEnum.SAVE.getValue().equals(billStatus);
    }

    /** 可设置编辑页的表单，未设置时用 getBillEditFormKey() */
    public void setEditPageShowParameter(MobileFormShowParameter parameter) {
    }

    /** 可设置查看页的表单，未设置时用 getBillViewFormKey() */
    public void setViewPageShowParameter(MobileFormShowParameter parameter) {
    }

    /** 列表表单标识去掉 _list 后缀，其余页面按约定命名 */
    public String getBillEditFormKey() {
        return getFormKey().replaceAll("_list$", "") + "_edit";
    }

    public String getBillViewFormKey() {
        return getFormKey().replaceAll("_list$", "") + "_view";
    }

    @Override
    public void registerListener(EventObject e) {
        EntryGrid entry = getControl(getEntryEntity());
        entry.addRowClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        setDefaultDate();
        updateData();
    }

    /** 默认业务日期：近一个月 */
    public void setDefaultDate() {
        Date now = new Date();
        getModel().setValue("daterangefield_startdate", DateUtils.getStartTimeOfPastMonths(now, 1));
        getModel().setValue("daterangefield_enddate", DateUtils.getDayEndTime(now));
    }

    protected Map<String, BillSortType> getSortMap() {
        return new LinkedHashMap<>();
    }

    /** 业务日期范围过滤创建时间 */
    public List<FilterCondition> getFilters() {
        List<FilterCondition> filters = new ArrayList<>();
        Date start = (Date) getModel().getValue("daterangefield_startdate");
        Date end = (Date) getModel().getValue("daterangefield_enddate");
        if (start != null && end != null) {
            DateRange range = new DateRange();
            range.setStartDate(start);
            range.setEndDate(DateUtils.getDayEndTime(end));
            filters.add(new FilterCondition("createtime", range));
        }
        return filters;
    }

    /** 按过滤与排序重读 PC 单据，每行 mobid、billno、billstatus */
    public void updateData() {
        List<QFilter> filters = new ArrayList<>();
        for (FilterCondition condition : getFilters()) {
            filters.addAll(condition.toQFilters());
        }
        StringBuilder orderBy = new StringBuilder();
        for (Map.Entry<String, BillSortType> sort : getSortMap().entrySet()) {
            orderBy.append(sort.getKey()).append(' ').append(sort.getValue().name()).append(',');
        }
        DynamicObject[] bills = BusinessDataServiceHelper.load(getPcEntityKey(), "id,billno,billstatus",
                filters.toArray(new QFilter[0]), orderBy.toString());
        IDataModel model = getModel();
        model.beginInit();
        model.deleteEntryData(getEntryEntity());
        DynamicObjectCollection rows = model.getEntryEntity(getEntryEntity());
        for (DynamicObject bill : bills) {
            DynamicObject row = rows.addNew();
            row.set("mobid", bill.getPkValue());
            row.set("billno", bill.get("billno"));
            row.set("billstatus", bill.get("billstatus"));
        }
        model.endInit();
        getView().updateView(getEntryEntity());
    }

    @Override
    public void entryRowClick(RowClickEvent e) {
    }

    /** 无修改权限时确认进入查看页 */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        if ("modify".equals(e.getCallBackId()) && e.getResult() == MessageBoxResult.Yes) {
            MobileFormShowParameter parameter = new MobileFormShowParameter();
            setViewPageShowParameter(parameter);
            if (StringUtils.isEmpty(parameter.getFormId())) {
                parameter.setFormId(getBillViewFormKey());
            }
            parameter.setCustomParam("billid", Long.valueOf(getPageCache().get("billid")));
            parameter.setCustomParam("billno", getPageCache().get("billno"));
            getView().showForm(parameter);
        }
    }
}
