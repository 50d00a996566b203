// Stand-in for the host engine's API (not the host's code): the null sentinel of long columns.
package com.illumon.iris.libs.primitives;

public class LongPrimitives {
    public static final long NULL_LONG = Long.MIN_VALUE;

    public static boolean isNull(long value) {
        return value == NULL_LONG;
    }
}
