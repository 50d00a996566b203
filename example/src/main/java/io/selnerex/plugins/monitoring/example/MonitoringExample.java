/*
 * Opens a Database on the folder given as the first argument, or "stubs/data" under the working
 * directory, and runs three jobs on it in turn. The process dashboard is built and printed once
 * some row has a heap_used_1m value. The basic stats query, decorated over 14 days, gets a
 * key=value file writer as a listener until the file appears, and the file is then printed and
 * deleted. The graph dashboard runs on processes started on the current date, and every parameter
 * of the default query scope is then printed. Each wait goes through await, which polls and gives
 * up without an error.
 */
package io.selnerex.plugins.monitoring.example;

import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.databases.Database;
import com.illumon.iris.db.tables.select.QueryScope;
import com.illumon.iris.db.tables.utils.TableTools;

import io.selnerex.plugins.monitoring.ImmutableStatsQueryBasic;
import io.selnerex.plugins.monitoring.ImmutableStatsQueryDenormalizedKVFileWriter;
import io.selnerex.plugins.monitoring.ProcessDashboard;
import io.selnerex.plugins.monitoring.ProcessIdDecorationTable;
import io.selnerex.plugins.monitoring.StatsGraphDashboard;
import io.selnerex.plugins.monitoring.StatsQueryDenormalizedKVFileWriter;
import io.selnerex.plugins.monitoring.StatsQueryResultsDecorated;

import java.io.Closeable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.function.BooleanSupplier;
import java.util.stream.LongStream;

/**
 * Does the host console's part, and no more: opens the stand-in Database on a data folder (the
 * first argument, by default the shipped sample stubs/data) and runs the plug-in's jobs on it.
 */
public class MonitoringExample {

    public static void main(String[] args) throws Exception {
        final Database db = new Database(Paths.get(args.length > 0 ? args[0] : "stubs/data"));

        System.out.println("== ProcessDashboard.execute(db), once its stats snapshot has ticked");
        final Table dashboard = ProcessDashboard.execute(db).table();
        // Passes as soon as any one row has a non-null heap_used_1m. Both the size and the column
        // are read again on each poll, so rows that arrive later are also seen.
        await(() -> LongStream.range(0, dashboard.size())
                .anyMatch(i -> dashboard.getColumnSource("heap_used_1m", Double.class).get(i) != null));
        TableTools.show(dashboard);

        System.out.println("\n== StatsQueryBasic with decorated(14) and a key=value file writer");
        final StatsQueryResultsDecorated decorated = ImmutableStatsQueryBasic.builder()
                .db(db)
                .startupTime(Instant.EPOCH)
                .tickInterval(Duration.ofSeconds(1))
                .build()
                .execute()
                .decorated(14);
        // createTempFile leaves an empty file at the path, and deleteIfExists below removes it, so
        // the file exists again only once the writer has written something.
        final Path file = Files.createTempFile("stats", ".kv");
        final StatsQueryDenormalizedKVFileWriter writer = ImmutableStatsQueryDenormalizedKVFileWriter.builder()
                .path(file)
                .build();
        writer.deleteIfExists();
        // Closing the listener when the block ends stops further writes before the file is read.
        // If the file never appears within the wait, readAllLines below throws
        // NoSuchFileException.
        try (Closeable listener = decorated.installListener(writer)) {
            await(() -> Files.exists(file));
        }
        Files.readAllLines(file).forEach(System.out::println);
        Files.delete(file);

        System.out.println("\n== StatsGraphDashboard.execute(db, processIds) on today's processes");
        // The return value is not kept; the figures are read back from the default query scope
        // below.
        StatsGraphDashboard.execute(db, ProcessIdDecorationTable.ofStartedCurrentDateNy(db));
        final QueryScope scope = QueryScope.getDefaultInstance();
        for (String name : scope.getParamNames()) {
            System.out.println(name + ": " + scope.readParamValue(name));
        }
    }

    /**
     * Waits up to 30 seconds for the condition, which a tick makes true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is fixed once, so the condition is checked for about 30 seconds at 100 ms
        // steps. When time runs out the method returns normally, and the caller goes on with
        // whatever state the tables reached.
        final long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
    }
}
