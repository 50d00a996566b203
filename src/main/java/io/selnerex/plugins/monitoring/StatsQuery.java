package io.selnerex.plugins.monitoring;

import com.illumon.dataobjects.ColumnDefinition;
import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.TableDefinition;
import com.illumon.iris.db.tables.databases.Database;
import com.illumon.iris.db.tables.utils.DBDateTime;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;

import org.immutables.value.Value;

/**
 * Contains built parts of a base query for process metrics.
 *
 * Executing a stats query results in a snapshotted result.
 */
@Value.Immutable
public abstract class StatsQuery {

    /**
     * startupTime must have exactly this single column. checkStartupTime enforces it at build
     * time.
     */
    public static final TableDefinition EXPECTED_STARTUP_TYPE =
            new TableDefinition(Collections.singletonList(new ColumnDefinition<>("StartupTime", DBDateTime.class)));

    /**
     * This may block on a name lookup.
     */
    public static String getHost(String name) {
        try {
            return InetAddress.getByName(name).getCanonicalHostName();
        } catch (UnknownHostException e) {
            // Fall back to the given name when it can't be resolved
            return name;
        }
    }

    public abstract Database db();

    public abstract Table ticking();

    public abstract MetricIntervalsTable metrics();

    public abstract Table startupTime();

    /**
     * Executes the query. Will {@link Table#snapshotIncremental} to snapshot the metrics results to the state of the
     * {@link #ticking()} table.
     *
     * @return the metrics results
     */
    public final StatsQueryResults execute() {
        final Table metricsFilter = metrics().tableWithViews();

        // A naturalJoin with no keys copies the one StartupTime value onto every row. This is why
        // exactly one row is required. Rows logged before startup are then dropped.
        final Table m1 = db().i("DbInternal", "ProcessMetrics").where("Date=currentDateNy()")
                .naturalJoin(startupTime(), "") // StartupTime
                .where("Timestamp >= StartupTime")
                .dropColumns("StartupTime");

        // Renaming frees the name Interval for the column that the later exactJoin brings in from
        // metricsFilter.
        final Table m2 = m1
                .renameColumns("IntervalMetrics=Interval")
                .whereIn(metricsFilter, "Name", "IntervalMetrics");

        // lastBy keeps only the latest row per date, process, name and interval. The snapshot
        // changes only when ticking() ticks.
        final Table m3 = ticking().snapshotIncremental(
                m2.lastBy("Date", "ProcessId", "Name", "IntervalMetrics")
        );

        // Each Name and IntervalMetrics pair must appear exactly once in metricsFilter. This join
        // supplies the formula, display name, unit and Interval.
        final Table m4 = m3.exactJoin(
                metricsFilter,
                "Name,IntervalMetrics",
                "Formula,Rename,Unit,Interval,IntervalPeriod"
        );

        // The metric's Formula turns the raw N and Sum columns into Value, and Rename replaces
        // Name. The columns must match StatsQueryResults.EXPECTED_TYPE, which is checked at build
        // time.
        final Table m5 = m4
                .view("Date", "Timestamp", "ProcessId", "Name=Rename", "Interval", "Unit", "Value=Formula.compute(Interval, N, Sum)");

        return ImmutableStatsQueryResults.builder()
                .query(this)
                .metrics(m5)
                .build();
    }

    /**
     * Runs at build time, before execute can rely on a one-row startup table.
     */
    @Value.Check
    final void checkStartupTime() {
        Helper.checkDefinition(EXPECTED_STARTUP_TYPE, startupTime().getDefinition());
        if (startupTime().size() != 1) {
            throw new IllegalArgumentException("Expected startupTime table to contain exactly 1 element");
        }
    }
}
