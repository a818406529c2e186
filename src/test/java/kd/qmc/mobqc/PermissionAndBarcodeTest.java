/*
 * Checks org permission lookups and bill generation from a scanned bill number against grants
 * declared in setup. User 3 has a grant with no org, user 4 has grants for orgs 10 and 30, and
 * user 5 has none. The tests expect the org-less grant to act as access to every org: user 3
 * passes checks in any QC org, and getAllPermOrgsFromUser returns null for that user instead of a
 * list.
 */
package kd.qmc.mobqc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.qmc.mobqc.business.helper.InvokeScanHelper;
import kd.qmc.mobqc.business.helper.OrgHelper;
import kd.qmc.mobqc.business.helper.PermissionHelper;

/** 权限与条码生单 */
class PermissionAndBarcodeTest {
    /**
     * Permission item id used in every grant and in most checks. Checking against a different item
     * id is refused, even for a granted org.
     */
    private static final String VIEW = "47150e89000000ac";

    @BeforeEach
    void declare() {
        Host.declare();
        // A null org makes this an all-org grant in the tests below. The two grants for user 4 are
        // per org.
        PermissionServiceHelper.grant(3L, null, Host.PC, VIEW);
        PermissionServiceHelper.grant(4L, 10L, Host.PC, VIEW);
        PermissionServiceHelper.grant(4L, 30L, Host.PC, VIEW);
    }

    @Test
    void qcOrgsFollowAllOrgOrPermittedOrgs() {
        // Users with an all-org grant get every QC org, here 10 and 20. User 4 gets only 10,
        // because 30 is not among those QC orgs. A user with no grants gets an empty list.
        assertEquals(Arrays.asList(10L, 20L), OrgHelper.getPermQcOrgIds(3L));
        assertEquals(Arrays.asList(10L), OrgHelper.getPermQcOrgIds(4L));
        assertEquals(Collections.emptyList(), OrgHelper.getPermQcOrgIds(5L));
    }

    @Test
    void permissionIsTrueOnlyForADeclaredGrant() {
        assertTrue(PermissionHelper.checkPermission(4L, 10L, "qcp", Host.PC, VIEW));
        assertFalse(PermissionHelper.checkPermission(4L, 20L, "qcp", Host.PC, VIEW));
        assertTrue(PermissionHelper.checkPermission(3L, 20L, "qcp", Host.PC, VIEW));
        // The four-argument overload takes the user from the request context, so user 4 is set
        // there first.
        RequestContext.get().setCurrUserId(4L);
        assertTrue(PermissionHelper.checkPermission(30L, "qcp", Host.PC, VIEW));
        assertFalse(PermissionHelper.checkPermission(30L, "qcp", Host.PC, "4715a0df000000ac"));
        assertNull(PermissionHelper.getAllPermOrgsFromUser(3L, Host.PC));
        assertEquals(Arrays.asList(10L, 30L), PermissionHelper.getAllPermOrgsFromUser(4L, Host.PC));
    }

    @Test
    void barcodeOfASourceBillGeneratesTheTargetBill() {
        // Registers the target entity with a bill number and an entry material so the generated
        // bill can be stored and loaded back.
        MainEntityType target = new MainEntityType("qcp_inspectbill", "qcp");
        target.add("billno").addEntry(new EntityType("billentry")).addRef("material", "bd_material");
        MetadataServiceHelper.register(target);
        Host.bill(2001, "QA-001", "A", 10, new Date());
        // Results come back as a map: success plus billid on success. The new bill copies the
        // source number and its two entry rows. An unknown number gives success false and a
        // message that names the number.
        Map<String, Object> result = InvokeScanHelper.generateBill("QA-001", Host.PC, "qcp_inspectbill");
        assertEquals(Boolean.TRUE, result.get("success"));
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(result.get("billid"), "qcp_inspectbill");
        assertEquals("QA-001", bill.get("billno"));
        assertEquals(2, bill.getDynamicObjectCollection("billentry").size());

        Map<String, Object> unknown = InvokeScanHelper.generateBill("QA-404", Host.PC, "qcp_inspectbill");
        assertEquals(Boolean.FALSE, unknown.get("success"));
        assertTrue(String.valueOf(unknown.get("message")).contains("QA-404"));
    }
}
