/*
 * Tests the bill edit plugin on bill 2001. The tests cover loading the PC bill into the mobile
 * page, adding an entry row by scanning a material number, control visibility for pushed and
 * audited bills, the biz type F7 filter, scan preconditions, and which close callbacks reload the
 * page. EditPage registers an F7 handler and a row-added handler that log into CALLS, supplies
 * ApplyCaleFiedMap, and implements IMobBillEditable. Two tests redeclare the page with the plain
 * MobQmcBillInfoPlugin to compare.
 */
package kd.qmc.mobqc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.qmc.mobqc.business.design.factory.ICaleFiedMap;
import kd.qmc.mobqc.business.design.icalefield.ApplyCaleFiedMap;
import kd.qmc.mobqc.business.qmctpl.MobQmcBillEntryPlugin;
import kd.qmc.mobqc.business.qmctpl.MobQmcBillInfoPlugin;
import kd.qmc.mobqc.business.qmctpl.handler.QmcBeforeF7SelectHandler;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.handler.IEntryRowAddedHandler;
import kd.scmc.msmob.plugin.tpl.basetpl.IMobBillEditable;

class MobQmcBillInfoPluginTest {
    static final List<String> CALLS = new ArrayList<>();

    /** 调用方的编辑页：申请单字段映射，一个 F7 处理器与一个分录新增处理器 */
    public static class EditPage extends MobQmcBillInfoPlugin implements IMobBillEditable {
        @Override
        public void registerListener(EventObject e) {
            super.registerListener(e);
            registerBeforeF7SelectHandler(new QmcBeforeF7SelectHandler() {
                @Override
                public void beforeBizF7Select(kd.bos.form.field.events.BeforeF7SelectEvent evt,
                        kd.qmc.mobqc.business.helper.context.BeforeSelectChangedContext ctx) {
                    CALLS.add("f7 " + ctx.getPcFieldName() + " " + (view != null) + " " + evt.getCustomQFilters().size());
                }
            });
        }

        @Override
        protected ICaleFiedMap getCaleFieldMap() {
            return new ApplyCaleFiedMap();
        }

        @Override
        public IEntryRowAddedHandler getEntryRowAddedHandler() {
            // Logs the new PC row's materialcfg value, so the test can check that the config was
            // filled before the handler ran.
            return context -> CALLS.add("added " + context.getNewEntryRowData().getString("materialcfg"));
        }
    }

    @BeforeEach
    void declare() {
        CALLS.clear();
        Host.declare();
        Host.declareBillPage(EditPage.class);
        Host.declareEntryPage(MobQmcBillEntryPlugin.class);
        // Org 10 and biz type 501 let a scanned M001 match inspect config 1001.
        Host.bill(2001, "QA-001", "A", 10, new Date());
    }

    private static FormView open() {
        return Host.open(Host.BILL, null, "billid", 2001L);
    }

    private static void scan(FormView page, String code) {
        // The code is carried in the qrcode_str field of the JSON payload sent with scanQRCode.
        page.customEvent("callAppMethod", "scanQRCode", "{\"qrcode_str\":\"" + code + "\"}");
    }

    @Test
    void billIsLoadedAndAScannedMaterialAddsARow() {
        FormView page = open();
        assertEquals("QA-001", page.getModel().getValue("billno"));
        assertEquals(2, page.getModel().getEntryRowCount("entryentity"));
        assertTrue(page.isVisible("newentryop"));
        assertFalse(page.isVisible("buttonunaudit"));

        // M001 resolves to material 701. With org 10 and biz type 501 this finds config 1001, and
        // the row is appended as the third PC row with seq 3 and shown as a third mobile row.
        scan(page, "M001");
        DynamicObject bill = EntityCacheHelper.getPcEntityFromCache(page, Host.PC);
        DynamicObject newRow = bill.getDynamicObjectCollection("billentry").get(2);
        assertEquals(1001L, newRow.getDynamicObject("materialcfg").getPkValue());
        assertEquals(3, newRow.get("seq"));
        assertEquals(3, page.getModel().getEntryRowCount("entryentity"));
        assertEquals("[added 1001]", CALLS.toString());
    }

    @Test
    void showFormStopsAtTheLicenceCheck() {
        // Going through showForm, rather than Host.open, runs the licence check, which cancels the
        // open.
        FormView home = new FormView(null, null);
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(Host.BILL);
        parameter.setCustomParam("billid", 2001L);
        home.showForm(parameter);
        assertTrue(home.getCancelMessage().contains("许可"));
    }

    @Test
    void pushedBillHidesAddingAndAuditedShowsUnaudit() {
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(2001L, Host.PC);
        // A link row makes the bill pushed, and status C makes it audited.
        bill.getDynamicObjectCollection("billentry").get(0).getDynamicObjectCollection("billentry_lk").addNew();
        bill.set("billstatus", "C");
        FormView page = open();
        assertFalse(page.isVisible("newentryop"));
        assertFalse(page.isVisible("scanbtn"));
        assertFalse(page.isVisible("scan"));
        assertTrue(page.isVisible("buttonunaudit"));
    }

    @Test
    void bizTypeF7KeepsTheBillTypesBizTypesBeforeTheHandlers() {
        FormView page = open();
        BeforeF7SelectEvent evt = page.<BasedataEdit>getControl("biztype").selectF7();
        // Loading bd_biztype with the event's custom filters returns only 501, the one biz type of
        // bill type 601.
        DynamicObject[] bizTypes = BusinessDataServiceHelper.load("bd_biztype", "id", evt.getCustomQFilters().toArray(new QFilter[0]));
        assertEquals(1, bizTypes.length);
        assertEquals(501L, bizTypes[0].getPkValue());
        // The handler saw one custom filter, so the bill type filter is added before the handlers
        // run.
        assertEquals("[f7 biztype true 1]", CALLS.toString());

        // transactype also refers to bd_biztype, but its F7 does not reach the handler, so CALLS
        // stays at one entry.
        page.<BasedataEdit>getControl("transactype").selectF7();
        assertEquals(1, CALLS.size());

        // A page declared with the plain plugin adds no custom filter to the same F7.
        Host.declareBillPage(MobQmcBillInfoPlugin.class);
        assertTrue(open().<BasedataEdit>getControl("biztype").selectF7().getCustomQFilters().isEmpty());
    }

    @Test
    void scanNeedsOrgAndBillTypeAndAnUnknownNumberAddsNothing() {
        FormView page = open();
        // An unknown number adds no row and raises no error.
        scan(page, "M404");
        assertEquals(2, page.getModel().getEntryRowCount("entryentity"));
        DynamicObject bill = EntityCacheHelper.getPcEntityFromCache(page, Host.PC);
        // Bill type is cleared first and org second. Once both are null, the org message comes
        // back, so org is checked before bill type.
        bill.set("billtype", null);
        assertEquals("请先录入单据类型", assertThrows(KDBizException.class, () -> scan(page, "M001")).getMessage());
        bill.set("org", null);
        assertEquals("请先录入质检组织", assertThrows(KDBizException.class, () -> scan(page, "M001")).getMessage());
    }

    @Test
    void onlyTheKnownCloseActionsReloadThePage() {
        FormView page = open();
        Host.entry(page).rowClick(1);
        assertEquals("qcp_mob_apply_entryentity_edit", page.getShownForms().get(0).getFormId());
        FormView entryPage = Host.lastShown(page);
        DynamicObject pcRow = EntityCacheHelper.getPcEntityFromCache(page, Host.PC).getDynamicObjectCollection("billentry").get(1);

        // The PC row changes without the page knowing; an unknown action id on close leaves the
        // page showing 2.
        pcRow.set("qty", new BigDecimal("5"));
        closeWith(page, "other");
        assertEquals(new BigDecimal("2"), page.getModel().getValue("qty", 1));
        // The action id stored in the page cache under refresh_callback_actionid is also accepted
        // as a reload, so the page picks up 5.
        page.getPageCache().put("refresh_callback_actionid", "myrefresh");
        closeWith(page, "myrefresh");
        assertEquals(new BigDecimal("5"), page.getModel().getValue("qty", 1));
        pcRow.set("qty", new BigDecimal("6"));
        // Closing the real entry page reloads too, so the page shows 6.
        entryPage.close();
        assertEquals(new BigDecimal("6"), page.getModel().getValue("qty", 1));

        Host.declareBillPage(MobQmcBillInfoPlugin.class);
        FormView viewPage = open();
        Host.entry(viewPage).rowClick(0);
        // On the plain plugin page, a row click opens the entry view form instead of the edit
        // form.
        assertEquals("qcp_mob_apply_entryentity_view", viewPage.getShownForms().get(0).getFormId());
    }

    private static void closeWith(FormView page, String actionId) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(Host.ENTRY);
        // The child view's parent is page, so closing it delivers this callback action id to page.
        parameter.setCloseCallBack(new CloseCallBack("", actionId));
        new FormView(parameter, page).close();
    }
}
