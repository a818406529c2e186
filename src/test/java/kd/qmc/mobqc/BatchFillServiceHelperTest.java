/*
 * Tests that BatchFillServiceHelper.entryFieldbatchFill copies the current entry row's value of a
 * field into the rows below it, either firing property-changed events or quietly. Each test opens
 * a four-row form whose current row is row 1 with qty 5. The Recorder plugin logs every change
 * event, together with the DataChangeHelper trigger flag at that moment, into the shared CHANGES
 * list.
 */
package kd.qmc.mobqc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.FormMetadata;
import kd.qmc.mobqc.business.batchfill.BatchFillServiceHelper;
import kd.qmc.mobqc.business.helper.DataChangeHelper;

class BatchFillServiceHelperTest {
    /**
     * Static because the form framework creates the Recorder plugin itself, so a static list is
     * how the tests read what it saw. DataChangeHelperTest reuses it, so every test clears it
     * first.
     */
    static final List<String> CHANGES = new ArrayList<>();

    /** 记录属性变更及当时的触发开关 */
    public static class Recorder extends AbstractFormPlugin {
        @Override
        public void propertyChanged(PropertyChangedArgs e) {
            // Reads the thread-local at event time, so each entry shows whether that change ran
            // with the flag on, for example "qty true".
            CHANGES.add(e.getProperty().getName() + " " + DataChangeHelper.triggerChangeEventLocal.get());
        }
    }

    private FormView view;

    @BeforeEach
    void open() {
        CHANGES.clear();
        Host.declare();
        MainEntityType form = new MainEntityType("qcp_mob_fill", "qcp");
        form.addRef("material", "bd_material").addEntry(new EntityType("entryentity")).add("qty");
        FormMetadata.declare(form, Recorder.class);
        view = Host.open("qcp_mob_fill", null);
        view.getModel().batchCreateNewEntryRow("entryentity", 4);
        view.getModel().setEntryCurrentRowIndex("entryentity", 1);
        view.getModel().setValue("qty", 5, 1);
        // Cleared a second time so the events from the setup's own setValue do not count toward
        // the fill's events.
        CHANGES.clear();
    }

    @Test
    void currentRowValueFillsTheRowsBelowWithChangeEvents() {
        BatchFillServiceHelper.entryFieldbatchFill(view, "entryentity", "qty", true);
        assertEquals(null, view.getModel().getValue("qty", 0));
        assertEquals(5, view.getModel().getValue("qty", 3));
        // Only rows 2 and 3, below current row 1, are filled, which gives two events; row 0 above
        // stays null.
        assertEquals(2, CHANGES.size());
    }

    @Test
    void silentFillUpdatesTheEntryOnTheView() {
        BatchFillServiceHelper.entryFieldbatchFill(view, "entryentity", "qty", false);
        assertEquals(5, view.getModel().getValue("qty", 2));
        assertTrue(CHANGES.isEmpty());
        // Even with no events fired, the view must still record the entry as updated.
        assertTrue(view.getUpdatedKeys().contains("entryentity"));
    }
}
