// Replacement for the mobile template framework's PC field node: the field and the PC entry holding it (null: header).
package kd.scmc.msmob.pojo;

public class PropertyNode {
    private final String fieldKey;
    private final String entryKey;

    public PropertyNode(String fieldKey, String entryKey) {
        this.fieldKey = fieldKey;
        this.entryKey = entryKey;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public String getEntryKey() {
        return entryKey;
    }
}
