// Replacement for the mobile template framework's metadata utilities.
package kd.scmc.msmob.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MetaUtils {
    public static boolean isExistFieldKey(DynamicObject bill, String key) {
        return bill.containsProperty(key);
    }

    public static boolean isExistEntryFieldKey(DynamicObject bill, String entryKey, String key) {
        DynamicProperty entry = bill.getDataEntityType().getProperty(entryKey);
        return entry != null && entry.isEntry() && entry.getItemType().getProperty(key) != null;
    }
}
