/*
 * Checks QmcBillCalculateHelper's base-quantity recalculation across the four bill field maps.
 * bill() builds an entity whose keys all come from map.getFieldByFixF, so one layout serves every
 * map. calc() reports a single changed field at row 0. A qty of 2 in unit 802, with inspection
 * config 1001 and material 701, must give a base qty of 24 in base unit 801. The tests expect no
 * result when an input is missing or when another field changed, and an error for a null bill or
 * an oversized result.
 */
package kd.qmc.mobqc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityType;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.qmc.mobqc.business.design.factory.ICaleFiedMap;
import kd.qmc.mobqc.business.design.icalefield.ApplyCaleFiedMap;
import kd.qmc.mobqc.business.design.icalefield.BaddealCaleFiedMap;
import kd.qmc.mobqc.business.design.icalefield.InspectCaleFiedMap;
import kd.qmc.mobqc.business.design.icalefield.JoinInspCaleFiedMap;
import kd.qmc.mobqc.business.helper.QmcBillCalculateHelper;
import kd.scmc.msmob.pojo.ChangedField;

class QmcBillCalculateHelperTest {
    @BeforeEach
    void declare() {
        Host.declare();
    }

    /** 按字段映射声明单据：一行物料 701，2 箱，基本单位个 */
    private static DynamicObject bill(ICaleFiedMap map) {
        // Entry and field keys are resolved through the map. For ApplyCaleFiedMap they are
        // materialentry, applyqty and baseqty, as the raw keys used in the later tests show.
        BillEntityType type = new BillEntityType("qcp_calc", "qcp");
        EntityType entry = type.addEntry(new EntityType(map.getFieldByFixF("billentry")));
        entry.add(map.getFieldByFixF("qty"), map.getFieldByFixF("baseqty")).addRef(map.getFieldByFixF("materialcfg"), "qcbd_inspectcfg")
                .addRef(map.getFieldByFixF("materialid"), "bd_material").addRef(map.getFieldByFixF("unit"), "bd_measureunits")
                .addRef(map.getFieldByFixF("baseunit"), "bd_measureunits");
        // The display name is what the overflow error message quotes.
        entry.getProperty(map.getFieldByFixF("baseqty")).setDisplayName(new LocaleString("基本数量"));
        // Registered so the helper can resolve the entity metadata by key.
        MetadataServiceHelper.register(type);
        DynamicObject bill = new DynamicObject(type);
        DynamicObject row = bill.getDynamicObjectCollection(map.getFieldByFixF("billentry")).addNew();
        row.set(map.getFieldByFixF("materialcfg"), 1001L);
        row.set(map.getFieldByFixF("materialid"), 701L);
        row.set(map.getFieldByFixF("unit"), 802L);
        row.set(map.getFieldByFixF("baseunit"), 801L);
        row.set(map.getFieldByFixF("qty"), new BigDecimal("2"));
        return bill;
    }

    private static DynamicObject calc(DynamicObject bill, ICaleFiedMap map, String fixField) {
        // Reports one change, under the map's field name for fixField, on entry row 0, and returns
        // that row for inspection.
        QmcBillCalculateHelper.calcMainEntry(map.getFieldByFixF("billentry"), bill,
                Collections.singletonList(new ChangedField(map.getFieldByFixF(fixField), 0)), map);
        return bill.getDynamicObjectCollection(map.getFieldByFixF("billentry")).get(0);
    }

    @Test
    void qtyChangeSetsTheBaseQtyForEveryMap() {
        // Each of the four maps must turn a qty of 2 into a base qty of 24 and leave qty
        // unchanged.
        for (ICaleFiedMap map : new ICaleFiedMap[] {new ApplyCaleFiedMap(), new BaddealCaleFiedMap(), new InspectCaleFiedMap(),
                new JoinInspCaleFiedMap()}) {
            DynamicObject row = calc(bill(map), map, "qty");
            assertEquals(new BigDecimal("24"), row.get(map.getFieldByFixF("baseqty")));
            assertEquals(new BigDecimal("2"), row.get(map.getFieldByFixF("qty")));
        }
    }

    @Test
    void nothingIsCalculatedWithoutItsInputsOrForAnotherField() {
        ICaleFiedMap map = new ApplyCaleFiedMap();
        // A change to the unit alone leaves baseqty unset.
        assertNull(calc(bill(map), map, "unit").get("baseqty"));
        DynamicObject mixed = bill(map);
        // Blank and unrelated field names are skipped. applyqty, the apply map's quantity field,
        // still triggers the calculation.
        QmcBillCalculateHelper.calcMainEntry("materialentry", mixed, Arrays.asList(new ChangedField("", 0),
                new ChangedField("billno", 0), new ChangedField("applyqty", 0)), map);
        assertEquals(new BigDecimal("24"), mixed.getDynamicObjectCollection("materialentry").get(0).get("baseqty"));
        // Clearing any one of the four inputs stops the calculation. The assertion message names
        // the field that was cleared.
        for (String missing : new String[] {"materialcfg", "materialid", "unit", "baseunit"}) {
            DynamicObject bill = bill(map);
            bill.getDynamicObjectCollection("materialentry").get(0).set(map.getFieldByFixF(missing), null);
            assertNull(calc(bill, map, "qty").get("baseqty"), missing);
        }
    }

    @Test
    void nullBillAndTooLargeBaseQtyRaiseErrors() {
        ICaleFiedMap map = new ApplyCaleFiedMap();
        // A null bill throws a KDBizException before any row is read.
        assertThrows(KDBizException.class, () -> QmcBillCalculateHelper.calcMainEntry("materialentry", null,
                Collections.singletonList(new ChangedField("applyqty", 0)), map));
        DynamicObject bill = bill(map);
        // An applyqty of 10^12 produces a base quantity too large to store. The error message must
        // name the field by its display name.
        bill.getDynamicObjectCollection("materialentry").get(0).set("applyqty", new BigDecimal("1000000000000"));
        KDBizException error = assertThrows(KDBizException.class, () -> calc(bill, map, "qty"));
        assertTrue(error.getMessage().contains("基本数量"));
    }
}
