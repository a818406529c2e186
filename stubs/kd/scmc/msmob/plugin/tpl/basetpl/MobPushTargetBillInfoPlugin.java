// Replacement for the mobile template framework's bill page: loads the PC bill "billid" into the cache and onto the page.
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.EventObject;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.DataSourceHelper;
import kd.scmc.msmob.business.helper.change.IMobilePage;
import kd.scmc.msmob.business.helper.change.VisitingContext;
import kd.scmc.msmob.business.helper.change.handler.IEntryRowAddedHandler;

public class MobPushTargetBillInfoPlugin extends AbstractMobFormPlugin implements IMobilePage, RowClickEventListener {
    public String getEntryEntity() {
        return "entryentity";
    }

    @Override
    public IFormView getPcEntityStorageView() {
        return getView();
    }

    @Override
    public VisitingContext getVisitingContext() {
        return new VisitingContext();
    }

    /** 表单标识去掉 _edit / _view 后缀，其余页面按约定命名 */
    private String baseFormKey() {
        return getView().getEntityId().replaceAll("_(edit|view)$", "");
    }

    public String getBillEditFormKey() {
        return baseFormKey() + "_edit";
    }

    public String getEntryEditFormKey(String entryKey) {
        return baseFormKey() + "_" + entryKey + "_edit";
    }

    public String getEntryViewFormKey(String entryKey) {
        return baseFormKey() + "_" + entryKey + "_view";
    }

    public String getEntryFormKey() {
        return getEntryEditFormKey(getEntryEntity());
    }

    public String getEditFormId() {
        return getBillEditFormKey();
    }

    public IEntryRowAddedHandler getEntryRowAddedHandler() {
        return context -> { };
    }

    @Override
    public void registerListener(EventObject e) {
        EntryGrid entry = getControl(getEntryEntity());
        entry.addRowClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(getView().getFormShowParameter().getCustomParam("billid"),
                getPcEntityKey());
        EntityCacheHelper.savePcEntityToPageCache(getView(), bill);
        IDataModel model = getModel();
        if (model.getProperty("billid") != null) {
            model.beginInit();
            model.setValue("billid", bill.getPkValue());
            model.endInit();
        }
        DataSourceHelper.loadPcEntityToMobilePage(this, bill, true);
        setBillStatus();
    }

    public void setBillStatus() {
        getModel().beginInit();
        getModel().setValue("billstatus", EntityCacheHelper.getPcEntityFromCache(this).getString("billstatus"));
        getModel().endInit();
    }

    /** 点击分录行打开分录页 */
    @Override
    public void entryRowClick(RowClickEvent e) {
        showForm(getEntryEditFormKey(getEntryEntity()), getEntryViewFormKey(getEntryEntity()),
                new CloseCallBack(getClass().getName(), "callback"));
    }

    protected void showForm(String editFormKey, String viewFormKey, CloseCallBack closeCallBack) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(editFormKey);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCloseCallBack(closeCallBack);
        getView().showForm(parameter);
    }

    @Override
    public void customEvent(CustomEventArgs e) {
        if ("scanQRCode".equals(e.getEventName())) {
            handleQrCode(JSON.parseObject(e.getEventArgs()).get("qrcode_str"));
        }
    }

    protected void handleQrCode(Object code) {
    }

    /** 子页面关闭后按缓存的单据重新装载页面 */
    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        DataSourceHelper.loadPcEntityToMobilePage(this, EntityCacheHelper.getPcEntityFromCache(this), true);
    }
}
