// Stand-in for the host engine's API (not the host's code): an ordered set of row keys.
package com.illumon.iris.db.v2.utils;

public final class Index {
    private final long[] keys;

    public Index(long[] keys) {
        this.keys = keys;
    }

    public long size() {
        return keys.length;
    }

    public boolean forEachLong(LongAbortableConsumer consumer) {
        for (long key : keys) {
            if (!consumer.accept(key)) {
                return false;
            }
        }
        return true;
    }
}
