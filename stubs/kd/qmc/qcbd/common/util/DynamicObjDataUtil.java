// Replacement for the QMC base-data value utilities; a null model or object gives null.
package kd.qmc.qcbd.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;

public class DynamicObjDataUtil {
    public static String getDataModelStringData(IDataModel model, String key) {
        Object value = model == null ? null : model.getValue(key);
        return value == null ? null : String.valueOf(value);
    }

    public static Long getDataModelLongData(IDataModel model, String key) {
        Object value = model == null ? null : model.getValue(key);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value == null ? null : Long.valueOf(String.valueOf(value));
    }

    public static DynamicObject getDynamicObjectDynamicObjectData(DynamicObject obj, String key) {
        return obj == null ? null : obj.getDynamicObject(key);
    }

    public static Object getDynamicObjectPK(DynamicObject obj) {
        return obj == null ? null : obj.getPkValue();
    }
}
