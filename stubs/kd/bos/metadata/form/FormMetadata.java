// Stand-in for the platform's form design: the form's entity, plugins and declared controls (some hidden).
package kd.bos.metadata.form;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import kd.bos.entity.MainEntityType;
import kd.bos.form.control.Control;
import kd.bos.servicehelper.MetadataServiceHelper;

public class FormMetadata {
    private static final Map<String, FormMetadata> FORMS = new HashMap<>();
    private final MainEntityType entityType;
    private final List<Class<?>> plugins;
    private final Map<String, Supplier<Control>> controls = new HashMap<>();
    private final Set<String> hidden = new HashSet<>();

    private FormMetadata(MainEntityType entityType, Class<?>... plugins) {
        this.entityType = entityType;
        this.plugins = Arrays.asList(plugins);
    }

    /** 表单标识即其实体标识 */
    public static FormMetadata declare(MainEntityType entityType, Class<?>... plugins) {
        // The static registry is a stub addition: forms are declared in code and kept in a map
        // keyed by entity name, so declaring the same name again replaces the earlier form.
        MetadataServiceHelper.register(entityType);
        FormMetadata form = new FormMetadata(entityType, plugins);
        FORMS.put(entityType.getName(), form);
        return form;
    }

    public static FormMetadata get(String formId) {
        return FORMS.get(formId);
    }

    public FormMetadata control(String key, Supplier<Control> control) {
        controls.put(key, control);
        return this;
    }

    public FormMetadata hide(String... keys) {
        hidden.addAll(Arrays.asList(keys));
        return this;
    }

    public MainEntityType getEntityType() {
        return entityType;
    }

    public List<Class<?>> getPlugins() {
        return plugins;
    }

    public Supplier<Control> getControl(String key) {
        return controls.get(key);
    }

    /** 设计时可见：已声明且未隐藏 */
    public boolean isVisible(String key) {
        return controls.containsKey(key) && !hidden.contains(key);
    }
}
