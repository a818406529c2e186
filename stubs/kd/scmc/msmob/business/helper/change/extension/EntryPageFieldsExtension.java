// Replacement for the mobile template framework's extension giving more mobile → PC fields of a page.
package kd.scmc.msmob.business.helper.change.extension;

import java.util.Map;

public interface EntryPageFieldsExtension {
    Map<String, String> getFieldRelationship(String mobileEntityId, String pcEntityKey, String pcEntryName);
}
