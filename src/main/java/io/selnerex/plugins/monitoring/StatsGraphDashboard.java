/*
 * Builds up to six metric charts and publishes each one into a query scope as a named variable.
 * Each default accessor supplies one group of metric and interval pairs, and queries() wraps each
 * group in a Query named after it. A Query builds a StatsGraphQuery from the dashboard's db,
 * processIds and optional since, runs it, and plots Value over Timestamp. The Value.Check runs at
 * construction and rejects any group that mixes units, because plot labels the y axis with the
 * single shared unit. execute plots every non-empty group in the order queries() returns them.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.iris.db.plot.Figure;
import com.illumon.iris.db.plot.PlottingConvenience;
import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.databases.Database;
import com.illumon.iris.db.tables.select.QueryScope;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.immutables.value.Value;

// By default: visit in order memory, memory allocated, cpu, gc count, gc time, loggers

/**
 * A dashboard for plotting an overview of different metrics.
 */
@Value.Immutable
public abstract class StatsGraphDashboard {

    /**
     * Builds with every default group and no since, so each StatsGraphQuery filters on
     * Date=currentDateNy().
     */
    @SuppressWarnings("unused")
    public static StatsGraphDashboard of(Database db, ProcessIdDecorationTable processIds) {
        return ImmutableStatsGraphDashboard.builder().db(db).processIds(processIds).build();
    }

    /**
     * Builds with defaults and publishes the charts into QueryScope.getDefaultInstance().
     */
    public static void execute(Database db, ProcessIdDecorationTable processIds) {
        of(db, processIds).execute();
    }

    /**
     * Seven memory gauges, each at the T10s interval; checkUnits requires all of them to report
     * the same unit.
     */
    @Value.Default
    public MetricIntervals memory() {
        return ImmutableMetricIntervals.builder()
                .addMetrics(MemoryMetrics.edenUsed().t10s(),
                        MemoryMetrics.survivorUsed().t10s(),
                        MemoryMetrics.heapUsed().t10s(),
                        MemoryMetrics.heapMax().t10s(),
                        MemoryMetrics.oldGenUsed().t10s(),
                        MemoryMetrics.directUsed().t10s(),
                        MemoryMetrics.nonHeapUsed().t10s())
                .build();
    }

    @Value.Default
    public MetricIntervals cpu() {
        // Pairs the user and system CPU metrics with the 1m and 5m intervals through
        // MetricIntervals.join.
        return MetricIntervals.join(
                Arrays.asList(ProcMetrics.userCPU(), ProcMetrics.systemCPU()),
                Arrays.asList(Interval.T1m, Interval.T5m)
        );
    }

    @Value.Default
    public MetricIntervals gcCount() {
        return MetricIntervals.join(
                Arrays.asList(GCMetrics.parnewCount(), GCMetrics.cmsCount()),
                Arrays.asList(Interval.T1m, Interval.T5m)
        );
    }

    @Value.Default
    public MetricIntervals gcTime() {
        return MetricIntervals.join(
                Arrays.asList(GCMetrics.parnewTime(), GCMetrics.cmsTime()),
                Arrays.asList(Interval.T1m, Interval.T5m)
        );
    }

    /**
     * Puts allocation and GC-reclaimed bytes in one chart at 1m only, so checkUnits requires the
     * two to share a unit.
     */
    @Value.Default
    public MetricIntervals memoryAllocated() {
        return MetricIntervals.join(
                Arrays.asList(MemoryMetrics.allocated(), GCMetrics.reclaimed()),
                Collections.singleton(Interval.T1m));
    }

    @Value.Default
    public MetricIntervals loggers() {
        // Every intraday logger metric, at the 5m interval only.
        return MetricIntervals.join(IntradayLoggerMetrics.all(), Collections.singletonList(Interval.T5m));
    }

    public abstract Database db();

    public abstract ProcessIdDecorationTable processIds();

    /**
     * When present, StatsGraphQuery keeps rows with Date on or after this value; when absent, it
     * keeps only the current date.
     */
    public abstract Optional<String> since();

    /**
     * Inner (non-static) class, so query() can read the enclosing dashboard's db(), processIds()
     * and since(); name becomes the chart title suffix and the scope variable name.
     */
    public class Query {
        private final String name;
        private final MetricIntervals metrics;

        private Query(String name, MetricIntervals metrics) {
            this.name = Objects.requireNonNull(name);
            this.metrics = Objects.requireNonNull(metrics);
        }

        public StatsGraphQuery query() {
            final ImmutableStatsGraphQuery.Builder builder = ImmutableStatsGraphQuery
                    .builder()
                    .db(db())
                    .processIds(processIds())
                    .metrics(metrics.asTable());
            // since is set on the builder only when present, which leaves the builder's own since
            // empty otherwise.
            since().ifPresent(builder::since);
            return builder.build();
        }

        public Figure plot() {
            final Table metrics = query()
                    .execute()
                    .metrics()
                    .update("Interval=Interval.metricsInterval()");
            // Grouping by Name and Interval gives one series per metric and interval combination.
            return PlottingConvenience.plotBy("", metrics, "Timestamp", "Value", "Name", "Interval")
                    .chartTitle("Metrics: " + name)
                    .yLabel(checkAtMostOneUnit(this.metrics).get().friendlyName())
                    .show();
        }
    }

    /**
     * Evaluates every group, so a customized group with mixed units fails when the dashboard is
     * built rather than when it is plotted.
     */
    @Value.Check
    final void checkUnits() {
        checkAtMostOneUnit(memory());
        checkAtMostOneUnit(cpu());
        checkAtMostOneUnit(gcCount());
        checkAtMostOneUnit(gcTime());
        checkAtMostOneUnit(memoryAllocated());
        checkAtMostOneUnit(loggers());
    }

    /**
     * Returns the group's single distinct unit: for example BYTES, BYTES gives BYTES, and BYTES
     * with CPU_PERC throws IllegalArgumentException; an empty group gives an empty Optional.
     */
    final Optional<Unit> checkAtMostOneUnit(MetricIntervals metricIntervals) {
        final List<Unit> units = metricIntervals.metrics()
                .stream()
                .map(MetricInterval::metric)
                .map(Metric::unit)
                .distinct()
                .collect(Collectors.toList());
        if (units.isEmpty()) {
            return Optional.empty();
        }
        if (units.size() > 1) {
            throw new IllegalArgumentException("Can't have a graph with multiple units");
        }
        return Optional.of(units.get(0));
    }

    /**
     * Creates fresh Query objects on each call; this order is the order in which execute plots and
     * publishes.
     */
    public final List<Query> queries() {
        return Stream.of(
                memoryQuery(),
                memoryAllocatedQuery(),
                cpuQuery(),
                gcCountQuery(),
                gcTimeQuery(),
                loggersQuery()
        ).collect(Collectors.toList());
    }

    public final Query loggersQuery() {
        return new Query("loggers", loggers());
    }

    public final Query gcTimeQuery() {
        return new Query("gcTime", gcTime());
    }

    public final Query gcCountQuery() {
        return new Query("gcCount", gcCount());
    }

    public final Query memoryAllocatedQuery() {
        return new Query("memoryAllocated", memoryAllocated());
    }

    public final Query cpuQuery() {
        return new Query("cpu", cpu());
    }

    public final Query memoryQuery() {
        return new Query("memory", memory());
    }

    public final void execute() {
        execute(QueryScope.getDefaultInstance());
    }

    public final void execute(QueryScope scope) {
        for (Query query : queries()) {
            // An empty group is skipped, so it has no variable in the scope.
            if (query.metrics.isEmpty()) {
                continue;
            }
            final Figure plot = query.plot();
            scope.putParam(query.name, plot);
        }
    }
}
