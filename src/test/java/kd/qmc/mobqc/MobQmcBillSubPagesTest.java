/*
 * Exercises the mobile sub-entry list page and the sub-entry row page, which edit the sub-entry
 * rows nested under the first entry row of a PC bill. Setup declares the bill and entry pages, the
 * two mobile sub forms with their delete controls, and a field-mapping extension for subqty. It
 * then seeds two PC sub rows with ids 30001 and 30002. Each test reaches the list page by clicking
 * entry row 0 on the bill page and selecting the sub tab on the entry page. Results are read back
 * from pcSubRows, which the pages write into directly, and from the CALLS log filled by handlers
 * that SubEntryPage registers.
 */
package kd.qmc.mobqc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.container.Tab;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.metadata.form.FormMetadata;
import kd.qmc.mobqc.business.helper.SubBillHelper;
import kd.qmc.mobqc.business.model.QmcOpenStyle;
import kd.qmc.mobqc.business.qmctpl.MobQmcBillSubEntryPlugin;
import kd.qmc.mobqc.business.qmctpl.MobQmcBillSubRowPlugin;
import kd.scmc.msmob.business.helper.change.extension.EntryPageFieldsExtension;

class MobQmcBillSubPagesTest {
    /**
     * Log of handler calls, cleared before each test. It is static because the page plugins are
     * declared by class and built outside the test, so the handlers have no instance field to
     * write to.
     */
    static final List<String> CALLS = new ArrayList<>();

    /** 调用方的子分录集合页：只指明 PC 子分录 */
    public static class SubEntryPage extends MobQmcBillSubEntryPlugin {
        /**
         * The property-changed handler logs the PC field name and the row-added handler logs the
         * new PC row's seq. newEntryAddsAPcSubEntryRow relies on this and expects "added 3".
         */
        public SubEntryPage() {
            registerPropertyChangedHandler(context -> CALLS.add("changed " + context.getPcFieldName()));
            registerEntryRowAddedHandler(context -> CALLS.add("added " + context.getNewEntryRowData().get("seq")));
        }

        /**
         * Names the PC sub-entry collection under the PC entry row. It must match the "subentry"
         * key that setup reads pcSubRows from and the key the field extension checks.
         */
        @Override
        public String getPcSubEntryName() {
            return "subentry";
        }

        /**
         * The base handling runs first, then two extra operation keys are routed. showrow opens
         * qcp_mob_apply_subrow as a row page, and showmeasure opens the same form through the
         * measure helper. Other keys get only the base handling.
         */
        @Override
        public void afterDoOperation(AfterDoOperationEventArgs args) {
            super.afterDoOperation(args);
            if ("showrow".equals(((FormOperate) args.getSource()).getOperateKey())) {
                SubBillHelper.showSubRowPageForm(this, "qcp_mob_apply_subrow", null);
            } else if ("showmeasure".equals(((FormOperate) args.getSource()).getOperateKey())) {
                SubBillHelper.showSubMeasurePageForm(this, "qcp_mob_apply_subrow");
            }
        }
    }

    /** 调用方的子分录行页 */
    public static class SubRowPage extends MobQmcBillSubRowPlugin {
        /**
         * Returns the same PC sub-entry name as the list page, so the row page edits the same PC
         * rows.
         */
        @Override
        public String getPcSubEntryName() {
            return "subentry";
        }
    }

    /**
     * Live PC sub rows of bill 2001's first entry row, kept so tests can prove that page edits
     * land in the PC data itself.
     */
    private DynamicObjectCollection pcSubRows;

    /**
     * Order matters: Host.declare resets state before the bill and entry pages, forms and
     * extension are declared, and the PC bill must exist before its sub rows are seeded.
     */
    @BeforeEach
    void declare() {
        CALLS.clear();
        Host.declare();
        Host.declareBillPage(MobQmcBillInfoPluginTest.EditPage.class);
        Host.declareEntryPage(MobQmcBillEntryPluginTest.EntryPage.class);
        MainEntityType sub = new MainEntityType("qcp_mob_apply_sub", "qcp");
        // The header keys billid, pcentitykey, pcentrykey and pcsubentrykey tie the mobile page
        // back to the PC bill. In the entry, mobsubentryid holds the PC row id, which is 30002 for
        // row 1.
        sub.add("mobentryid", "billstatus", "billid", "pcentitykey", "pcsubentrykey", "pcentrykey", "isedit").addRef("org", "bos_org");
        sub.addEntry(new EntityType("subentryentity")).add("mobsubentryid", "subqty", "note");
        // This display name is what the delete confirmation quotes, as in 确认删除检验项第【1】行？.
        sub.getProperty("subentryentity").setDisplayName(new LocaleString("检验项"));
        // Both delete controls are declared so the delete test can trigger deletion from either
        // one.
        FormMetadata.declare(sub, SubEntryPage.class).control("deleteopflex", kd.bos.form.control.Control::new)
                .control("deleteopvector", kd.bos.form.control.Control::new);
        FormMetadata.declare((MainEntityType) new MainEntityType("qcp_mob_apply_subrow", "qcp").add("billstatus", "isedit", "subqty"),
                SubRowPage.class);
        // Maps mobile subqty to PC subqty for the PC entry "subentry" only and returns null for
        // other entries. note is not mapped, and the test expects no change event when note is
        // edited.
        PluginProxy.register("mpscmm.msmob.tpl.extension.entry.fields", (EntryPageFieldsExtension) (mobile, pc, pcEntry) ->
                "subentry".equals(pcEntry) ? Collections.singletonMap("subqty", "subqty") : null);
        // Bill 2001 is built with org 10, which the list page later shows as its org.
        pcSubRows = Host.bill(2001, "QA-001", "A", 10, new Date()).getDynamicObjectCollection("billentry").get(0)
                .getDynamicObjectCollection("subentry");
        // Seeds two rows: ids 30001 and 30002, seq 1 and 2, and subqty 1 and 2.
        for (int i = 1; i <= 2; i++) {
            DynamicObject row = pcSubRows.addNew();
            row.set("id", 30000L + i);
            row.set("seq", i);
            row.set("subqty", new BigDecimal(i));
        }
    }

    /**
     * Each step opens the next page, and Host.lastShown picks the form the previous page showed:
     * bill, then entry page, then sub-entry list page.
     */
    private static FormView openSubEntryPage() {
        FormView billPage = Host.open(Host.BILL, null, "billid", 2001L);
        Host.entry(billPage).rowClick(0);
        FormView entryPage = Host.lastShown(billPage);
        entryPage.<Tab>getControl("tabap").select("tabsub");
        return Host.lastShown(entryPage);
    }

    @Test
    void subEntryPageListsAndEditsThePcSubEntryRows() {
        FormView page = openSubEntryPage();
        IDataModel model = page.getModel();
        // Index 1 maps to the second PC row, so it shows id 30002 and subqty 2.
        assertEquals(2, model.getEntryRowCount("subentryentity"));
        assertEquals(30002L, model.getValue("mobsubentryid", 1));
        assertEquals(new BigDecimal("2"), model.getValue("subqty", 1));
        assertEquals("billentry", model.getValue("pcentrykey"));
        assertEquals("subentry", model.getValue("pcsubentrykey"));
        assertEquals(2001L, model.getValue("billid"));
        assertEquals(10L, ((DynamicObject) model.getValue("org")).getPkValue());

        // The row is made current before setValue. The new value 7 appears at once in PC row 1,
        // and exactly one change is logged, under the PC field name.
        model.setEntryCurrentRowIndex("subentryentity", 1);
        model.setValue("subqty", new BigDecimal("7"), 1);
        assertEquals(new BigDecimal("7"), pcSubRows.get(1).get("subqty"));
        assertEquals("[changed subqty]", CALLS.toString());

        // note has no PC mapping, so the log still holds one entry.
        model.setValue("note", "x", 1);
        assertEquals(1, CALLS.size());
    }

    @Test
    void newEntryAddsAPcSubEntryRow() {
        FormView page = openSubEntryPage();
        // The new PC row takes seq 3, one past the last seq of 2. The mobile list grows to 3 rows
        // and moves focus to the new row at index 2.
        page.invokeOperation("newentry");
        assertEquals(3, pcSubRows.size());
        assertEquals(3, pcSubRows.get(2).get("seq"));
        assertEquals("[added 3]", CALLS.toString());
        assertEquals(3, page.getModel().getEntryRowCount("subentryentity"));
        assertEquals(2, page.getModel().getEntryCurrentRowIndex("subentryentity"));
    }

    @Test
    void deleteAsksFirstAndRenumbersTheRest() {
        FormView page = openSubEntryPage();
        // The confirm text uses a 1-based row number, so current index 0 appears as 【1】. Answering
        // No deletes nothing.
        page.getModel().setEntryCurrentRowIndex("subentryentity", 0);
        page.getControl("deleteopflex").click();
        assertEquals("确认删除检验项第【1】行？", page.getConfirmMessage());
        page.answerConfirm(MessageBoxResult.No);
        assertEquals(2, pcSubRows.size());

        // Current row is still index 0, so Yes removes 30001. 30002 becomes the only row and is
        // renumbered to seq 1.
        page.getControl("deleteopvector").click();
        page.answerConfirm(MessageBoxResult.Yes);
        assertEquals(1, pcSubRows.size());
        assertEquals(30002L, pcSubRows.get(0).getPkValue());
        assertEquals(1, pcSubRows.get(0).get("seq"));
        assertEquals(1, page.getModel().getEntryRowCount("subentryentity"));
    }

    @Test
    void subRowPageOpensModallyAndWritesBack() {
        FormView page = openSubEntryPage();
        // showrow acts on the current row. The test expects a non-mask-closable open style at 100%
        // width and 80% height, and the selected index cached as the string "1".
        page.getModel().setEntryCurrentRowIndex("subentryentity", 1);
        page.invokeOperation("showrow");
        FormShowParameter shown = page.getShownForms().get(0);
        QmcOpenStyle style = (QmcOpenStyle) shown.getOpenStyle();
        assertEquals(Boolean.FALSE, style.getConfig().get("maskCloseable"));
        assertEquals("100%", style.getInlineStyleCss().getWidth());
        assertEquals("80%", style.getInlineStyleCss().getHeight());
        assertEquals(Host.PC, shown.getCustomParam("pcentitykey"));
        // pcstoragepageid is the grandparent page, which is the bill page, while
        // mob_subform_pageid is this list page.
        assertEquals(page.getParentView().getParentView().getPageId(), shown.getCustomParam("pcstoragepageid"));
        assertEquals(page.getPageId(), shown.getCustomParam("mob_subform_pageid"));
        assertEquals("1", page.getPageCache().get("cache_subrow"));

        FormView rowPage = Host.lastShown(page);
        // The row page loads row 1's subqty of 2 and the parent bill status A. Editing it writes
        // straight into PC row 1. okrowpage closes the page and refreshes list row 1 to 9.
        assertEquals(new BigDecimal("2"), rowPage.getModel().getValue("subqty"));
        assertEquals("A", rowPage.getModel().getValue("billstatus"));
        rowPage.getModel().setValue("subqty", new BigDecimal("9"));
        assertEquals(new BigDecimal("9"), pcSubRows.get(1).get("subqty"));
        rowPage.invokeOperation("okrowpage");
        assertTrue(rowPage.isClosed());
        assertEquals(new BigDecimal("9"), page.getModel().getValue("subqty", 1));

        // showmeasure passes the cached row to the second shown form as the integer 1, not the
        // string kept in the page cache.
        page.invokeOperation("showmeasure");
        assertEquals(1, (int) page.getShownForms().get(1).getCustomParam("cache_subrow"));
    }
}
