// Stand-in for the host engine's API (not the host's code): keeps the values a query publishes by name.
package com.illumon.iris.db.tables.select;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QueryScope {
    private static final QueryScope DEFAULT = new QueryScope();

    private final Map<String, Object> params = new LinkedHashMap<>();

    private QueryScope() {}

    public static QueryScope getDefaultInstance() {
        return DEFAULT;
    }

    public synchronized <T> void putParam(String name, T value) {
        params.put(name, value);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T readParamValue(String name) {
        // A missing name throws IllegalStateException here; the host engine throws its own
        // missing-variable exception.
        if (!params.containsKey(name)) {
            throw new IllegalStateException("No parameter " + name);
        }
        return (T) params.get(name);
    }

    public synchronized List<String> getParamNames() {
        return new ArrayList<>(params.keySet());
    }
}
