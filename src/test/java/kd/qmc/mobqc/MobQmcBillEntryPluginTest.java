/*
 * Tests the entry page plugin by opening the bill edit page for bill 2001 and clicking an entry
 * row, which shows the entry page as a child. The EntryPage subclass registers a property-changed
 * handler that recalculates the PC row's base quantity, plus an F7 handler and a scan override
 * that log into CALLS, and it opens a sub form when a tab is selected. Setup gives PC row 0 unit
 * 802, base unit 801 and inspect config 1001, so the recalculation has a conversion rate to use.
 */
package kd.qmc.mobqc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.container.Tab;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.field.BasedataEdit;
import kd.qmc.mobqc.business.design.icalefield.AbstractCaleFieldMap;
import kd.qmc.mobqc.business.helper.QmcBillCalculateHelper;
import kd.qmc.mobqc.business.qmctpl.MobQmcBillEntryPlugin;
import kd.qmc.mobqc.business.qmctpl.handler.QmcBeforeF7SelectHandler;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.pojo.ChangedField;

class MobQmcBillEntryPluginTest {
    static final List<String> CALLS = new ArrayList<>();

    /** 调用方的分录页：数量变更时重算基本数量，切换页签时打开子分录页 */
    public static class EntryPage extends MobQmcBillEntryPlugin {
        public EntryPage() {
            // The handler wraps the changed PC field and row index in one ChangedField and
            // recalculates the billentry entry of the context's calculated result.
            registerPropertyChangedQmcHandler(context -> QmcBillCalculateHelper.calcMainEntry("billentry",
                    context.getCalculatedResult(),
                    Collections.singletonList(new ChangedField(context.getPcFieldName(), context.getRowIndex())),
                    new AbstractCaleFieldMap() {
                        @Override
                        public Map<String, String> getCaleFieldMap() {
                            // Every key maps to itself except material, which the calculation
                            // knows as materialid.
                            Map<String, String> map = new HashMap<>();
                            for (String key : new String[] {"billentry", "materialcfg", "qty", "unit", "baseunit", "baseqty"}) {
                                map.put(key, key);
                            }
                            map.put("material", "materialid");
                            return map;
                        }
                    }));
        }

        @Override
        public void registerListener(EventObject e) {
            super.registerListener(e);
            // Registered after super.registerListener. It logs the row index, the PC entry and
            // field names, and whether the plugin's view is set.
            registerBeforeF7SelectHandler(new QmcBeforeF7SelectHandler() {
                @Override
                public void beforeBizF7Select(kd.bos.form.field.events.BeforeF7SelectEvent evt,
                        kd.qmc.mobqc.business.helper.context.BeforeSelectChangedContext ctx) {
                    CALLS.add(ctx.getRowIndex() + " " + ctx.getPcEntryName() + "." + ctx.getPcFieldName() + " " + (view != null));
                }
            });
        }

        @Override
        public void handleScan(String scanKey, String code) {
            CALLS.add(scanKey + " " + code);
        }

        @Override
        public void tabSelected(TabSelectEvent evt) {
            super.tabSelected(evt);
            // Asks on every tab select to open the sub form into flexsub; the last test shows that
            // it only reopens when the row or tab has changed.
            selectTabSubInfo("flexsub", "qcp_mob_apply_sub");
        }
    }

    private DynamicObject bill;

    @BeforeEach
    void declare() {
        CALLS.clear();
        Host.declare();
        // The parent is the editable EditPage, so row clicks open the entry edit form.
        Host.declareBillPage(MobQmcBillInfoPluginTest.EditPage.class);
        Host.declareEntryPage(EntryPage.class);
        bill = Host.bill(2001, "QA-001", "A", 10, new Date());
        DynamicObject row = bill.getDynamicObjectCollection("billentry").get(0);
        // Set on the stored bill object before any page opens, so the page loads these values.
        row.set("unit", 802L);
        row.set("baseunit", 801L);
        row.set("materialcfg", 1001L);
    }

    private static FormView openRow(int row) {
        // billid 2001 matches the bill saved in setup.
        FormView billPage = Host.open(Host.BILL, null, "billid", 2001L);
        Host.entry(billPage).rowClick(row);
        return Host.lastShown(billPage);
    }

    @Test
    void entryPageEditsItsPcRowAndTheRegisteredHandlersSeeIt() {
        FormView page = openRow(0);
        // The page cache holds the current row index as a string.
        assertEquals("0", page.getPageCache().get("row"));
        assertEquals(701L, ((DynamicObject) page.getModel().getValue("material")).getPkValue());
        assertEquals(10L, ((DynamicObject) page.getModel().getValue("org")).getPkValue());
        assertEquals(2001L, page.getModel().getValue("billid"));
        assertEquals(Host.PC, page.getModel().getValue("pcentitykey"));
        assertTrue(page.isEnable("material"));

        page.getModel().setValue("qty", new BigDecimal("2"));
        DynamicObject pcRow = EntityCacheHelper.getPcEntityFromCache((FormView) page.getParentView(), Host.PC)
                .getDynamicObjectCollection("billentry").get(0);
        assertEquals(new BigDecimal("2"), pcRow.get("qty"));
        // 2 × rate 12 = 24. It is written to the PC row in the parent page's cache.
        assertEquals(new BigDecimal("24"), pcRow.get("baseqty"));
    }

    @Test
    void pushedBillDisablesMaterialUnitAndBizType() {
        // A link row on row 1 is enough to lock the fields of row 0.
        bill.getDynamicObjectCollection("billentry").get(1).getDynamicObjectCollection("billentry_lk").addNew();
        FormView page = openRow(0);
        assertFalse(page.isEnable("material"));
        assertFalse(page.isEnable("unit"));
        assertFalse(page.isEnable("biztype"));
        // Quantity stays editable on a pushed bill.
        assertTrue(page.isEnable("qty"));
    }

    @Test
    void f7GivesTheHandlersTheRowAndThePcField() {
        openRow(1).<BasedataEdit>getControl("unit").selectF7();
        // Opened on row 1, so the handler sees row 1, PC entry billentry, PC field unit, and a set
        // view.
        assertEquals("[1 billentry.unit true]", CALLS.toString());
    }

    @Test
    void scanButtonKeyReachesHandleScan() {
        FormView page = openRow(0);
        page.getControl("locationscan").click();
        // The click records which scan control started the scan, and the scanQRCode event then
        // delivers the code under that key.
        page.customEvent("callAppMethod", "scanQRCode", "{\"qrcode_str\":\"L-01\"}");
        assertEquals("[locationscan L-01]", CALLS.toString());
    }

    @Test
    void subFormReopensOnlyWhenTheRowOrTabChanges() {
        FormView page = openRow(0);
        Tab tab = page.getControl("tabap");
        // The first select opens one sub form in flexsub, carrying this page's id and isedit
        // false.
        tab.select("tabsub");
        List<FormShowParameter> shown = page.getShownForms();
        assertEquals(1, shown.size());
        assertEquals("flexsub", shown.get(0).getOpenStyle().getTargetKey());
        assertEquals(page.getPageId(), shown.get(0).getCustomParam("mob_entry_pageid"));
        assertEquals(Boolean.FALSE, shown.get(0).getCustomParam("isedit"));

        // Selecting the same tab on the same row opens nothing new.
        tab.select("tabsub");
        assertEquals(1, shown.size());
        // godownuo moves to row 1, loads material 702, and the row change reopens the sub form,
        // giving 2.
        page.getControl("godownuo").click();
        assertEquals("1", page.getPageCache().get("row"));
        assertEquals(702L, ((DynamicObject) page.getModel().getValue("material")).getPkValue());
        assertEquals(2, shown.size());
        // Row 1 is the last row, so a second godownuo does not change the row and nothing reopens.
        page.getControl("godownuo").click();
        assertEquals(2, shown.size());
        // goupop goes back to row 0, which is a change, so a third form is shown.
        page.getControl("goupop").click();
        assertEquals(3, shown.size());
    }
}
