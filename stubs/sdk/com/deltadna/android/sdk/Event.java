// Stand-in for the deltaDNA SDK (not served): an analytics event, a name with its parameters.
package com.deltadna.android.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event<E extends Event<E>> {
    public final String name;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public Event(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public E putParam(String key, Object value) {
        params.put(key, value);
        return (E) this;
    }

    @Override
    public String toString() {
        return name + params;
    }
}
