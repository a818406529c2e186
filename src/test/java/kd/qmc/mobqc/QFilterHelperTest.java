/*
 * Builds filters with QFilterHelper and checks which master records each one selects, loading
 * their ids through BusinessDataServiceHelper. Param filters read a datatype and value pair stored
 * under a parameter key, and field filters read values from a data model. In the tests, a blank,
 * whitespace-only or absent input yields null rather than a filter.
 */
package kd.qmc.mobqc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.qmc.mobqc.business.helper.QFilterHelper;

class QFilterHelperTest {
    @BeforeEach
    void declare() {
        Host.declare();
    }

    /**
     * Loads only the id field and returns primary keys in load order, so assertions compare
     * ordered lists.
     */
    private static List<Object> ids(String entity, QFilter filter) {
        List<Object> ids = new ArrayList<>();
        for (DynamicObject data : BusinessDataServiceHelper.load(entity, "id", filter.toArray())) {
            ids.add(data.getPkValue());
        }
        return ids;
    }

    /**
     * Wraps one datatype and value pair under the parameter key "key", which is the key the helper
     * is asked to read.
     */
    private static QFilter byParam(String dataType, String value, String queryField) {
        Map<String, String> info = new HashMap<>();
        info.put("datatype", dataType);
        info.put("value", value);
        return QFilterHelper.buildFilterByParams(Collections.singletonMap("key", info), "key", queryField);
    }

    @Test
    void paramFiltersSelectTheirRecords() {
        // Text values split on commas and match any part, so 螺丝,螺母 selects both 701 and 702.
        // basedata matches on masterid, and multibasedata "702,703" selects only 702. qty "2.0"
        // selects unit 802 by its precision value.
        assertEquals(Arrays.asList(701L), ids("bd_material", byParam("text", "螺丝", "name")));
        assertEquals(Arrays.asList(701L, 702L), ids("bd_material", byParam("text", "螺丝,螺母", "name")));
        assertEquals(Arrays.asList(701L), ids("bd_material", byParam("basedata", "701", "masterid")));
        assertEquals(Arrays.asList(702L), ids("bd_material", byParam("multibasedata", "702,703", "id")));
        assertEquals(Arrays.asList(802L), ids("bd_measureunits", byParam("qty", "2.0", "precision")));
        assertNull(byParam("text", "", "name"));
        assertNull(byParam("text", "   ", "name"));
        // An empty map has no entry for "key", so no filter is built.
        assertNull(QFilterHelper.buildFilterByParams(new HashMap<>(), "key", "name"));
    }

    @Test
    void fieldFiltersSelectTheirRecords() {
        // A bare DataModel over a throwaway entity with a text field and a multi-select material
        // field, with no view attached.
        IDataModel model = new DataModel(new DynamicObject(new MainEntityType("qcp_mob_query", "qcp").add("text")
                .addMulRef("materials", "bd_material")), null);
        model.setValue("materials", new Object[] {702L});
        assertEquals(Arrays.asList(702L), ids("bd_material", QFilterHelper.buildMultiSelectFilter(model, "materials", "id")));
        model.setValue("materials", new Object[] {701L, 702L});
        assertEquals(Arrays.asList(701L, 702L), ids("bd_material", QFilterHelper.buildMultiSelectFilter(model, "materials", "id")));

        // Text is split on the given separator ";" and matched on number, so M001 and M002 select
        // 701 and 702. A single space yields null.
        model.setValue("text", "M001;M002");
        assertEquals(Arrays.asList(701L, 702L), ids("bd_material", QFilterHelper.buildTextFilter(model, ";", "text", "number")));
        model.setValue("text", " ");
        assertNull(QFilterHelper.buildTextFilter(model, ";", "text", "number"));

        // In the loaded materials, the equal-ident filter keeps every record and the not-equal one
        // keeps none.
        assertEquals(Arrays.asList(701L, 702L), ids("bd_material", QFilterHelper.getIdentEqFilter()));
        assertEquals(Collections.emptyList(), ids("bd_material", QFilterHelper.getIdentNotEqFilter()));
    }
}
