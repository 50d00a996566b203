/*
 * Tests how ProcessIdDecorationTable selects processes: by start date, by process name, by metrics
 * timestamp, by a given id, or by persistent query. It also covers combining selections with
 * decorations, and joining a decoration onto another table without losing rows. The internal
 * decoration query turns chosen process-info keys into typed columns, and its day count sets how
 * far back process info is read. copyWithYesterday gives a folder holding an extra earlier run.
 */
package io.selnerex.plugins.monitoring;

import static io.selnerex.plugins.monitoring.TestData.INGESTER;
import static io.selnerex.plugins.monitoring.TestData.MERGE;
import static io.selnerex.plugins.monitoring.TestData.WORKER;
import static io.selnerex.plugins.monitoring.TestData.cell;
import static io.selnerex.plugins.monitoring.TestData.column;
import static io.selnerex.plugins.monitoring.TestData.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.illumon.dataobjects.ColumnDefinition;
import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.databases.Database;
import com.illumon.iris.db.tables.utils.DBDateTime;
import com.illumon.iris.db.tables.utils.TableTools;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ProcessIdDecorationTest {

    @Test
    public void processesAreChosenCombinedAndDecoratedOnto() {
        final Database db = TestData.sample();
        // Selecting by start date on the current date gives all three sample processes.
        assertEquals(Arrays.asList(WORKER, MERGE, INGESTER),
                column(ProcessIdDecorationTable.ofStartedCurrentDateNy(db).table(), "ProcessId"));
        assertEquals(Collections.singletonList(MERGE),
                column(ProcessIdDecorationTable.ofProcessName(db, "merge_server").table(), "ProcessId"));
        // empty() has no rows, so adding it to a combination adds no ids.
        assertEquals(0, ProcessIdDecorationTable.empty().table().size());

        // Every id once, in first-seen order, with each decoration joined on.
        final Table combined = ProcessIdDecorationTable.combine(
                Arrays.asList(ProcessIdDecorationTable.ofProcessName(db, "merge_server"),
                        ProcessIdDecorationTable.ofMetricsTimestamp(db),
                        ProcessIdDecorationTable.of("other.host.9")),
                Arrays.asList(ProcessIdDecorationTable.ofMetricsTimestamp(db), ProcessIdDecorationTable.empty()))
                .table();
        assertEquals(Arrays.asList(MERGE, WORKER, INGESTER, "other.host.9"), column(combined, "ProcessId"));
        assertEquals(time("2026-12-17T15:01:00Z"), cell(combined, "MetricsTimestamp", WORKER));
        // An id with no match in a decoration keeps its row and gets null there.
        assertNull(cell(combined, "MetricsTimestamp", "other.host.9"));

        // decorateOnto keeps every row of the target, so an id unknown to the decoration still
        // appears, with null.
        final Table onto = ProcessIdDecorationTable.ofMetricsTimestamp(db)
                .decorateOnto(TableTools.newTable(TableTools.stringCol("ProcessId", INGESTER, "gone.host.1")));
        assertEquals(Arrays.asList(time("2026-12-17T15:01:00Z"), null), column(onto, "MetricsTimestamp"));

        // A table without a ProcessId column is refused when it is wrapped.
        assertThrows(IllegalArgumentException.class,
                () -> ImmutableProcessIdDecorationTable.of(TableTools.newTable(TableTools.stringCol("Id", WORKER))));
    }

    @Test
    public void ofPqFindsTheProcessesOfAQueryByAnyOfItsNamesSinceADate() throws Exception {
        final Database db = new Database(TestData.copyWithYesterday());
        // Serial 7 was first named "Risk Draft"; its latest name is shown.
        final Table today = ProcessIdDecorationTable.ofPQ(db, "alice", "Risk Draft").table();
        assertEquals(Collections.singletonList(WORKER), column(today, "ProcessId"));
        assertEquals(7L, cell(today, "PqSerial", WORKER));
        assertEquals("alice", cell(today, "PqOwner", WORKER));
        assertEquals("Risk Report", cell(today, "PqName", WORKER));
        // With a since date before today, both the current run and the earlier run of the same
        // query are found, the current one first.
        assertEquals(Arrays.asList(WORKER, "worker_1.alpha.0"),
                column(ProcessIdDecorationTable.ofPQ(db, "alice", "Risk Report", "2026-12-16").table(), "ProcessId"));
        // An owner and name pair that matches nothing gives an empty table rather than an error.
        assertEquals(0, ProcessIdDecorationTable.ofPQ(db, "bob", "Intraday Merge").table().size());
        // With only the database set, the defaults select just the worker's query run from the
        // current day.
        assertEquals(Collections.singletonList(WORKER),
                column(ImmutableProcessIdPqDecorationQuery.builder().db(db).build().execute().table(), "ProcessId"));

        // The owner/name filter's columns are checked at build(); a single Owner column is
        // refused.
        assertThrows(IllegalArgumentException.class, () -> ImmutableProcessIdPqDecorationQuery.builder()
                .db(db)
                .pqOwnerNameFilter(TableTools.newTable(TableTools.stringCol("Owner", "alice")))
                .build());
    }

    @Test
    public void internalDecorationGivesEachKeyAsATypedColumn() {
        // Each key becomes one column after ProcessId, in the order added, with its own type and
        // column name; for example, hostname gives Host and canonicalHostname gives CanonicalHost.
        final Table t = ImmutableProcessIdInternalDecorationQuery.builder()
                .db(TestData.sample())
                .addKeys(ProcessInfoKeyDescriptor.pid(), ProcessInfoKeyDescriptor.heapMax(),
                        ProcessInfoKeyDescriptor.pqSerial(), ProcessInfoKeyDescriptor.startTime(),
                        ProcessInfoKeyDescriptor.hostname(), ProcessInfoKeyDescriptor.canonicalHostname())
                .numDays(1)
                .build()
                .execute()
                .table();
        assertEquals(Arrays.asList(new ColumnDefinition<>("ProcessId", String.class),
                new ColumnDefinition<>("Pid", long.class), new ColumnDefinition<>("HeapMax", long.class),
                new ColumnDefinition<>("PqSerial", long.class), new ColumnDefinition<>("StartTime", DBDateTime.class),
                new ColumnDefinition<>("Host", String.class), new ColumnDefinition<>("CanonicalHost", String.class)),
                t.getDefinition().getColumns());
        assertEquals(39810L, cell(t, "Pid", MERGE));
        assertEquals(2147483648L, cell(t, "HeapMax", INGESTER));
        assertEquals(7L, cell(t, "PqSerial", WORKER));
        // Merge has no query serial, so its cell is null rather than a default number.
        assertNull(cell(t, "PqSerial", MERGE));
        assertEquals(time("2026-12-17T13:05:00Z"), cell(t, "StartTime", MERGE));
        assertEquals("localhost", cell(t, "Host", WORKER));
        // The canonical host depends on the machine's name resolution, so the expected value comes
        // from the same function, which StatsQuery.getHost also matches.
        assertEquals(ProcessInfoKeyDescriptor.getCanonicalHost("localhost"), cell(t, "CanonicalHost", WORKER));
        assertEquals(ProcessInfoKeyDescriptor.getCanonicalHost("localhost"), StatsQuery.getHost("localhost"));
    }

    @Test
    public void numDaysSetsHowFarBackProcessInfoIsRead() throws Exception {
        // One builder is reused; each numDays call replaces the earlier value before a fresh
        // build.
        final ImmutableProcessIdInternalDecorationQuery.Builder builder = ImmutableProcessIdInternalDecorationQuery
                .builder()
                .db(new Database(TestData.copyWithYesterday()))
                .addKeys(ProcessInfoKeyDescriptor.processName(), ProcessInfoKeyDescriptor.canonicalHostname());
        // One day reads only the current day's three processes; two days also reach the earlier
        // run.
        assertEquals(3, builder.numDays(1).build().execute().table().size());
        final Table twoDays = builder.numDays(2).build().execute().table();
        assertEquals("worker_1", cell(twoDays, "ProcessName", "worker_1.alpha.0"));
        // The earlier run logged no hostname, so it has none to resolve.
        assertNull(cell(twoDays, "CanonicalHost", "worker_1.alpha.0"));
        // Zero days is refused at build().
        assertThrows(IllegalArgumentException.class, () -> builder.numDays(0).build());
    }
}
