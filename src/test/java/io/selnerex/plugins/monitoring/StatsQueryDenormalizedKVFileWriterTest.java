/*
 * Tests the key=value file writer on five hand-built rows that share one date, timestamp, process,
 * interval and set of decorations. handle writes them as a single line: date, timestamp,
 * ProcessId, Interval, the decorations that are present, then name=value pairs in row order.
 * Builder options rename the process and query-name keys, change the case of metric names, scale
 * bytes and change how the interval is shown.
 */
package io.selnerex.plugins.monitoring;

import static org.junit.Assert.assertEquals;

import com.illumon.iris.db.tables.utils.DBDateTime;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.OptionalLong;

import org.junit.Test;

public class StatsQueryDenormalizedKVFileWriterTest {

    private static StatsQueryResultsDecorated.Row row(String name, Unit unit, double value) {
        // Only name, unit and value vary between rows. host, processName, pqOwner and pqVersion
        // are empty, while pqSerial and pqName, which holds a space, are present.
        return new StatsQueryResultsDecorated.Row() {
            public String date() {
                return "2026-12-17";
            }

            public DBDateTime timestamp() {
                return TestData.time("2026-12-17T15:05:00Z");
            }

            public String processId() {
                return "p.1";
            }

            public Interval interval() {
                return Interval.T5m;
            }

            public Unit unit() {
                return unit;
            }

            public String name() {
                return name;
            }

            public double value() {
                return value;
            }

            public Optional<String> host() {
                return Optional.empty();
            }

            public Optional<String> processName() {
                return Optional.empty();
            }

            public OptionalLong pqSerial() {
                return OptionalLong.of(12);
            }

            public Optional<String> pqOwner() {
                return Optional.empty();
            }

            public Optional<String> pqName() {
                return Optional.of("My Query");
            }

            public OptionalLong pqVersion() {
                return OptionalLong.empty();
            }
        };
    }

    private static final List<StatsQueryResultsDecorated.Row> ROWS = Arrays.asList(
            row("gc-count", Unit.COUNT_PER_MIN, 2.5),
            row("resident-pages", Unit.PAGES, 3.5),
            row("user-cpu", Unit.CPU_PERC, 0.1234),
            row("parnew-time", Unit.TIME_PERCENT, 0.5),
            row("heap-used", Unit.BYTES, 1536));

    private static String write(ImmutableStatsQueryDenormalizedKVFileWriter.Builder builder) throws Exception {
        // A fresh directory ensures the file holds only this write.
        final Path file = Files.createTempDirectory("kv").resolve("stats.kv");
        builder.path(file).build().handle(ROWS);
        final List<String> lines = Files.readAllLines(file);
        // Five rows with the same date, timestamp and process merge into one line.
        assertEquals(1, lines.size());
        return lines.get(0);
    }

    @Test
    public void valuesAreFormattedByUnitAndAbsentDecorationsLeftOut() throws Exception {
        // Counts round half even; fractions print as percent; values with spaces are quoted.
        assertEquals("2026-12-17 2026-12-17T15:05:00Z ProcessId=p.1 Interval=5m PqSerial=12 PqName=\"My Query\""
                        + " gc-count=2 resident-pages=4 user-cpu=12.3 parnew-time=50 heap-used=1536",
                write(ImmutableStatsQueryDenormalizedKVFileWriter.builder()));
    }

    @Test
    public void optionsRenameScaleAndReformat() throws Exception {
        // KILO turns 1536 bytes into 1.5, SECONDS shows 5m as 300, and PascalCase turns gc-count
        // into GcCount. Only the ProcessId and PqName keys are renamed; PqSerial and Interval keep
        // their names.
        assertEquals("2026-12-17 2026-12-17T15:05:00Z pid=p.1 Interval=300 PqSerial=12 pq=\"My Query\""
                        + " GcCount=2 ResidentPages=4 UserCpu=12.3 ParnewTime=50 HeapUsed=1.5",
                write(ImmutableStatsQueryDenormalizedKVFileWriter.builder()
                        .toPascalCase(true)
                        .bytesUnit(StatsQueryDenormalizedKVFileWriter.BytesUnit.KILO)
                        .intervalFormat(StatsQueryDenormalizedKVFileWriter.IntervalFormat.SECONDS)
                        .processIdKey("pid")
                        .pqNameKey("pq")));
    }
}
