/*
 * Checks function permissions and edit locks for mobile bills. checkPermission asks the permission
 * service about a user, an org and a permission item under the fixed org view type "15", and
 * getAllPermOrgsFromUser lists the orgs where a user may see an entity. checkMutexAndModify first
 * runs checkModify and then, when the list plugin asks for it, takes a network lock on the PC
 * bill. On each refusal it shows a confirm dialog whose callback id tells the plugin which case
 * occurred.
 */
package kd.qmc.mobqc.business.helper;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.operate.MutexHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.qmc.mobqc.business.qmctpl.MobQmcBillListPlugin;

public class PermissionHelper {

    private static Log log = LogFactory.getLog(PermissionHelper.class);

    /**
     * Serves as the lock operation key and also finds this user's lock in bos_datalock, so the two
     * uses must stay equal.
     */
    private static final String MODIFY = "modify";

    /**
     * 校验指定用户在指定组织下的权限
     * 
     * @param userId
     * @param orgId
     * @param appId
     * @param entityNum
     * @param permItemId
     * @return
     */
    public static boolean checkPermission(Long userId, Long orgId, String appId, String entityNum, String permItemId) {

        log.info("调用PermissionServiceHelper方法【checkPermission】传入参数userId【{}】，orgId【{}】，appId【{}】，entityNum【{}】，permItemId【{}】",
            userId, orgId, appId, entityNum, permItemId);
        int hasPermResult =
            PermissionServiceHelper.checkPermission(userId, orgId, "15", appId, entityNum, permItemId);
        log.info("调用PermissionServiceHelper方法【checkPermission】hasPermResult【{}】", hasPermResult);

        // The service returns an int; only 1 counts as granted, and any other value counts as
        // denied.
        return hasPermResult == 1;
    }

    /**
     * 校验当前用户在指定组织下的权限
     * 
     * @param orgId
     * @param appId
     * @param entityKey
     * @param permItemId
     * @return
     */
    public static boolean checkPermission(Long orgId, String appId, String entityKey, String permItemId) {

        log.info("调用PermissionServiceHelper方法【checkPermission】传入参数，orgId【{}】，appId【{}】，entityKey【{}】，permItemId【{}】",
            orgId, appId, entityKey, permItemId);
        int hasPermResult = PermissionServiceHelper.checkPermission(UserServiceHelper.getCurrentUserId(), orgId,
            "15", appId, entityKey, permItemId);
        log.info("调用PermissionServiceHelper方法【checkPermission】hasPermResult【{}】", hasPermResult);

        return hasPermResult == 1;
    }

    /**
     * 获取用户所有权限组织，拥有全部组织权限时返回null
     * 
     * @param userId
     * @param entityNum
     * @return
     */
    public static List<Long> getAllPermOrgsFromUser(Long userId, String entityNum) {

        MainEntityType entityNumMeta = EntityMetadataCache.getDataEntityType(entityNum);
        // The app id for the permission service comes from the entity's metadata, so entityNum
        // must name a known entity.
        String appNumber = EntityMetadataCache.getAppInfo(entityNumMeta.getAppId()).getId();
        HasPermOrgResult allPermOrgs = PermissionServiceHelper.getAllPermOrgs(userId, "15",
            appNumber, entityNum, "47150e89000000ac");
        // Null is returned only for all-org access with an empty org list; all-org access with
        // listed orgs still returns that list. Callers such as addAllPermOrgsFilter treat null as
        // no org restriction.
        if (allPermOrgs.hasAllOrgPerm() && allPermOrgs.getHasPermOrgs().isEmpty()) {
            return null;
        }
        return allPermOrgs.getHasPermOrgs();
    }

    /**
     * @param plugin
     * @param billStatus
     * @param billId Long
     * @param orgId
     * @return
     */
    public static boolean checkMutexAndModify(MobQmcBillListPlugin plugin, String billStatus, Long billId, Long orgId) {

        // Permission is checked before locking, so a user without modify rights never takes a
        // lock; checkModify has already shown its own dialog.
        if (!checkModify(plugin, billStatus, orgId)) {
            return false;
        }
        if (plugin.isAddModificationMutex(billStatus)) {
            StringBuilder errMsg = new StringBuilder();
            String pcEntityKey = plugin.getPcEntityKey();
            // 调度MutexHelper添加一个互斥记录，若已存在互斥记录，则返回false
            boolean networkExclusive = MutexHelper.require(pcEntityKey, billId, MODIFY, Boolean.TRUE, errMsg);

            if (!networkExclusive) {
                // 判断是本页签还是其它页签打开
                long userId = RequestContext.get().getCurrUserId();
                // billId is compared as a string on objectid; a matching row means this same user
                // already holds the modify lock on this bill.
                QFilter qFilter = new QFilter("objectid", "=", String.valueOf(billId)).and("entitykey", "=", pcEntityKey)
                    .and("operationkey", "=", MODIFY).and("user", "=", userId);
                boolean exists = QueryServiceHelper.exists("bos_datalock", qFilter.toArray());
                if (exists) {
                    plugin.getView().showConfirm(
                        ResManager.loadKDString("您已在其他页签中打开当前单据，如需继续操作，请点击确认强制踢出。",
                            "PermissionHelper_0", "qmc-mobqc-business", new Object[0]),
                        MessageBoxOptions.OKCancel, new ConfirmCallBackListener("release"));
                } else {
                    plugin.getView().showConfirm(String.valueOf(errMsg), MessageBoxOptions.OKCancel,
                        new ConfirmCallBackListener("mutex"));
                }
                // False tells the caller not to open the edit page; the confirm callback,
                // "release" or "mutex", decides what follows.
                return false;
            }
        }
        return true;
    }

    public static boolean checkModify(MobQmcBillListPlugin plugin, String billStatus, Long orgId) {
        // When the plugin does not require the modify check for this status, true is returned with
        // no service call.
        if (plugin.isCheckModifyPerm(billStatus)) {
            boolean hasModifyPerm =
                checkPermission(orgId, plugin.getPcAppId(), plugin.getPcEntityKey(), "4715a0df000000ac");
            if (!hasModifyPerm) {
                String msg = ResManager.loadKDString("您没有“修改”操作的功能权限。是否进入查看页面？", "PermissionHelper_1",
                    "qmc-mobqc-business", new Object[0]);
                // The "modify" callback id lets the plugin handle the user's choice to open the
                // view page instead.
                plugin.getView().showConfirm(msg, MessageBoxOptions.OKCancel, new ConfirmCallBackListener("modify"));
                return false;
            }
        }
        return true;
    }

}
