/*
 * Checks ProcessDashboard on the sample database. Default execution gives one row per process, in
 * the order worker, merge, ingester, with key columns from process info. Its metric columns fill
 * only after the stats snapshot ticks, so the test waits for them. The builder lets the caller
 * choose keys, metric-interval pairs and whether the timestamp column is added, and it refuses
 * zero days of decoration.
 */
package io.selnerex.plugins.monitoring;

import static io.selnerex.plugins.monitoring.TestData.INGESTER;
import static io.selnerex.plugins.monitoring.TestData.MERGE;
import static io.selnerex.plugins.monitoring.TestData.WORKER;
import static io.selnerex.plugins.monitoring.TestData.cell;
import static io.selnerex.plugins.monitoring.TestData.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.illumon.dataobjects.ColumnDefinition;
import com.illumon.iris.db.tables.Table;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Test;

public class ProcessDashboardTest {

    @Test
    public void executeGivesOneRowPerProcessWithItsKeysAndMetrics() throws Exception {
        final Table t = ProcessDashboard.execute(TestData.sample()).table();
        // The metric columns fill on the stats snapshot's first tick, 10 seconds on.
        TestData.await(() -> cell(t, "user_cpu_1m", WORKER) != null);
        // Rows come out in the sample's process order, not sorted by id.
        assertEquals(Arrays.asList(WORKER, MERGE, INGESTER), TestData.column(t, "ProcessId"));
        assertEquals(time("2026-12-17T14:30:00Z"), cell(t, "StartTime", WORKER));
        assertEquals("worker_1", cell(t, "ProcessName", WORKER));
        assertEquals(41021L, cell(t, "Pid", WORKER));
        assertEquals(8589934592L, cell(t, "HeapMax", WORKER));
        assertEquals("Risk Report", cell(t, "PqName", WORKER));
        // A process with no query name in the sample keeps its row, with null in PqName.
        assertNull(cell(t, "PqName", MERGE));
        assertEquals(time("2026-12-17T15:01:00Z"), cell(t, "MetricsTimestamp", INGESTER));
        // 1650 jiffies in 1m; 660 ms of ParNew in 1m; 6 heap samples summing 3543348019 bytes.
        assertEquals(0.275, (double) cell(t, "user_cpu_1m", WORKER), 1e-12);
        // 660 ms of ParNew / 60000 ms = 0.011 of the minute.
        assertEquals(0.011, (double) cell(t, "parnew_time_1m", WORKER), 1e-12);
        assertEquals(3543348019.0 / 6, (double) cell(t, "heap_used_1m", WORKER), 1e-6);
        // The ingester's row stays, with null for the GC metrics it never logs.
        assertNull(cell(t, "parnew_time_1m", INGESTER));
    }

    @Test
    public void builderChoosesKeysMetricsAndTimestampAndRefusesNoDays() throws Exception {
        final Table t = ImmutableProcessDashboard.builder()
                .db(TestData.sample())
                .keys(Collections.singletonList(ProcessInfoKeyDescriptor.processName()))
                .metrics(MetricIntervals.join(Collections.singletonList(MemoryMetrics.heapUsed()),
                        Collections.singletonList(Interval.T5m)))
                .includeMetricsTimestamp(false)
                .build()
                .execute()
                .table();
        // ProcessId always comes first, then the chosen keys, then one column per metric-interval
        // pair; with the timestamp turned off there is no MetricsTimestamp column.
        assertEquals(Arrays.asList("ProcessId", "ProcessName", "heap_used_5m"),
                t.getDefinition().getColumns().stream().map(ColumnDefinition::getName).collect(Collectors.toList()));
        // The day count is checked when build() is called, not at execute().
        assertThrows(IllegalArgumentException.class,
                () -> ImmutableProcessDashboard.builder().db(TestData.sample()).numDaysDecoration(0).build());
    }
}
