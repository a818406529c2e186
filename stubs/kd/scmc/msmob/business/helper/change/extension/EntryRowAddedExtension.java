// Replacement for the mobile template framework's extension after an entry row is added.
package kd.scmc.msmob.business.helper.change.extension;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.scmc.msmob.business.helper.change.context.RowAddedContext;

public interface EntryRowAddedExtension {
    void afterEntryAddedOperation(String mobEntityId, String pcEntityName, String pcEntryKey, AbstractFormPlugin plugin,
            RowAddedContext context);
}
