// Stand-in for the platform's extension point proxy: calls the extensions a run registered for the point.
package kd.bos.extplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class PluginProxy<T> {
    private static final Map<String, List<Object>> EXTENSIONS = new HashMap<>();
    private final String point;

    private PluginProxy(String point) {
        this.point = point;
    }

    public static <T> PluginProxy<T> create(Class<T> type, String point) {
        return new PluginProxy<>(point);
    }

    public static void register(String point, Object extension) {
        EXTENSIONS.computeIfAbsent(point, k -> new ArrayList<>()).add(extension);
    }

    @SuppressWarnings("unchecked")
    public <R> List<R> callReplace(Function<T, R> call) {
        List<R> results = new ArrayList<>();
        for (Object extension : EXTENSIONS.getOrDefault(point, new ArrayList<>())) {
            results.add(call.apply((T) extension));
        }
        return results;
    }
}
