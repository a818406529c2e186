// Stand-in for the platform's sub-entry type: an entry whose parent is an entry.
package kd.bos.entity;

public class SubEntryType extends EntityType {
    public SubEntryType(String name) {
        super(name);
    }
}
