// Replacement for the mobile template framework's extension after an entry row is deleted.
package kd.scmc.msmob.business.helper.change.extension;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.scmc.msmob.business.helper.change.context.RowDeletedContext;

public interface EntryRowDeletedExtension {
    void onEntryDeleted(String mobEntityId, String pcEntityName, String pcEntryKey, AbstractFormPlugin plugin,
            RowDeletedContext context);
}
