/*
 * Returns the org ids the user may use under the fixed org view type "15". With all-org access it
 * returns all such orgs. Otherwise it passes the user's granted orgs through filterOrgDuty for
 * that view type. Each service call and result is logged.
 */
package kd.qmc.mobqc.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 
 * @className OrgHelper
 * @Description 组织权限
 *              <p>
 *              若有所有组织权限，则通过 {@link OrgUnitServiceHelper#getAllOrg(String)} 获取质量组织，
 *              否则，通过 {@link OrgUnitServiceHelper#filterOrgDuty(List, String)} 方法过滤有权组织
 *
 */
public class OrgHelper {

    private static Log log = LogFactory.getLog(OrgHelper.class);

    /**
     * 获取 当前用户 具有 质量中心组织权限集合
     *
     * @param userId
     * @return
     */
    public static List<Long> getPermQcOrgIds(long userId) {

        log.info("OrgHelper类调用【PermissionServiceHelper的getUserHasPermOrgs】传入参数userId：【{}】", userId);
        HasPermOrgResult orgs = PermissionServiceHelper.getUserHasPermOrgs(userId);
        log.info("OrgHelper类调用【PermissionServiceHelper的getUserHasPermOrgs方法】返回参数orgs：【{}】", orgs);

        // Stays an empty list when the user has neither all-org access nor any granted orgs, so
        // callers get an empty list, not null.
        List<Long> qcPermOrgs = new ArrayList<Long>(32);
        if (orgs.hasAllOrgPerm()) {
            qcPermOrgs = OrgUnitServiceHelper.getAllOrg("15");
            log.info("OrgHelper类调用【OrgUnitServiceHelper的getAllOrg方法】返回参数invPermOrgs：【{}】", qcPermOrgs);
        } else {
            List<Long> hasPermOrgs = orgs.getHasPermOrgs();
            if (hasPermOrgs != null && !hasPermOrgs.isEmpty()) {
                log.info("OrgHelper类调用【PermissionServiceHelper的filterOrgDuty方法】传入参数hasPermOrgs：【{}】，orgViewType:【{}】",
                    hasPermOrgs, "05");
                // Only the granted orgs that filterOrgDuty keeps for view type "15" are returned.
                qcPermOrgs = OrgUnitServiceHelper.filterOrgDuty(hasPermOrgs, "15");
                log.info("OrgHelper类调用【OrgUnitServiceHelper的filterOrgDuty方法】返回参数invPermOrgs：【{}】", qcPermOrgs);
            }
        }
        return qcPermOrgs;
    }

}
