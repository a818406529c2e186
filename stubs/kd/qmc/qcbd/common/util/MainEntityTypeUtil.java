// Replacement for the QMC base-data entity type utilities.
package kd.qmc.qcbd.common.util;

import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.MetadataServiceHelper;

public class MainEntityTypeUtil {
    /** 实体是 parentEntityKey 本身或沿继承链继承自它 */
    public static boolean isInherit(String entityKey, String parentEntityKey) {
        for (String key = entityKey; key != null; ) {
            if (key.equals(parentEntityKey)) {
                return true;
            }
            MainEntityType type = MetadataServiceHelper.getDataEntityType(key);
            key = type == null ? null : type.getInheritFrom();
        }
        return false;
    }
}
