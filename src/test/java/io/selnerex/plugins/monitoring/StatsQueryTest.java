/*
 * Tests StatsQueryBasic and its results. They keep the latest value per process and metric and can
 * pivot into a process decorator, and rows logged before the startup time are left out. The
 * startup-time table is validated, process info is added by decorated(days), and a listener file
 * writer writes lines on ticks that change rows until it is closed. results builds a query ticking
 * every 100 ms over the given metrics at 1m only, so the awaits stay short.
 */
package io.selnerex.plugins.monitoring;

import static io.selnerex.plugins.monitoring.TestData.INGESTER;
import static io.selnerex.plugins.monitoring.TestData.MERGE;
import static io.selnerex.plugins.monitoring.TestData.WORKER;
import static io.selnerex.plugins.monitoring.TestData.await;
import static io.selnerex.plugins.monitoring.TestData.cell;
import static io.selnerex.plugins.monitoring.TestData.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.databases.Database;
import com.illumon.iris.db.tables.utils.DBTimeUtils;
import com.illumon.iris.db.tables.utils.TableTools;

import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class StatsQueryTest {
    /**
     * The expected start of the worker's line, with every decoration present and the query name
     * quoted because it holds a space.
     */
    private static final String WORKER_KEYS = "2026-12-17 2026-12-17T15:01:00Z ProcessId=worker_1.alpha.1 Interval=1m"
            + " Host=localhost ProcessName=worker_1 PqSerial=7 PqOwner=alice PqName=\"Risk Report\" PqVersion=3";

    private static StatsQueryResults results(Database db, Instant startupTime, Metric... metrics) throws Exception {
        return ImmutableStatsQueryBasic.builder()
                .db(db)
                .startupTime(startupTime)
                .tickInterval(Duration.ofMillis(100))
                .metrics(MetricIntervals.join(Arrays.asList(metrics), Collections.singletonList(Interval.T1m)))
                .build()
                .execute();
    }

    @Test
    public void metricsHoldTheLatestValuePerProcessAndMetricAsAProcessDecorator() throws Exception {
        final StatsQueryResults results = results(TestData.sample(), Instant.EPOCH,
                ProcMetrics.userCPU(), GCMetrics.parnewTime());
        // Three processes log user CPU and two of them log ParNew time, giving 3 + 2 = 5 rows.
        await(() -> results.metrics().size() == 5);
        final Table m = results.metrics();
        assertEquals(time("2026-12-17T15:01:00Z"), m.getColumnSource("Timestamp", Object.class).get(0));
        assertEquals(Unit.CPU_PERC, m.getColumnSource("Unit", Unit.class).get(0));
        assertEquals(Interval.T1m, m.getColumnSource("Interval", Interval.class).get(0));

        // Pivots to one column per metric-interval pair; the order in the join need not match the
        // query's.
        final Table d = results.asProcessIdDecorator(MetricIntervals.join(
                Arrays.asList(GCMetrics.parnewTime(), ProcMetrics.userCPU()), Collections.singletonList(Interval.T1m)))
                .table();
        assertEquals(0.011, (double) cell(d, "parnew_time_1m", WORKER), 1e-12);
        // Merge's latest minute has 825 jiffies: 825 * 10 / 60000 = 0.1375.
        assertEquals(0.1375, (double) cell(d, "user_cpu_1m", MERGE), 1e-12);
        // 412 jiffies in 1m; the ingester logs no GC metrics.
        assertEquals(412 * 10.0 / 60_000, (double) cell(d, "user_cpu_1m", INGESTER), 1e-12);
        assertNull(cell(d, "parnew_time_1m", INGESTER));
    }

    @Test
    public void rowsLoggedBeforeStartupAreLeftOut() throws Exception {
        // The startup time is later than every logged row, so every row is left out.
        final StatsQueryResults results = results(TestData.sample(), Instant.parse("2026-12-17T15:01:30Z"),
                ProcMetrics.userCPU());
        // Waits past the first tick, and a few ticks more for it to be computed through.
        await(() -> results.query().ticking().size() == 1);
        // An empty result right after the first tick would prove nothing, so the test waits a few
        // more ticks first.
        Thread.sleep(300);
        assertEquals(0, results.metrics().size());
    }

    @Test
    public void startupTimeMustBeOneStartupTimeRow() {
        final Database db = TestData.sample();
        final ImmutableStatsQuery.Builder builder = ImmutableStatsQuery.builder()
                .db(db)
                .ticking(db.timeTable(1_000_000_000L))
                .metrics(MetricIntervals.join(ProcMetrics.all(), Collections.singletonList(Interval.T1m)).asTable());
        // The startup-time table must have exactly one row in a StartupTime column; two rows, or
        // another column name, are refused at build().
        final Table two = TableTools.newTable(TableTools.col("StartupTime",
                DBTimeUtils.millisToTime(0), DBTimeUtils.millisToTime(1)));
        assertThrows(IllegalArgumentException.class, () -> builder.startupTime(two).build());
        final Table other = TableTools.newTable(TableTools.col("Startup", DBTimeUtils.millisToTime(0)));
        assertThrows(IllegalArgumentException.class, () -> builder.startupTime(other).build());
    }

    @Test
    public void decoratedAddsProcessInfoAndRefusesNoDays() throws Exception {
        final StatsQueryResults results = results(TestData.sample(), Instant.EPOCH, ProcMetrics.userCPU());
        final Table d = results.decorated(14).metrics();
        // With only user CPU requested there is one row per process, three in all.
        await(() -> d.size() == 3);
        assertEquals("localhost", cell(d, "Host", WORKER));
        assertEquals("merge_server", cell(d, "ProcessName", MERGE));
        assertEquals(7L, cell(d, "PqSerial", WORKER));
        assertEquals("alice", cell(d, "PqOwner", WORKER));
        assertEquals(3L, cell(d, "PqVersion", WORKER));
        // Merge has no query serial, so its decoration is null.
        assertNull(cell(d, "PqSerial", MERGE));
        // Zero days is refused by decorated() itself, with no build step.
        assertThrows(IllegalArgumentException.class, () -> results.decorated(0));
    }

    @Test
    public void fileWriterWritesTicksThatChangeRowsUntilClosed() throws Exception {
        // A private copy of the sample lets rows be appended without touching the shared sample.
        final Path folder = TestData.copy();
        final StatsQueryResultsDecorated decorated = results(new Database(folder), Instant.EPOCH,
                MemoryMetrics.heapUsed(), ProcMetrics.userCPU()).decorated(14);
        final Path file = folder.resolve("stats.kv");
        // Earlier content must go: deleteIfExists clears it, so the line count starts from zero.
        Files.write(file, Collections.singletonList("an earlier run"));
        final StatsQueryDenormalizedKVFileWriter writer = ImmutableStatsQueryDenormalizedKVFileWriter.builder()
                .path(file)
                .build();
        writer.deleteIfExists();
        final Closeable handle = decorated.installListener(writer);
        await(() -> lines(file).size() == 3);
        // The first tick writes one line per process. The worker's heap is 3543348019 / 6 =
        // 590558003.17, shown as 590558003.2, and its CPU is 1650 * 10 / 60000 = 0.275, shown as
        // 27.5.
        assertEquals(Arrays.asList(
                WORKER_KEYS + " heap-used=590558003.2 user-cpu=27.5",
                "2026-12-17 2026-12-17T15:01:00Z ProcessId=merge_server.alpha.2 Interval=1m Host=localhost"
                        + " ProcessName=merge_server heap-used=295279001.5 user-cpu=13.8",
                "2026-12-17 2026-12-17T15:01:00Z ProcessId=ingester.alpha.3 Interval=1m Host=localhost"
                        + " ProcessName=ingester heap-used=147639500.7 user-cpu=6.9"),
                lines(file));

        // Ticks that change nothing write nothing; a changed row writes its line alone.
        Thread.sleep(300);
        assertEquals(3, lines(file).size());
        // 1800 jiffies * 10 / 60000 = 0.3, so the new line has the new timestamp and user-cpu=30
        // only, because heap-used did not change.
        TestData.append(folder, "ProcessMetrics",
                "2026-12-17,2026-12-17T15:02:00Z,worker_1.alpha.1,Proc.UserJiffies,1m,6,1800");
        await(() -> lines(file).size() == 4);
        assertEquals(WORKER_KEYS.replace("15:01", "15:02") + " user-cpu=30", lines(file).get(3));

        // After close, an appended row and several ticks add no line.
        handle.close();
        TestData.append(folder, "ProcessMetrics",
                "2026-12-17,2026-12-17T15:03:00Z,worker_1.alpha.1,Proc.UserJiffies,1m,6,2400");
        Thread.sleep(500);
        assertEquals(4, lines(file).size());
    }

    private static List<String> lines(Path file) {
        try {
            // A missing file counts as no lines, so awaits can poll before the first write.
            return Files.exists(file) ? Files.readAllLines(file) : Collections.emptyList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
