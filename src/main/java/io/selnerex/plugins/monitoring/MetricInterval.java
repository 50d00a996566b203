/*
 * Pairs one metric with one interval. asTable turns the pair into a single-row table whose column
 * names come from the MetricIntervalsTable definitions, ready to be merged with other pairs.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.utils.TableTools;

import org.immutables.value.Value;

@Value.Immutable
public abstract class MetricInterval {
    public abstract Metric metric();

    public abstract Interval interval();

    final Table asTable() {
        return TableTools.newTable(
                TableTools.stringCol(MetricIntervalsTable.NAME_DEF.getName(), metric().name()),
                TableTools.stringCol(MetricIntervalsTable.RENAME_DEF.getName(), metric().rename()),
                TableTools.col(MetricIntervalsTable.UNIT_DEF.getName(), metric().unit()),
                TableTools.col(MetricIntervalsTable.FORMULA_DEF.getName(), metric().formula()),
                TableTools.col(MetricIntervalsTable.INTERVAL_DEF.getName(), interval()));
    }
}
