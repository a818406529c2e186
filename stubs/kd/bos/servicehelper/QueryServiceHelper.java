// Stand-in for the platform's query service: flat rows of the selected fields, a reference given by its id.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        // The field list is split only at commas, so an alias such as "org.id as orgid" is taken
        // as one field name, whereas the platform query supports "as" aliases.
        String[] names = fields.split("\\s*,\\s*");
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(entity).add(names), null);
        for (DynamicObject obj : BusinessDataServiceHelper.load(entity, fields, filters)) {
            DynamicObject row = rows.addNew();
            for (String name : names) {
                Object value = obj.get(name);
                row.set(name, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
        }
        return rows;
    }

    public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, fields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return BusinessDataServiceHelper.load(entity, "id", filters).length > 0;
    }
}
