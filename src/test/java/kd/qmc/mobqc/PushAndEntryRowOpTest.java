/*
 * Covers pushing ticked rows from a mobile selection page into an inspection bill, and
 * PcEntryRowOpHelper's copy and split of PC bill entry rows. Setup declares RowOpPage as the bill
 * page and creates bill 2001. It gives the first entry row a date range from 0 to 1000 ms so
 * copies of that range can be checked. Row-op tests call rows() before rowOp. Opening the bill
 * page there builds the RowOpPage that rowOp reads from the static last, so reversing the order
 * would act on a stale page or on null.
 */
package kd.qmc.mobqc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.qmc.mobqc.business.helper.entryrow.PcEntryRowOpHelper;
import kd.qmc.mobqc.business.qmctpl.MobQmcBillInfoPlugin;
import kd.qmc.mobqc.business.qmctpl.op.MobQmcBotpPushTplOp;

class PushAndEntryRowOpTest {
    /** 调用方的下推操作：质检申请单下推检验单 */
    static class PushToInspect extends MobQmcBotpPushTplOp {
        /**
         * The push op takes its source and target entity keys from these two overrides. The PC
         * bill is pushed into qcp_inspectbill.
         */
        @Override
        public String getSrcEntityKey() {
            return Host.PC;
        }

        @Override
        public String getTargetEntityKey() {
            return "qcp_inspectbill";
        }
    }

    /** 调用方的单据页 */
    public static class RowOpPage extends MobQmcBillInfoPlugin {
        /**
         * The most recently constructed page plugin. rowOp depends on rows() having just set it.
         */
        static RowOpPage last;

        public RowOpPage() {
            last = this;
        }
    }

    /**
     * Fresh PC bill for each test. Tests edit its entry collections in place and read them back
     * after each operation.
     */
    private DynamicObject bill;

    @BeforeEach
    void declare() {
        Host.declare();
        Host.declareBillPage(RowOpPage.class);
        bill = Host.bill(2001, "QA-001", "A", 10, new Date());
        DynamicObject row = bill.getDynamicObjectCollection("billentry").get(0);
        row.set("daterange_startdate", new Date(0));
        row.set("daterange_enddate", new Date(1000));
    }

    @Test
    void pushTakesTheTickedRows() {
        MainEntityType target = new MainEntityType("qcp_inspectbill", "qcp");
        target.add("billno").addRef("org", "bos_org").addEntry(new EntityType("billentry")).add("qty").addRef("material", "bd_material");
        MetadataServiceHelper.register(target);
        // Adds a third entry row, id 20012, so the push page can reference three entry ids.
        bill.getDynamicObjectCollection("billentry").addNew().set("id", 20012L);
        DynamicObjectType pageType = new DynamicObjectType("qcp_mob_apply_push");
        pageType.addEntry(new DynamicObjectType("entryentity")).add("selectedbox", "mobid", "billentryid");
        DynamicObject page = new DynamicObject(pageType);
        // Entry ids run from 20010 to 20012 with 20011 unticked, so two rows are pushed. The first
        // pushed row carries material 701, and the added row 20012 has no material.
        for (long id = 20010; id <= 20012; id++) {
            DynamicObject row = page.getDynamicObjectCollection("entryentity").addNew();
            row.set("selectedbox", id != 20011);
            row.set("mobid", 2001L);
            row.set("billentryid", id);
        }
        // The pushed bill is loaded back by its key to show it was saved, not just built.
        DynamicObject pushed = new PushToInspect().beginOperationTransaction(new DynamicObject[] {page});
        DynamicObject saved = BusinessDataServiceHelper.loadSingle(pushed.getPkValue(), "qcp_inspectbill");
        assertEquals("QA-001", saved.get("billno"));
        DynamicObjectCollection rows = saved.getDynamicObjectCollection("billentry");
        assertEquals(2, rows.size());
        assertEquals(701L, rows.get(0).getDynamicObject("material").getPkValue());
        assertNull(rows.get(1).get("material"));
    }

    /**
     * Builds the callback data of the row-op dialog. It sets the row count, create type and action
     * id, targets billentry, and sets per-field rules: material is copied only, qty is split only,
     * and daterange is both. The operation acts on source row 0 and returns the indexes of the new
     * rows. In rowcount, the source row is counted, so rowcount 3 adds two rows.
     */
    private static List<Integer> rowOp(String createType, String actionId, int rowCount) {
        Map<String, Object> returnData = new HashMap<>();
        returnData.put("rowcount", rowCount);
        returnData.put("createtype", createType);
        returnData.put("actionid", actionId);
        returnData.put("entrykey", "billentry");
        returnData.put("fielddata", "[{currentmetadatakey:'billentry.material',copyrow:true,splitrow:false},"
                + "{currentmetadatakey:'billentry.qty',copyrow:false,splitrow:true},"
                + "{currentmetadatakey:'billentry.daterange',copyrow:true,splitrow:true}]");
        return PcEntryRowOpHelper.executeEntryRowOp(RowOpPage.last, returnData, Host.PC, "entryentity", 0);
    }

    /**
     * Opening the bill page binds a new RowOpPage to bill 2001. The returned collection is the one
     * the row operations change.
     */
    private DynamicObjectCollection rows() {
        Host.open(Host.BILL, null, "billid", 2001L);
        return bill.getDynamicObjectCollection("billentry");
    }

    @Test
    void copyInsertsAfterTheSelectedRowTheCopyFields() {
        DynamicObjectCollection rows = rows();
        // Rowcount 3 inserts two copies at indexes 1 and 2, right after row 0. The old second row
        // moves to index 3, still holding material 702, and seq is renumbered from 1 to 4.
        assertEquals(Arrays.asList(1, 2), rowOp("1", "entryrowcopy_callback", 3));
        assertEquals(4, rows.size());
        DynamicObject copy = rows.get(2);
        // The copy gets material and the date range, with end 1000, but not qty, because qty is
        // marked split only.
        assertEquals(701L, copy.getDynamicObject("material").getPkValue());
        assertNull(copy.get("qty"));
        assertEquals(new Date(1000), copy.get("daterange_enddate"));
        assertEquals(Arrays.asList(1, 2, 3, 4), Arrays.asList(rows.get(0).get("seq"), rows.get(1).get("seq"), rows.get(2).get("seq"), rows.get(3).get("seq")));
        assertEquals(702L, rows.get(3).getDynamicObject("material").getPkValue());
    }

    @Test
    void splitCopiesTheSplitFieldsAtTheEnd() {
        DynamicObjectCollection rows = rows();
        // With the split action and create type "2", the single new row is appended at index 2. It
        // takes qty 1 but not material, because material is marked copy only.
        assertEquals(Arrays.asList(2), rowOp("2", "entryrowsplit_callback", 2));
        assertNull(rows.get(2).get("material"));
        assertEquals(new BigDecimal("1"), rows.get(2).get("qty"));
    }

    @Test
    void pushedBillRowsKeepTheirSourceLinks() {
        // Adds a source link to row 0 so the copy at index 1 can be checked for the same link.
        DynamicObject link = bill.getDynamicObjectCollection("billentry").get(0).getDynamicObjectCollection("billentry_lk").addNew();
        link.set("billentry_lk_sbillid", 9001L);
        link.set("billentry_lk_sid", 9101L);
        DynamicObjectCollection rows = rows();
        rowOp("1", "entryrowcopy_callback", 2);
        assertEquals(9101L, rows.get(1).getDynamicObjectCollection("billentry_lk").get(0).get("billentry_lk_sid"));
    }

    @Test
    void badDealSplitStartsTheNewQuantitiesAtZero() {
        // Making the PC entity inherit qcp_baddealpbill makes a split start the new row at index 1
        // with quantity zero, while the source row keeps 1.
        MetadataServiceHelper.getDataEntityType(Host.PC).inherit("qcp_baddealpbill");
        DynamicObjectCollection rows = rows();
        rowOp("1", "entryrowsplit_callback", 2);
        assertEquals(BigDecimal.ZERO, rows.get(1).get("qty"));
        assertEquals(new BigDecimal("1"), rows.get(0).get("qty"));
    }
}
