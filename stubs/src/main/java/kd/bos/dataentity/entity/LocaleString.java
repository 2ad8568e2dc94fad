// Stand-in for the platform: a text in several languages; it shows the request's language.
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.context.RequestContext;

public class LocaleString extends HashMap<String, String> implements ILocaleString {
    private static final long serialVersionUID = 1L;

    public LocaleString() {
    }

    public LocaleString(String value) {
        put(RequestContext.get().getLang().toString(), value);
    }

    @Override
    public String getItem(String lang) {
        return get(lang);
    }

    @Override
    public String getLocaleValue() {
        String value = get(RequestContext.get().getLang().toString());
        return value != null ? value : get("GLang");
    }

    @Override
    public String toString() {
        String value = getLocaleValue();
        return value == null ? "" : value;
    }
}
