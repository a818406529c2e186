// Stand-in for the platform's basedata field edit: an F7 selection reaches its BeforeF7SelectListeners.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit extends Control {
    private final List<BeforeF7SelectListener> f7Listeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        f7Listeners.add(listener);
    }

    /** 宿主：打开 F7 选择 */
    public BeforeF7SelectEvent selectF7() {
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(this, view.getModel().getProperty(getKey()));
        for (BeforeF7SelectListener listener : f7Listeners) {
            listener.beforeF7Select(evt);
        }
        return evt;
    }
}
