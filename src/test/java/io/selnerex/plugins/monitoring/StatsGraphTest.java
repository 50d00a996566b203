/*
 * Tests StatsGraphDashboard and StatsGraphQuery. execute(scope) puts one Figure per metric group
 * into the query scope under a fixed name. Each figure has a title from the group, a y label from
 * the group's single unit, and one series per metric and interval. checkAtMostOneUnit gives that
 * unit, or empty for an empty group, and building a group that mixes units is refused. The graph
 * query gives metric rows for chosen processes since a date, with the process decorations joined
 * on.
 */
package io.selnerex.plugins.monitoring;

import static io.selnerex.plugins.monitoring.TestData.MERGE;
import static io.selnerex.plugins.monitoring.TestData.column;
import static io.selnerex.plugins.monitoring.TestData.time;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.illumon.iris.db.plot.Figure;
import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.databases.Database;
import com.illumon.iris.db.tables.select.QueryScope;

import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;

import org.junit.Test;

public class StatsGraphTest {

    @Test
    public void executePutsAFigurePerGroupIntoTheScope() {
        final Database db = TestData.sample();
        final QueryScope scope = QueryScope.getDefaultInstance();
        // The default scope is shared, so the check asks only that these names are present, not
        // that they are the only ones.
        StatsGraphDashboard.of(db, ProcessIdDecorationTable.ofStartedCurrentDateNy(db)).execute(scope);
        assertTrue(scope.getParamNames().containsAll(
                Arrays.asList("memory", "memoryAllocated", "cpu", "gcCount", "gcTime", "loggers")));
        final Figure cpu = scope.readParamValue("cpu");
        assertEquals("Metrics: cpu", cpu.getTitle());
        assertEquals("cpu-%", cpu.getYLabel());
        // Series are named by rename and interval label, with the interval varying fastest within
        // each metric.
        assertEquals(Arrays.asList("user-cpu 1m", "user-cpu 5m", "system-cpu 1m", "system-cpu 5m"),
                Arrays.asList(cpu.getSeries().keySet().toArray()));
        // Three processes at two timestamps; 1500 jiffies in the worker's first minute.
        assertEquals(6, cpu.getSeries().get("user-cpu 1m").size());
        // Each point is a timestamp and a value: 1500 jiffies * 10 / 60000 = 0.25.
        assertArrayEquals(new Object[]{time("2026-12-17T15:00:00Z"), 0.25}, cpu.getSeries().get("user-cpu 1m").get(0));
        assertEquals("time-%", ((Figure) scope.readParamValue("gcTime")).getYLabel());
    }

    @Test
    public void aGroupHoldsAtMostOneUnit() {
        final Database db = TestData.sample();
        final StatsGraphDashboard dashboard = StatsGraphDashboard.of(db, ProcessIdDecorationTable.empty());
        // An empty group has no unit, which gives Optional.empty rather than an error.
        assertEquals(Optional.empty(), dashboard.checkAtMostOneUnit(ImmutableMetricIntervals.builder().build()));
        assertEquals(Optional.of(Unit.BYTES), dashboard.checkAtMostOneUnit(dashboard.memory()));
        // A CPU_PERC metric and a BYTES metric in one group are refused at build().
        assertThrows(IllegalArgumentException.class, () -> ImmutableStatsGraphDashboard.builder()
                .db(db)
                .processIds(ProcessIdDecorationTable.empty())
                .cpu(MetricIntervals.join(Arrays.asList(ProcMetrics.userCPU(), MemoryMetrics.heapUsed()),
                        Collections.singletonList(Interval.T1m)))
                .build());
    }

    @Test
    public void graphQueryGivesMetricRowsSinceADateWithTheProcessColumns() {
        final Database db = TestData.sample();
        // Selects merge by name and joins on its metrics timestamp; only user-cpu at 1m is
        // requested.
        final ImmutableStatsGraphQuery.Builder builder = ImmutableStatsGraphQuery.builder()
                .db(db)
                .processIds(ProcessIdDecorationTable.combine(
                        Collections.singletonList(ProcessIdDecorationTable.ofProcessName(db, "merge_server")),
                        Collections.singletonList(ProcessIdDecorationTable.ofMetricsTimestamp(db))))
                .metrics(MetricIntervals.join(Collections.singletonList(ProcMetrics.userCPU()),
                        Collections.singletonList(Interval.T1m)).asTable());
        final Table today = builder.build().execute().metrics();
        // 750 then 825 jiffies in a minute.
        assertEquals(Arrays.asList(0.125, 0.1375), column(today, "Value"));
        assertEquals(Arrays.asList(MERGE, MERGE), column(today, "ProcessId"));
        assertEquals(Arrays.asList("user-cpu", "user-cpu"), column(today, "Name"));
        // The MetricsTimestamp decoration is joined onto each metric row.
        assertEquals(time("2026-12-17T15:01:00Z"), column(today, "MetricsTimestamp").get(0));
        // A since date before the sample's day keeps both rows; a date after it keeps none.
        assertEquals(2, builder.since("2026-12-01").build().execute().metrics().size());
        assertEquals(0, builder.since("2026-12-18").build().execute().metrics().size());
    }
}
