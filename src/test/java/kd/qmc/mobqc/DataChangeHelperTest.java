/*
 * Checks DataChangeHelper.setValue on a header base-data field and on an entry-row field, once
 * with the trigger flag true and once with it false. The shared Recorder logs each change with the
 * thread-local flag. The final assert shows that the flag is removed after each call, so later
 * code on the same thread cannot see a stale value.
 */
package kd.qmc.mobqc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormView;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.qmc.mobqc.business.helper.DataChangeHelper;

class DataChangeHelperTest {
    @Test
    void setValueSetsThePrimaryKeyAndShowsTheFlagDuringTheCallOnly() {
        Host.declare();
        MainEntityType form = new MainEntityType("qcp_mob_change", "qcp");
        form.addRef("material", "bd_material").addEntry(new EntityType("entryentity")).add("qty");
        FormMetadata.declare(form, BatchFillServiceHelperTest.Recorder.class);
        FormView view = Host.open("qcp_mob_change", null);
        view.getModel().batchCreateNewEntryRow("entryentity", 2);
        view.getModel().setValue("qty", 5, 1);
        // Cleared so that the qty set during setup is not logged.
        BatchFillServiceHelperTest.CHANGES.clear();

        // The loaded material 701 object is set as the value, and the test then reads its number
        // through the dotted property path.
        DataChangeHelper.setValue(view.getModel(), "material", BusinessDataServiceHelper.loadSingle(701L, "bd_material"), true);
        assertEquals("M001", view.getModel().getDataEntity(true).getString("material.number"));
        DataChangeHelper.setValue(view.getModel(), "qty", null, 1, false);
        assertNull(view.getModel().getValue("qty", 1));
        // Each event carries the flag passed to its own call: true for material and false for qty.
        assertEquals("[material true, qty false]", BatchFillServiceHelperTest.CHANGES.toString());
        assertNull(DataChangeHelper.triggerChangeEventLocal.get());
    }
}
