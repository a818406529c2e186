/*
 * Checks that VisibleAbilityHelper shows the model field and labelap2 when the parent page's
 * status is A and the material is 701, and hides both when the status is C and the material is
 * 702. page() opens the parent page, sets its status, opens the child page under it with a
 * material and applies the helper. Each case changes both inputs at once, so the test does not
 * separate which input controls which element.
 */
package kd.qmc.mobqc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.entity.MainEntityType;
import kd.bos.form.FormView;
import kd.bos.metadata.form.FormMetadata;
import kd.qmc.mobqc.business.helper.VisibleAbilityHelper;

class VisibleAbilityHelperTest {
    private static FormView page(String parentStatus, long material) {
        FormView parent = Host.open("qcp_mob_vis_parent", null);
        parent.getModel().setValue("billstatus", parentStatus);
        FormView view = Host.open("qcp_mob_vis", parent);
        view.getModel().setValue("material", material);
        new VisibleAbilityHelper(view, view.getModel()).setVisibleAbility();
        return view;
    }

    @Test
    void modelNeedsAModelNumberAndLabelNeedsASavedParent() {
        // The class has no setup method, so the forms are declared here, and each page() call must
        // come after these declarations.
        Host.declare();
        FormMetadata.declare((MainEntityType) new MainEntityType("qcp_mob_vis_parent", "qcp").add("billstatus"));
        FormMetadata.declare((MainEntityType) new MainEntityType("qcp_mob_vis", "qcp").addRef("material", "bd_material"));
        FormView saved = page("A", 701L);
        assertTrue(saved.isVisible("model"));
        assertTrue(saved.isVisible("labelap2"));
        FormView audited = page("C", 702L);
        assertFalse(audited.isVisible("model"));
        assertFalse(audited.isVisible("labelap2"));
    }
}
