// Stand-in for the platform's main entity type: an entity of an app, perhaps inheriting another entity.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MainEntityType extends EntityType {
    private final String appId;
    private String inheritFrom;

    public MainEntityType(String name, String appId) {
        super(name);
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getInheritFrom() {
        return inheritFrom;
    }

    public MainEntityType inherit(String parentEntityKey) {
        this.inheritFrom = parentEntityKey;
        return this;
    }

    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> all = new LinkedHashMap<>();
        collect(this, all);
        return all;
    }

    private static void collect(DynamicObjectType type, Map<String, EntityType> all) {
        all.put(type.getName(), (EntityType) type);
        for (DynamicProperty prop : type.getProperties().values()) {
            if (prop.isEntry()) {
                collect(prop.getItemType(), all);
            }
        }
    }
}
