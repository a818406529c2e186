// Stand-in for the platform's multi-language text: one text under the current language.
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.context.RequestContext;

public class LocaleString extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;

    public LocaleString(String text) {
        put(RequestContext.get().getLang().name(), text);
    }
}
