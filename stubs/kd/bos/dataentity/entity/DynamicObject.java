// Stand-in for the platform's data entity: named values over a DynamicObjectType; "a.b" follows references.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    private final DataEntityState state = new DataEntityState();
    private Object parent;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Object getParent() {
        return parent;
    }

    void setParent(Object parent) {
        this.parent = parent;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    public boolean containsProperty(String name) {
        return type.getProperties().containsKey(name);
    }

    public Object get(String key) {
        int dot = key.indexOf('.');
        if (dot > 0) {
            Object head = get(key.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(key.substring(dot + 1)) : null;
        }
        DynamicProperty prop = type.getProperty(key);
        if (prop == null && !values.containsKey(key)) {
            throw new IllegalArgumentException(type.getName() + " has no property " + key);
        }
        if (prop != null && prop.getItemType() != null && !values.containsKey(key)) {
            values.put(key, prop.isEntry() ? new DynamicObjectCollection(prop.getItemType(), this)
                    : new MulBasedataDynamicObjectCollection(prop.getItemType(), this));
        }
        return values.get(key);
    }

    public void set(String key, Object value) {
        DynamicProperty prop = type.getProperty(key);
        if (prop != null && prop.getBaseEntity() != null && value != null && !(value instanceof DynamicObject)) {
            if (prop.getItemType() == null) {
                value = BusinessDataServiceHelper.loadSingle(value, prop.getBaseEntity());
            } else if (!(value instanceof MulBasedataDynamicObjectCollection)) {
                MulBasedataDynamicObjectCollection rows = new MulBasedataDynamicObjectCollection(prop.getItemType(), this);
                for (Object id : value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value)) {
                    rows.addNew().set("fbasedataid", id instanceof DynamicObject ? ((DynamicObject) id).getPkValue() : id);
                }
                value = rows;
            }
        }
        values.put(key, value);
    }

    public Object getPkValue() {
        return get("id");
    }

    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : String.valueOf(v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v);
    }

    public long getLong(String key) {
        Object v = get(key);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        return v == null ? 0L : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString());
    }

    public boolean getBoolean(String key) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : v != null && ("true".equals(v.toString()) || "1".equals(v.toString()));
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) get(key);
    }

    public DynamicObject getDynamicObject(int index) {
        return getDynamicObject(new ArrayList<>(type.getProperties().keySet()).get(index));
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        return (DynamicObjectCollection) get(key);
    }

    @Override
    public String toString() {
        return type.getName() + "#" + values.get("id");
    }
}
