// Stand-in for the platform's business data service: the saved objects of each entity, in memory.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    private static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();

    private static Map<Object, DynamicObject> of(String entity) {
        return STORE.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }

    private static Object key(Object pk) {
        return pk instanceof Number ? (Object) ((Number) pk).longValue() : pk;
    }

    /** 宿主：清空存储 */
    public static void clear() {
        STORE.clear();
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(MetadataServiceHelper.getDataEntityType(entity));
    }

    public static void save(DynamicObject... objects) {
        for (DynamicObject obj : objects) {
            String entity = obj.getDataEntityType().getName();
            if (obj.getPkValue() == null) {
                obj.set("id", DB.genLongId(entity));
            }
            of(entity).put(key(obj.getPkValue()), obj);
        }
    }

    public static void delete(String entity, Object pk) {
        of(entity).remove(key(pk));
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return of(entity).get(key(pk instanceof String && ((String) pk).matches("\\d+") ? Long.valueOf((String) pk) : pk));
    }

    public static DynamicObject loadSingleFromCache(String entity, String fields, QFilter[] filters) {
        DynamicObject[] found = load(entity, fields, filters);
        return found.length == 0 ? null : found[0];
    }

    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return load(entity, fields, filters, null);
    }

    /** orderBy 形如 "createtime desc,billno" */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy) {
        List<DynamicObject> found = new ArrayList<>();
        // The fields argument is ignored: each match comes back whole, and as the same instance
        // that was saved, so changes show without a save. The platform loads only the named fields
        // from the database.
        for (DynamicObject obj : of(entity).values()) {
            boolean ok = true;
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                ok &= filter.test(obj);
            }
            if (ok) {
                found.add(obj);
            }
        }
        Comparator<DynamicObject> order = (a, b) -> 0;
        for (String term : orderBy == null ? new String[0] : orderBy.split(",")) {
            String[] parts = term.trim().split("\\s+");
            Comparator<DynamicObject> byField = Comparator.comparing(o -> (Comparable) o.get(parts[0]),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            order = order.thenComparing(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? byField.reversed() : byField);
        }
        found.sort(order);
        return found.toArray(new DynamicObject[0]);
    }
}
