// Replacement for the mobile template framework's visited PC entry and row.
package kd.scmc.msmob.business.helper.change;

public class EntryMappingIndex {
    private final String pcEntryName;
    private final int entryIndex;

    public EntryMappingIndex(String pcEntryName, int entryIndex) {
        this.pcEntryName = pcEntryName;
        this.entryIndex = entryIndex;
    }

    public String getPcEntryName() {
        return pcEntryName;
    }

    public int getEntryIndex() {
        return entryIndex;
    }
}
