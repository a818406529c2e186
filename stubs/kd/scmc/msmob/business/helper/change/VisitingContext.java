// Replacement for the mobile template framework's visiting context: the PC entry rows a page stands on, outermost first.
package kd.scmc.msmob.business.helper.change;

import java.util.ArrayList;
import java.util.List;

public class VisitingContext {
    private final List<EntryMappingIndex> entryMappingIndices = new ArrayList<>();

    public void addEntryMappingIndex(EntryMappingIndex index) {
        entryMappingIndices.add(index);
    }

    public List<EntryMappingIndex> getEntryMappingIndices() {
        return entryMappingIndices;
    }

    /** 最内层的 PC 分录 */
    public String getPcEntryName() {
        return entryMappingIndices.isEmpty() ? null
                : entryMappingIndices.get(entryMappingIndices.size() - 1).getPcEntryName();
    }
}
