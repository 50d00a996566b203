/*
 * Fixed set of sampling intervals, each parsed once into a period, a length in milliseconds and a
 * count of 10-second steps. filter keeps the table rows whose interval column holds this constant,
 * and withMetric pairs the interval with a metric.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.utils.DBPeriod;
import com.illumon.iris.db.v2.select.MatchFilter;
import com.illumon.iris.db.v2.select.SelectFilter;

public enum Interval {
    T10s("10s"),
    T1m("1m"),
    T5m("5m"),
    T15m("15m")
    ;
    private final String metricsInterval;
    private final DBPeriod dbPeriod;
    private final long millis;
    private final int numberOf10s;

    Interval(String metricsInterval) {
        this.metricsInterval = metricsInterval;
        // The "T" prefix makes the suffix a time-only period. For example, "5m" becomes T5m, which
        // is 300000 ms, so numberOf10s is 30.
        this.dbPeriod = new DBPeriod("T" + metricsInterval);
        this.millis = dbPeriod.getJodaPeriod().toStandardDuration().getMillis();
        this.numberOf10s = (int) (millis / 10000);
        // A length that is not a whole multiple of 10000 ms throws here, which fails enum
        // initialization.
        if ((millis % 10000) != 0) {
            throw new IllegalArgumentException("Interval must be divisible by 10 seconds");
        }
    }

    /**
     * The metric interval suffix in a {@link ProcessMetrics} dataset column name
     */
    public String metricsInterval() {
        return metricsInterval;
    }

    public DBPeriod getDbPeriod() {
        return dbPeriod;
    }

    /**
     * Interval in milliseconds
     */
    public long millis() {
        return millis;
    }

    /**
     * The number of 10s that fit into interval
     */
    public int getNumberOf10s() {
        return numberOf10s;
    }

    public final Table filter(Table input) {
        return input.where(new SelectFilter[]{new MatchFilter(StatsQueryResults.INTERVAL_DEF.getName(), this)});
    }

    public final MetricInterval withMetric(Metric metric) {
        return ImmutableMetricInterval.builder()
                .interval(this)
                .metric(metric)
                .build();
    }
}
