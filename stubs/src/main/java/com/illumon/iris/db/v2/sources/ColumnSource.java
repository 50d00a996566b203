// Stand-in for the host engine's API (not the host's code): reads one column of a table by row key.
package com.illumon.iris.db.v2.sources;

import com.illumon.iris.libs.primitives.LongPrimitives;

import java.util.function.LongFunction;

public final class ColumnSource<T> {
    private final LongFunction<Object> cells;

    public ColumnSource(LongFunction<Object> cells) {
        this.cells = cells;
    }

    @SuppressWarnings("unchecked")
    public T get(long rowKey) {
        return (T) cells.apply(rowKey);
    }

    public long getLong(long rowKey) {
        final Object value = cells.apply(rowKey);
        return value == null ? LongPrimitives.NULL_LONG : ((Number) value).longValue();
    }

    public double getDouble(long rowKey) {
        final Object value = cells.apply(rowKey);
        return value == null ? Double.NaN : ((Number) value).doubleValue();
    }
}
