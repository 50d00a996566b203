/*
 * Helpers for tests over the sample CSV tables: a Database over the shared sample folder, writable
 * temporary copies of three DbInternal tables, and readers for a table's columns and cells. copy
 * and copyWithYesterday return the root folder, which a test hands to a new Database. append then
 * adds lines to a copied CSV, and the Database picks them up on a later time-table tick. await
 * polls a condition every 50 ms for up to 30 seconds, so a test can wait for such a tick to land.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.databases.Database;
import com.illumon.iris.db.tables.utils.DBDateTime;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

/**
 * The shipped sample stubs/data, dated 2026-12-17, the currentDateNy that the build sets.
 */
final class TestData {
    static final String WORKER = "worker_1.alpha.1";
    static final String MERGE = "merge_server.alpha.2";
    static final String INGESTER = "ingester.alpha.3";
    /**
     * A relative path, so it resolves against the working directory the tests run in.
     */
    static final Path SAMPLE = Paths.get("stubs/data");

    static Database sample() {
        return new Database(SAMPLE);
    }

    /**
     * A copy of the sample that a test may change.
     */
    static Path copy() throws IOException {
        // The files must sit in a DbInternal subfolder because Database finds a table at
        // folder/namespace/table.csv. That is why the parent of this folder is returned.
        final Path folder = Files.createTempDirectory("data").resolve("DbInternal");
        Files.createDirectories(folder);
        for (String table : Arrays.asList("ProcessInfo", "ProcessMetrics", "PersistentQueryConfigurationLogV2")) {
            Files.copy(SAMPLE.resolve("DbInternal").resolve(table + ".csv"), folder.resolve(table + ".csv"));
        }
        return folder.getParent();
    }

    /**
     * A copy with yesterday's rows of an earlier run of worker_1, launched by the same PQ.
     */
    static Path copyWithYesterday() throws IOException {
        final Path folder = copy();
        // Each line needs as many cells as the copied header, or Database throws when it reads the
        // file.
        append(folder, "ProcessInfo",
                "2026-12-16,worker_1.alpha.0,runtime-mx.sys-props,process.name,worker_1",
                "2026-12-16,worker_1.alpha.0,env-var,PQ_SERIAL,7");
        return folder;
    }

    /**
     * APPEND without CREATE needs the file to exist already, so folder should come from copy().
     * The copied CSV should end in a line break, or the first appended line joins its last row.
     */
    static void append(Path folder, String table, String... lines) throws IOException {
        Files.write(folder.resolve("DbInternal").resolve(table + ".csv"), Arrays.asList(lines),
                StandardOpenOption.APPEND);
    }

    static DBDateTime time(String instant) {
        return DBDateTime.of(Instant.parse(instant));
    }

    /**
     * Reads row keys 0 to size()-1 in order, so list positions are row positions, which cell
     * relies on.
     */
    static List<Object> column(Table table, String column) {
        return LongStream.range(0, table.size())
                .mapToObj(i -> table.getColumnSource(column, Object.class).get(i))
                .collect(Collectors.toList());
    }

    /**
     * The value in column of the row of processId.
     */
    static Object cell(Table table, String column, String processId) {
        // indexOf finds the first matching row, so when a ProcessId repeats only its first row is
        // read.
        final int row = column(table, "ProcessId").indexOf(processId);
        if (row < 0) {
            throw new AssertionError("No row for " + processId);
        }
        return table.getColumnSource(column, Object.class).get(row);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time. A condition that is already true returns at once
        // without sleeping.
        final long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            Thread.sleep(50);
        }
    }
}
