// Replacement for the mobile template framework's property value utilities.
package kd.scmc.msmob.common.utils;

import java.util.Objects;

import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

public class PropertyValueUtils {
    public static boolean isValueChanged(PropertyChangedArgs e, int index) {
        ChangeData data = e.getChangeSet()[index];
        return !Objects.equals(data.getOldValue(), data.getNewValue());
    }
}
