package io.selnerex.plugins.monitoring;

import com.illumon.dataobjects.ColumnDefinition;
import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.TableDefinition;
import com.illumon.iris.db.tables.utils.DBDateTime;
import com.illumon.iris.db.v2.select.SourceColumn;

import java.util.Arrays;

import org.immutables.value.Value;

/**
 * Represents the results of a query for stats.
 *
 * @see StatsQuery
 */
@Value.Immutable
public abstract class StatsQueryResults {

    public static final ColumnDefinition<String> DATE_DEF =
            new ColumnDefinition<>("Date", String.class);

    public static final ColumnDefinition<DBDateTime> TIMESTAMP_DEF =
            new ColumnDefinition<>("Timestamp", DBDateTime.class);

    public static final ColumnDefinition<String> PROCESS_ID_DEF =
            new ColumnDefinition<>("ProcessId", String.class);

    public static final ColumnDefinition<String> NAME_DEF =
            new ColumnDefinition<>("Name", String.class);

    public static final ColumnDefinition<Interval> INTERVAL_DEF =
            new ColumnDefinition<>("Interval", Interval.class);

    public static final ColumnDefinition<Unit> UNIT_DEF =
            new ColumnDefinition<>("Unit", Unit.class);

    public static final ColumnDefinition<Double> VALUE_DEF =
            new ColumnDefinition<>("Value", double.class);

    /**
     * The output of StatsQuery.execute has exactly these columns. checkDefinition verifies
     * metrics() against this at build time.
     */
    public static final TableDefinition EXPECTED_TYPE = new TableDefinition(
            Arrays.asList(
                    DATE_DEF,
                    TIMESTAMP_DEF,
                    PROCESS_ID_DEF,
                    NAME_DEF,
                    INTERVAL_DEF,
                    UNIT_DEF,
                    VALUE_DEF));

    public abstract StatsQuery query();

    /**
     * The raw metrics table. Each row represents the value of a single metric for a single {@link #PROCESS_ID_DEF} at a
     * single {@link #TIMESTAMP_DEF} for a {@link #INTERVAL_DEF}.
     *
     * Does not have process info decorations.
     *
     * @return the raw metrics table
     */
    public abstract Table metrics();

    /**
     * Decorates the metrics with process info, snapshotted to the query's ticking table.
     *
     * @param numDays the number of days of process info to consider
     * @return the decorated metrics results
     * @see #asProcessIdDecorator(MetricIntervals)
     */
    public final StatsQueryResultsDecorated decorated(int numDays) {
        // The decoration is built again on every call. numDays limits how far back process info is
        // read.
        final ProcessIdDecorationTable decorations = ImmutableProcessIdInternalDecorationQuery.builder()
                .db(query().db())
                .addKeys(
                        ProcessInfoKeyDescriptor.hostname(),
                        ProcessInfoKeyDescriptor.processName(),
                        ProcessInfoKeyDescriptor.pqSerial(),
                        ProcessInfoKeyDescriptor.pqOwner(),
                        ProcessInfoKeyDescriptor.pqName(),
                        ProcessInfoKeyDescriptor.pqVersion()
                )
                .numDays(numDays)
                .build()
                .execute();
        // The snapshot brings in the ticking table's columns. TTimestamp is dropped, so ticking()
        // must have that column, as StatsQueryBasic's table does.
        final Table decorated = query().ticking()
                .snapshotIncremental(decorations.decorateOnto(metrics()))
                .dropColumns("TTimestamp");
        return ImmutableStatsQueryResultsDecorated.builder()
                .query(query())
                .metrics(decorated)
                .build();
    }

    /**
     * Narrows down the metrics into a {@link ProcessIdDecorationTable} that contains the distinct
     * {@link #PROCESS_ID_DEF} and one column per provided metric interval, holding the metric at the given interval.
     *
     * @param metricIntervals the metrics that must be present in the decoration
     * @return the decoration
     */
    public final ProcessIdDecorationTable asProcessIdDecorator(MetricIntervals metricIntervals) {
        // Starts from one row per distinct ProcessId, so every process stays even if it lacks some
        // metrics.
        final SourceColumn processIdSourceColumn = new SourceColumn(PROCESS_ID_DEF.getName());
        Table joined = metrics().selectDistinct(processIdSourceColumn);
        for (MetricInterval metricInterval : metricIntervals.metrics()) {
            // Need a new column name that is unique, uses rename for metric
            final String newColumnName = metricInterval.metric().rename().replace("-", "_") + '_' + metricInterval
                    .interval()
                    .metricsInterval();
            final Table singleValue = metricInterval.interval()
                    .filter(metricInterval.metric().filterColumnByRename(NAME_DEF.getName(), metrics()))
                    .view(processIdSourceColumn, new SourceColumn(VALUE_DEF.getName(), newColumnName));
            // A naturalJoin leaves null where a process has no value. It needs singleValue to hold
            // at most one row per ProcessId.
            joined = joined.naturalJoin(singleValue, PROCESS_ID_DEF.getName());
        }
        return ImmutableProcessIdDecorationTable.of(joined);
    }

    /**
     * Runs at build time, so a results object never holds a metrics table with the wrong columns.
     */
    @Value.Check
    final void checkDefinition() {
        Helper.checkDefinition(EXPECTED_TYPE, metrics().getDefinition());
    }
}
