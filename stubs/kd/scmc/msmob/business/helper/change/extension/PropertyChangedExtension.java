// Replacement for the mobile template framework's extension after a field change.
package kd.scmc.msmob.business.helper.change.extension;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.scmc.msmob.business.helper.change.context.PropertyChangedContext;

public interface PropertyChangedExtension {
    void onPropertyChanged(String mobEntityId, String pcEntityName, AbstractFormPlugin plugin,
            PropertyChangedContext context);
}
