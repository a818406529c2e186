// Stand-in for the platform's property of a dynamic entity type: plain, basedata, multi-basedata or entry.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {
    private final String name;
    private final String baseEntity;
    private final DynamicObjectType itemType;
    private LocaleString displayName;

    public DynamicProperty(String name, String baseEntity, DynamicObjectType itemType) {
        this.name = name;
        this.baseEntity = baseEntity;
        this.itemType = itemType;
        this.displayName = new LocaleString(name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    public String getBaseEntity() {
        return baseEntity;
    }

    public DynamicObjectType getItemType() {
        return itemType;
    }

    public boolean isEntry() {
        return itemType != null && baseEntity == null;
    }
}
