/*
 * Tests the list plugin. The tests cover which PC bills are listed for an org and for given
 * filters, and what a row click does: lock the bill and open the edit page, open the view page,
 * report a deleted or changed bill, or ask for confirmation over permission or a lock. They also
 * cover the licence and data source checks and the biz type F7. Setup stores bill 2001 today in
 * org 10, 2002 in org 20, 2003 yesterday with status C, and 2004 sixty days ago. The user gets two
 * permission items on org 10 but only the first on org 20.
 */
package kd.qmc.mobqc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

class MobQmcBillListPluginTest {
    /**
     * Milliseconds in one day. The 1000L keeps the product in long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @BeforeEach
    void declare() {
        Host.declare();
        Host.declareList();
        Host.bill(2001, "QA-001", "A", 10, new Date());
        Host.bill(2002, "QA-002", "A", 20, new Date());
        Host.bill(2003, "QA-003", "C", 10, new Date(System.currentTimeMillis() - DAY));
        Host.bill(2004, "QA-004", "A", 10, new Date(System.currentTimeMillis() - 60 * DAY));
        PermissionServiceHelper.grant(Host.USER, 10L, Host.PC, "47150e89000000ac");
        PermissionServiceHelper.grant(Host.USER, 20L, Host.PC, "47150e89000000ac");
        PermissionServiceHelper.grant(Host.USER, 10L, Host.PC, "4715a0df000000ac");
        RequestContext.get().setCurrUserId(Host.USER);
    }

    private static List<String> billNos(FormView list) {
        List<String> billNos = new ArrayList<>();
        list.getModel().getEntryEntity("entryentity").forEach(row -> billNos.add(row.getString("billno")));
        return billNos;
    }

    @Test
    void listShowsTheOrgsBillsNewestFirstAndRowClickLocksAndOpensTheEditPage() {
        FormView list = Host.open(Host.LIST, null, "orgid", 10L);
        // Org 10 lists 2001 and 2003, newest first. 2004 falls outside the default date range, as
        // the last test shows by removing it, and 2002 belongs to org 20.
        assertEquals(Arrays.asList("QA-001", "QA-003"), billNos(list));

        Host.entry(list).rowClick(0);
        FormShowParameter shown = list.getShownForms().get(0);
        assertEquals("qcp_mob_apply_edit", shown.getFormId());
        assertEquals(2001L, (Long) shown.getCustomParam("billid"));
        assertEquals("QA-001", shown.getCustomParam("billno"));
        assertEquals(10L, (Long) shown.getCustomParam("mainOrg"));
        assertEquals(Boolean.TRUE, shown.getCustomParam("isFromList"));
        // Opening the edit page created a data lock row for bill 2001.
        assertTrue(QueryServiceHelper.exists("bos_datalock", new QFilter("objectid", "=", "2001").toArray()));

        Host.entry(list).rowClick(1);
        // Row 1 is 2003 with status C, so its click opens the view form.
        assertEquals("qcp_mob_apply_view", list.getShownForms().get(1).getFormId());
    }

    @Test
    void showFormStopsAtTheLicenceCheck() {
        FormView home = new FormView(null, null);
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(Host.LIST);
        home.showForm(parameter);
        assertTrue(home.getCancelMessage().contains("许可"));
        // A cancelled open leaves the list with no rows.
        assertEquals(0, ((FormView) home.getView(parameter.getPageId())).getModel().getEntryRowCount("entryentity"));

        // With the only config set to status A, showForm throws the "no enabled data source
        // config" error.
        BusinessDataServiceHelper.load("mob_datasourceconfig", "id", null)[0].set("status", "A");
        KDBizException unaudited = assertThrows(KDBizException.class, () -> new FormView(null, null).showForm(parameter));
        assertTrue(unaudited.getMessage().contains("没有启用的数据源配置"));
    }

    @Test
    void deletedOrChangedBillGivesAnErrorAndReloads() {
        FormView list = Host.open(Host.LIST, null, "orgid", 10L);
        // The status changes in the store after the list has loaded. The click then raises a
        // notification naming QA-003 and reloads the row, which now shows B.
        BusinessDataServiceHelper.loadSingle(2003L, Host.PC).set("billstatus", "B");
        Host.entry(list).rowClick(1);
        assertTrue(list.getNotifications().get(0).contains("QA-003"));
        assertEquals("B", list.getModel().getValue("billstatus", 1));

        // A deleted bill gives a deletion notification and a reload without 2001, and no form
        // opens.
        BusinessDataServiceHelper.delete(Host.PC, 2001L);
        Host.entry(list).rowClick(0);
        assertTrue(list.getNotifications().get(1).contains("删除"));
        assertEquals(Arrays.asList("QA-003"), billNos(list));
        assertTrue(list.getShownForms().isEmpty());
    }

    @Test
    void withoutModifyPermissionAModifyConfirm() {
        // User 2 holds only the first permission item, with a null org. The click then asks a
        // "modify" confirm, and Yes opens the view form for the same bill.
        RequestContext.get().setCurrUserId(2L);
        PermissionServiceHelper.grant(2L, null, Host.PC, "47150e89000000ac");
        FormView list = Host.open(Host.LIST, null, "orgid", 10L);
        Host.entry(list).rowClick(0);
        assertEquals("modify", list.getConfirmCallBackId());
        assertTrue(list.getShownForms().isEmpty());
        list.answerConfirm(MessageBoxResult.Yes);
        assertEquals("qcp_mob_apply_view", list.getShownForms().get(0).getFormId());
        assertEquals(2001L, (Long) list.getShownForms().get(0).getCustomParam("billid"));
    }

    @Test
    void aLockedBillAsksToReleaseOrReportsTheMutex() {
        FormView list = Host.open(Host.LIST, null, "orgid", 10L);
        // A lock held by another user, 9, gives the "mutex" confirm, whose message mentions the
        // lock.
        Host.save("bos_datalock", "objectid", "2001", "entitykey", Host.PC, "operationkey", "modify", "user", 9L);
        Host.entry(list).rowClick(0);
        assertEquals("mutex", list.getConfirmCallBackId());
        assertTrue(list.getConfirmMessage().contains("锁定"));

        // When the lock belongs to the current user, the click offers "release". After Yes there
        // is still one lock, held by the user, and the edit page opens.
        BusinessDataServiceHelper.load("bos_datalock", "id", null)[0].set("user", Host.USER);
        Host.entry(list).rowClick(0);
        assertEquals("release", list.getConfirmCallBackId());
        list.answerConfirm(MessageBoxResult.Yes);
        DynamicObject[] locks = BusinessDataServiceHelper.load("bos_datalock", "id", null);
        assertEquals(1, locks.length);
        assertEquals(Host.USER, locks[0].get("user"));
        assertEquals("qcp_mob_apply_edit", list.getShownForms().get(0).getFormId());
    }

    @Test
    void bizTypeF7NeedsTheOrgAndKeepsTheBillTypesBizTypes() {
        // Without an orgid param the F7 is cancelled.
        BeforeF7SelectEvent noOrg = Host.open(Host.LIST, null).<MulBasedataEdit>getControl("mulbasedatafield").selectF7();
        assertTrue(noOrg.isCancel());

        BeforeF7SelectEvent evt = Host.open(Host.LIST, null, "orgid", 10L).<MulBasedataEdit>getControl("mulbasedatafield").selectF7();
        assertFalse(evt.isCancel());
        // With org 10 the filters allow only 501, from bill type 601.
        DynamicObject[] bizTypes = BusinessDataServiceHelper.load("bd_biztype", "id", evt.getCustomQFilters().toArray(new QFilter[0]));
        assertEquals(1, bizTypes.length);
        assertEquals(501L, bizTypes[0].getPkValue());
    }

    @Test
    void onlyTheFilterPropertiesReloadTheList() {
        FormView list = Host.open(Host.LIST, null, "orgid", 10L);
        Host.bill(2005, "QA-005", "A", 10, new Date());
        // billno is an entry field, not a filter, so bill 2005, saved after opening, does not
        // appear yet.
        list.getModel().setValue("billno", "x", 0);
        assertEquals(2, billNos(list).size());
        list.getModel().setValue("combofield", "A");
        // combofield is a filter property, so the list reloads and now shows three bills.
        assertEquals(3, billNos(list).size());
    }

    @Test
    void paramsNarrowTheListAndSetTheDates() {
        // Both sample rows use material 701 and 702, so the material param keeps both bills. An
        // org param of 20 on an org 10 list leaves nothing.
        assertEquals(Arrays.asList("QA-001", "QA-003"), billNos(Host.open(Host.LIST, null, "orgid", 10L, "material", "701")));
        assertEquals(Arrays.asList(new String[0]), billNos(Host.open(Host.LIST, null, "orgid", 10L, "org", "20")));

        FormView todo = Host.open(Host.LIST, null, "orgid", 10L, "todoDate", "todoDate");
        assertEquals("B", todo.getModel().getValue("combofield"));
        assertEquals(Arrays.asList("QA-001", "QA-003", "QA-004"), billNos(todo));

        FormView range = Host.open(Host.LIST, null, "startdate", "2000-01-01", "enddate", "2000-12-31");
        assertEquals(Arrays.asList(new String[0]), billNos(range));
        // An unparseable start date is ignored, and the list falls back to its default range with
        // two rows.
        FormView bad = Host.open(Host.LIST, null, "orgid", 10L, "startdate", "bad", "enddate", "2000-12-31");
        assertEquals(2, billNos(bad).size());
    }

    @Test
    void withoutTheDateRangeControlNoDefaultDates() {
        Host.declareList();
        // With the date range control hidden, no default dates are set, so 2001, 2003 and 2004 all
        // show.
        kd.bos.metadata.form.FormMetadata.get(Host.LIST).hide("daterangefield");
        FormView list = Host.open(Host.LIST, null, "orgid", 10L);
        assertNull(list.getModel().getValue("daterangefield_startdate"));
        assertEquals(3, billNos(list).size());
    }
}
