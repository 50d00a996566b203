/*
 * Describes one metric by its source name, display rename, unit and formula, with the concrete
 * class generated from the abstract accessors. The t10s to t15m helpers and withInterval pair it
 * with an Interval as a MetricInterval.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.v2.select.MatchFilter;
import com.illumon.iris.db.v2.select.SelectFilter;

import org.immutables.value.Value;

@Value.Immutable
public abstract class Metric {

    /**
     * Subclassing the generated builder lets callers write Metric.builder() without naming the
     * generated type.
     */
    public static class Builder extends ImmutableMetric.Builder {}

    public static Builder builder() {
        return new Builder();
    }

    public abstract String name();

    public abstract String rename();

    public abstract Unit unit();

    public abstract Formula formula();

    /**
     * Matches on rename(), not name(), so the given column must hold renamed labels such as
     * "heap-used".
     */
    public final Table filterColumnByRename(String columnName, Table input) {
        return input.where(new SelectFilter[]{new MatchFilter(columnName, rename())});
    }

    public final MetricInterval t10s() {
        return withInterval(Interval.T10s);
    }

    public final MetricInterval t1m() {
        return withInterval(Interval.T1m);
    }

    public final MetricInterval t5m() {
        return withInterval(Interval.T5m);
    }

    public final MetricInterval t15m() {
        return withInterval(Interval.T15m);
    }

    public final MetricInterval withInterval(Interval interval) {
        return ImmutableMetricInterval.builder()
                .metric(this)
                .interval(interval)
                .build();
    }
}
