// Replacement for the mobile template framework's changed field: a field of an entry row.
package kd.scmc.msmob.pojo;

public class ChangedField {
    private final String fieldKey;
    private final int rowIndex;

    public ChangedField(String fieldKey, int rowIndex) {
        this.fieldKey = fieldKey;
        this.rowIndex = rowIndex;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public int getRowIndex() {
        return rowIndex;
    }
}
