// Stand-in for the platform's dynamic entity type: a named set of properties, with the parent type of an entry.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObjectType {
    private final String name;
    private DynamicObjectType parent;
    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
        add("id");
    }

    public String getName() {
        return name;
    }

    public DynamicObjectType getParent() {
        return parent;
    }

    public Map<String, DynamicProperty> getProperties() {
        return properties;
    }

    public DynamicProperty getProperty(String name) {
        return properties.get(name);
    }

    public DynamicObjectType add(String... names) {
        for (String n : names) {
            properties.put(n, new DynamicProperty(n, null, null));
        }
        return this;
    }

    /** 基础资料字段：值为 baseEntity 的数据包，按主键赋值时从存储中取出 */
    public DynamicObjectType addRef(String name, String baseEntity) {
        properties.put(name, new DynamicProperty(name, baseEntity, null));
        return this;
    }

    /** 多选基础资料字段：行（id, fbasedataid）的集合 */
    public DynamicObjectType addMulRef(String name, String baseEntity) {
        DynamicObjectType row = new DynamicObjectType(name).addRef("fbasedataid", baseEntity);
        properties.put(name, new DynamicProperty(name, baseEntity, row));
        return this;
    }

    /** 分录：行类型挂在本类型下，带 seq */
    public <T extends DynamicObjectType> T addEntry(T entryType) {
        ((DynamicObjectType) entryType).parent = this;
        entryType.add("seq");
        properties.put(entryType.getName(), new DynamicProperty(entryType.getName(), null, entryType));
        return entryType;
    }
}
