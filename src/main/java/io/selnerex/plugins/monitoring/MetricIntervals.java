/*
 * Holds a set of metric and interval pairs and turns it into a config table by merging one
 * single-row table per pair.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.iris.db.tables.utils.TableTools;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import org.immutables.value.Value;

@Value.Immutable
public abstract class MetricIntervals {

    /**
     * Builds the cross product: for example, 2 metrics and 4 intervals give 8 pairs. Because the
     * result is a Set, equal pairs are kept only once.
     */
    public static MetricIntervals join(Collection<Metric> metrics, Collection<Interval> intervals) {
        final ImmutableMetricIntervals.Builder builder = ImmutableMetricIntervals.builder();
        for (Metric metric : metrics) {
            for (Interval interval : intervals) {
                builder.addMetrics(metric.withInterval(interval));
            }
        }
        return builder.build();
    }

    public abstract Set<MetricInterval> metrics();

    public final MetricIntervalsTable asTable() {
        return ImmutableMetricIntervalsTable
                .of(TableTools.merge(metrics().stream().map(MetricInterval::asTable).collect(Collectors.toList())));
    }

    public final boolean isEmpty() {
        return metrics().isEmpty();
    }
}
