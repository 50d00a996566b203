// Stand-in for the host engine's API (not the host's code): a period such as "T15m", read as ISO-8601.
package com.illumon.iris.db.tables.utils;

import org.joda.time.Period;

public class DBPeriod {
    private final Period period;

    public DBPeriod(String period) {
        this.period = new Period("P" + period.toUpperCase());
    }

    public Period getJodaPeriod() {
        return period;
    }
}
