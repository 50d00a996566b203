/*
 * Measurement units a stats value can carry, each paired with a short display label returned by
 * friendlyName().
 */
package io.selnerex.plugins.monitoring;

public enum Unit {
    COUNT_PER_MIN("count/min"),
    CPU_PERC("cpu-%"),
    TIME_PERCENT("time-%"),
    BYTES("bytes"),
    BYTES_PER_MIN("bytes/min"),
    PAGES("pages"),;

    private final String friendlyName;

    Unit(String s) {
        this.friendlyName = s;
    }

    public String friendlyName() {
        return friendlyName;
    }
}
