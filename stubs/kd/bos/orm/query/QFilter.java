// Stand-in for the platform's query filter: field op value (=, !=, in, >=, <=) joined by and, tested on data entities.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        nests.add(new QFilter(property, cp, value));
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public boolean test(DynamicObject obj) {
        List<Object> found = new ArrayList<>();
        if (property.matches("\\d+")) {
            found.add(Integer.valueOf(property));
        } else {
            collect(obj, property, found);
        }
        boolean ok = found.stream().anyMatch(this::match);
        for (QFilter nest : nests) {
            ok &= nest.test(obj);
        }
        return ok;
    }

    private static void collect(Object obj, String path, List<Object> found) {
        if (obj instanceof Collection) {
            for (Object row : (Collection<?>) obj) {
                collect(row, path, found);
            }
        } else if (obj instanceof DynamicObject) {
            int dot = path.indexOf('.');
            Object v = ((DynamicObject) obj).get(dot < 0 ? path : path.substring(0, dot));
            if (dot >= 0) {
                collect(v, path.substring(dot + 1), found);
            } else {
                found.add(v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean match(Object v) {
        switch (cp) {
            case "=":
                return eq(v, value);
            case "!=":
                return !eq(v, value);
            case "in":
                Collection<?> all = value instanceof Collection ? (Collection<?>) value
                        : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singleton(value);
                return all.stream().anyMatch(x -> eq(v, x));
            // Every other operator lands here as a comparison. An operator such as like, which the
            // platform supports, falls through to the final branch and acts as less-than in this
            // stub.
            default:
                if (v == null || value == null) {
                    return false;
                }
                int c = v instanceof Number ? num(v).compareTo(num(value)) : ((Comparable) v).compareTo(value);
                return ">=".equals(cp) ? c >= 0 : "<=".equals(cp) ? c <= 0 : ">".equals(cp) ? c > 0 : c < 0;
        }
    }

    private static boolean eq(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return num(a).compareTo(num(b)) == 0;
        }
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    private static BigDecimal num(Object n) {
        return new BigDecimal(n.toString());
    }
}
