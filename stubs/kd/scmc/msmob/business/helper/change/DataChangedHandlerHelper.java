// Replacement for the mobile template framework's data change helpers.
package kd.scmc.msmob.business.helper.change;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.msmob.pojo.DataSourceConfig;

public class DataChangedHandlerHelper {
    public static boolean equals(Object oldValue, Object newValue, String pcFieldName) {
        return Objects.equals(pk(oldValue), pk(newValue));
    }

    private static Object pk(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    public static String getPcEntryNameByMobileEntryName(String mobileEntryKey, DataSourceConfig dataSourceConfig) {
        return dataSourceConfig.getEntryMapping().get(mobileEntryKey);
    }
}
