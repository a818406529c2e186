// Stand-in for the platform's network mutex: locks kept as bos_datalock records of the current user.
package kd.bos.form.operate;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class MutexHelper {
    private static QFilter[] lockOf(String entityKey, Object pk, String operationKey) {
        return new QFilter("objectid", "=", String.valueOf(pk)).and("entitykey", "=", entityKey)
                .and("operationkey", "=", operationKey).toArray();
    }

    /**
     * In this stub isStrict is ignored, and any existing lock record for the same entity, id and
     * operation makes the call fail, even one held by the current user.
     */
    public static boolean require(String entityKey, Object pk, String operationKey, Boolean isStrict,
            StringBuilder errMsg) {
        DynamicObject[] locks = BusinessDataServiceHelper.load("bos_datalock", "user", lockOf(entityKey, pk, operationKey));
        if (locks.length > 0) {
            errMsg.append(String.format("单据已被用户【%s】锁定，请稍后再试。", locks[0].get("user")));
            return false;
        }
        DynamicObject lock = BusinessDataServiceHelper.newDynamicObject("bos_datalock");
        lock.set("objectid", String.valueOf(pk));
        lock.set("entitykey", entityKey);
        lock.set("operationkey", operationKey);
        lock.set("user", RequestContext.get().getCurrUserId());
        BusinessDataServiceHelper.save(lock);
        return true;
    }

    public static boolean require(String entityKey, Object pk, String operationKey, StringBuilder errMsg) {
        return require(entityKey, pk, operationKey, Boolean.TRUE, errMsg);
    }

    public static void release(String entityKey, String operationKey, String pk) {
        for (DynamicObject lock : BusinessDataServiceHelper.load("bos_datalock", "id", lockOf(entityKey, pk, operationKey))) {
            BusinessDataServiceHelper.delete("bos_datalock", lock.getPkValue());
        }
    }
}
