// Stand-in for the host engine's API (not the host's code): an instant in nanoseconds since the epoch.
package com.illumon.iris.db.tables.utils;

import java.time.Instant;

public final class DBDateTime implements Comparable<DBDateTime> {
    private final long nanos;

    public DBDateTime(long nanos) {
        this.nanos = nanos;
    }

    public static DBDateTime of(Instant instant) {
        return new DBDateTime(instant.getEpochSecond() * 1_000_000_000L + instant.getNano());
    }

    public Instant getInstant() {
        return Instant.ofEpochSecond(Math.floorDiv(nanos, 1_000_000_000L), Math.floorMod(nanos, 1_000_000_000L));
    }

    @Override
    public int compareTo(DBDateTime o) {
        return Long.compare(nanos, o.nanos);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DBDateTime && ((DBDateTime) o).nanos == nanos;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(nanos);
    }

    @Override
    public String toString() {
        // Prints the instant in UTC, whereas the host's DBDateTime prints in its default time zone
        // with a zone suffix.
        return getInstant().toString();
    }
}
