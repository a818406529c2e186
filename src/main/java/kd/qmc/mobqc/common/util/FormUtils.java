/*
 * addF7Listener registers the plugin itself as the before-F7 listener on each key whose control is
 * a BasedataEdit. getMobCtlVisbile reads control visibility from the form metadata.
 */
package kd.qmc.mobqc.common.util;

import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.FormMetadata;

/**
 * 表单相关
 */
public class FormUtils {

    /**
     * 给基础资料字段注册F7选择前监听
     */
    public static <P extends AbstractFormPlugin & BeforeF7SelectListener> void addF7Listener(P plugin, String... keys) {
        for (String key : keys) {
            Control control = plugin.getView().getControl(key);
            // A missing control is null and fails instanceof, so keys without a BasedataEdit are
            // skipped silently.
            if (control instanceof BasedataEdit) {
                ((BasedataEdit) control).addBeforeF7SelectListener(plugin);
            }
        }
    }

    /**
     * 移动表单设计中控件是否可见
     */
    public static Boolean getMobCtlVisbile(String formKey, String ctlKey) {
        FormMetadata form = FormMetadata.get(formKey);
        // A form not found gives false.
        return form != null && form.isVisible(ctlKey);
    }
}
