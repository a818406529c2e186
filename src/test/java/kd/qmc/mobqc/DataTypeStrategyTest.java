/*
 * Checks the per-type strategies that turn a string into a typed model value. Text is stored as
 * given, a date is parsed with yyyy-MM-dd, a quantity becomes a BigDecimal, base data is loaded by
 * id, and multi base data is loaded from comma-separated ids. They work on a bare DataModel over a
 * new dynamic object, with no form view. Empty or null input leaves the field unchanged, and an
 * unparseable date ends in KDBizException.
 */
package kd.qmc.mobqc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.qmc.mobqc.business.design.strategy.BaseDataStrategy;
import kd.qmc.mobqc.business.design.strategy.DateTypeStrategy;
import kd.qmc.mobqc.business.design.strategy.MulBaseDataStrategy;
import kd.qmc.mobqc.business.design.strategy.QtyTypeStrategy;
import kd.qmc.mobqc.business.design.strategy.TextTypeStrategy;

class DataTypeStrategyTest {
    @Test
    void eachStrategySetsItsTypedValueAndIgnoresEmpty() throws Exception {
        Host.declare();
        MainEntityType type = (MainEntityType) new MainEntityType("qcp_mob_values", "qcp").add("text", "date", "qty", "nodate")
                .addRef("material", "bd_material").addMulRef("biztypes", "bd_biztype");
        IDataModel model = new DataModel(new DynamicObject(type), null);
        new TextTypeStrategy().setValue(model, "text", "abc");
        new DateTypeStrategy().setValue(model, "date", "2026-12-10");
        new QtyTypeStrategy().setValue(model, "qty", "2.5");
        new BaseDataStrategy().setValue(model, "material", "701");
        // Two ids in one string give one collection row per id, each holding the referenced object
        // under fbasedataid.
        new MulBaseDataStrategy().setValue(model, "biztypes", "501,502");
        assertEquals("abc", model.getValue("text"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-10"), model.getValue("date"));
        assertEquals(new BigDecimal("2.5"), model.getValue("qty"));
        assertEquals("M001", ((DynamicObject) model.getValue("material")).getString("number"));
        DynamicObjectCollection bizTypes = (DynamicObjectCollection) model.getValue("biztypes");
        // Index 1 holds 502, whose number is BT02, so the rows follow the order of the ids.
        assertEquals("BT02", bizTypes.get(1).getDynamicObject("fbasedataid").getString("number"));

        // Empty text and a null id are ignored, so the earlier values "abc" and material 701
        // remain.
        new TextTypeStrategy().setValue(model, "text", "");
        new BaseDataStrategy().setValue(model, "material", null);
        assertEquals("abc", model.getValue("text"));
        assertEquals(701L, ((DynamicObject) model.getValue("material")).getPkValue());
        // On a field that was never set, an empty date string leaves the field null and is not
        // treated as a parse failure.
        new DateTypeStrategy().setValue(model, "nodate", "");
        assertNull(model.getValue("nodate"));
    }

    @Test
    void badDateRaisesTheParseError() {
        IDataModel model = new DataModel(new DynamicObject(new MainEntityType("qcp_mob_date", "qcp").add("date")), null);
        KDBizException error = assertThrows(KDBizException.class, () -> new DateTypeStrategy().setValue(model, "date", "bad-date"));
        // The message starts with the rejected text, so the error names the exact input that
        // failed.
        assertTrue(error.getMessage().startsWith("日期：bad-date 解析异常"));
    }
}
