/*
 * Wraps a metric config table whose definition is checked against the five expected columns when
 * an instance is built. decorateProcessMetrics uses this config to filter raw metric rows, join in
 * their settings and compute their values.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.dataobjects.ColumnDefinition;
import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.TableDefinition;

import java.util.Arrays;

import org.immutables.value.Value;

@Value.Immutable(builder = false, copy = false)
public abstract class MetricIntervalsTable {

    public static MetricIntervalsTable of(Table table) {
        return ImmutableMetricIntervalsTable.of(table);
    }

    @Value.Parameter
    public abstract Table table();

    public static final ColumnDefinition<String> NAME_DEF = new ColumnDefinition<>("Name", String.class);
    public static final ColumnDefinition<String> RENAME_DEF = new ColumnDefinition<>("Rename", String.class);
    public static final ColumnDefinition<Unit> UNIT_DEF = new ColumnDefinition<>("Unit", Unit.class);
    public static final ColumnDefinition<Interval> INTERVAL_DEF =
            new ColumnDefinition<>("Interval", Interval.class);
    public static final ColumnDefinition<Formula> FORMULA_DEF =
            new ColumnDefinition<>("Formula", Formula.class);

    public static final TableDefinition EXPECTED_TYPE = new TableDefinition(Arrays.asList(NAME_DEF, RENAME_DEF,
            UNIT_DEF, INTERVAL_DEF, FORMULA_DEF));

    /**
     * Renaming first frees the Interval name for the enum joined from the config, so the raw
     * suffix (for example "5m") is matched against IntervalMetrics. whereIn drops rows that have
     * no config entry before exactJoin. The value is then computed by each row's Formula from
     * Interval, N and Sum.
     */
    public final Table decorateProcessMetrics(Table metrics) {
        final Table config = tableWithViews();
        return metrics.renameColumns("IntervalMetrics=Interval")
                .whereIn(config, "Name", "IntervalMetrics")
                .exactJoin(config, "Name,IntervalMetrics", "Formula,Rename,Unit,Interval")
                .view(
                        "Date",
                        "Timestamp",
                        "ProcessId",
                        "Name=Rename",
                        "Interval",
                        "Unit",
                        "Value=Formula.compute(Interval, N, Sum)");
    }

    /**
     * Derives the suffix and period from each Interval enum, so the raw table's suffix column can
     * be joined against it.
     */
    final Table tableWithViews() {
        return table().updateView(
                "IntervalMetrics=Interval.metricsInterval()",
                "IntervalPeriod=Interval.getDbPeriod()");
    }

    @Value.Check
    final void checkConfigTable() {
        Helper.checkDefinition(EXPECTED_TYPE, table().getDefinition());
    }
}
