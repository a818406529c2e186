// Stand-in for the platform's permission service: answers from the grants the host's part declared.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.permission.api.HasPermOrgResult;

public class PermissionServiceHelper {
    /** 授权：用户、组织（null 为全部组织）、业务对象、权限项 */
    private static final List<Object[]> GRANTS = new ArrayList<>();

    public static void grant(long userId, Long orgId, String entityNum, String permItem) {
        GRANTS.add(new Object[] {userId, orgId, entityNum, permItem});
    }

    private static HasPermOrgResult orgs(long userId, String entityNum, String permItem) {
        boolean all = false;
        List<Long> orgs = new ArrayList<>();
        for (Object[] g : GRANTS) {
            if (g[0].equals(userId) && (entityNum == null || entityNum.equals(g[2]))
                    && (permItem == null || permItem.equals(g[3]))) {
                if (g[1] == null) {
                    all = true;
                } else if (!orgs.contains(g[1])) {
                    orgs.add((Long) g[1]);
                }
            }
        }
        return new HasPermOrgResult(all, all ? new ArrayList<>() : orgs);
    }

    public static int checkPermission(long userId, Long orgId, String viewType, String appId, String entityNum,
            String permItem) {
        HasPermOrgResult result = orgs(userId, entityNum, permItem);
        return result.hasAllOrgPerm() || result.getHasPermOrgs().stream().anyMatch(o -> Objects.equals(o, orgId)) ? 1 : 0;
    }

    /**
     * viewType and appId are ignored, so grants give orgs of every view and app, whereas the
     * platform's permission service takes both into account.
     */
    public static HasPermOrgResult getAllPermOrgs(long userId, String viewType, String appId, String entityNum,
            String permItem) {
        return orgs(userId, entityNum, permItem);
    }

    public static HasPermOrgResult getUserHasPermOrgs(long userId) {
        return orgs(userId, null, null);
    }
}
