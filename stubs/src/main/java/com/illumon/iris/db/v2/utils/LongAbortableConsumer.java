// Stand-in for the host engine's API (not the host's code): takes row keys until it returns false.
package com.illumon.iris.db.v2.utils;

public interface LongAbortableConsumer {
    boolean accept(long value);
}
