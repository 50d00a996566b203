/*
 * Supplies defaults for a StatsQuery and runs it. The defaults are a 10-second tick, a startup
 * time of now, and every descriptor from four metric families joined with the 1m, 5m and 15m
 * intervals. toStatsQuery turns the startup instant into the one-row StartupTime table that
 * StatsQuery's check demands. It also turns the tick interval into a time table reduced to its
 * latest row. execute builds that StatsQuery and runs it.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.databases.Database;
import com.illumon.iris.db.tables.utils.DBTimeUtils;
import com.illumon.iris.db.tables.utils.TableTools;

import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.immutables.value.Value;

/**
 * Builds a {@link StatsQuery} with default ticking, startup time and metrics.
 */
@Value.Immutable
public abstract class StatsQueryBasic {

    /**
     * Convenience entry point that uses every default.
     */
    public static StatsQueryResults execute(Database db) throws Exception {
        return ImmutableStatsQueryBasic.builder().db(db).build().execute();
    }

    public abstract Database db();

    @Value.Default
    public Duration tickInterval() {
        return Duration.ofSeconds(10);
    }

    @Value.Default
    public Instant startupTime() {
        // Evaluated once, when the object is built; StatsQuery keeps only rows with Timestamp at
        // or after it, so by default only metrics logged after construction appear.
        return Instant.now();
    }

    @Value.Default
    public MetricIntervals metrics() {
        // Flattens the four descriptor streams into one list, in the order listed.
        final List<Metric> metrics = Stream.of(
                IntradayLoggerMetrics.descriptors(),
                MemoryMetrics.descriptors(),
                GCMetrics.descriptors(),
                ProcMetrics.descriptors()
        ).flatMap(Function.identity()).collect(Collectors.toList());

        final List<Interval> intervals = Arrays.asList(Interval.T1m, Interval.T5m, Interval.T15m);
        return MetricIntervals.join(metrics, intervals);
    }

    /**
     * Executes the query built by {@link #toStatsQuery()}.
     *
     * @return the metrics results
     */
    public final StatsQueryResults execute() throws Exception {
        return toStatsQuery().execute();
    }

    public final StatsQuery toStatsQuery() throws Exception {
        // One row and one column named StartupTime, at millisecond precision, which is the shape
        // StatsQuery.checkStartupTime requires.
        final Table startupTime = TableTools.newTable(
                TableTools.col("StartupTime", DBTimeUtils.millisToTime(startupTime().toEpochMilli()))
        );
        // Ticks every tickInterval, converted to nanoseconds; lastBy keeps only the newest tick,
        // and the TTimestamp column is dropped again in StatsQueryResults.decorated after
        // snapshotting.
        final Table tt = db().timeTable(tickInterval().toNanos())
                .view("TTimestamp=Timestamp").lastBy();
        return ImmutableStatsQuery.builder()
                .db(db())
                .ticking(tt)
                .startupTime(startupTime)
                .metrics(metrics().asTable())
                .build();
    }
}
