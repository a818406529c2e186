// Replacement for the QMC base-data property utilities.
package kd.qmc.qcbd.common.util;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.MetadataServiceHelper;

public class DynamicObjPropUtil {
    /** 分录的显示名称 */
    public static String getEntryCaption(String entityId, String entryKey) {
        MainEntityType type = MetadataServiceHelper.getDataEntityType(entityId);
        DynamicProperty entry = type.getAllEntities().get(entryKey).getParent().getProperty(entryKey);
        return entry.getDisplayName().get(RequestContext.get().getLang().name());
    }
}
