/*
 * Listens for batches of decorated stats rows and appends them to a text file as key=value lines.
 * handle groups the rows of a batch by date, timestamp, process, interval and process info,
 * keeping first-seen order. It then writes one line per group: date, timestamp, the process id and
 * interval keys, each optional key only when present, and one name=value pair per metric row. Date
 * and timestamp formats, number formats, byte scaling, interval rendering and key names all come
 * from overridable default accessors. Each call appends, so deleteIfExists is how a caller starts
 * from an empty file.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.iris.db.tables.utils.DBDateTime;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;

import org.immutables.value.Value;

/**
 * A {@link StatsQueryResultsDecorated.StatsQueryListener} that appends stats to {@link #path()} in a denormalized
 * key=value fashion, one line per process and interval.
 *
 * A line looks something like the following:
 *
 * <pre>
 * {@code
 * 2018-10-15 2018-10-15T15:13:49.007Z ProcessId=cq.hostname.1538944290.123456789 Interval=1m Host=hostname ProcessName=LiveQuery PqSerial=2 PqOwner=Owner PqName=Incr8 PqVersion=1 query.ApplyFilter-Where=8 query.GroupBy=1 query.Preload=1 query.Slice=5
 * }
 * </pre>
 */
@Value.Immutable
public abstract class StatsQueryDenormalizedKVFileWriter implements StatsQueryResultsDecorated.StatsQueryListener {

    /**
     * Grouping key built from all ten non-metric fields of a row; as an Immutables value type it
     * gets value-based equals and hashCode, so rows that agree on every field share one output
     * line.
     */
    @Value.Immutable
    static abstract class SystemOutListenerKey {

        public static SystemOutListenerKey of(StatsQueryResultsDecorated.Row row) {
            return ImmutableSystemOutListenerKey.builder()
                    .date(row.date())
                    .timestamp(row.timestamp())
                    .processId(row.processId())
                    .interval(row.interval())
                    .host(row.host())
                    .processName(row.processName())
                    .pqSerial(row.pqSerial())
                    .pqOwner(row.pqOwner())
                    .pqName(row.pqName())
                    .pqVersion(row.pqVersion())
                    .build();
        }

        public abstract String date();

        public abstract DBDateTime timestamp();

        public abstract String processId();

        public abstract Interval interval();

        public abstract Optional<String> host();

        public abstract Optional<String> processName();

        public abstract OptionalLong pqSerial();

        public abstract Optional<String> pqOwner();

        public abstract Optional<String> pqName();

        public abstract OptionalLong pqVersion();
    }

    /**
     * Divisors for scaling byte values; GIGA is 1073741824, which still fits in an int.
     */
    public enum BytesUnit {
        STANDARD(1), KILO(1024), MEGA(1024 * 1024), GIGA(1024 * 1024 * 1024);
        private final int numBytes;

        BytesUnit(int numBytes) {
            this.numBytes = numBytes;
        }

        /**
         * The cast to double avoids integer division, so 1536 bytes in KILO gives 1.5 rather than
         * 1.
         */
        public double fromBytes(long bytes) {
            return bytes / (double) numBytes;
        }

        public double fromBytes(double bytes) {
            return bytes / numBytes;
        }
    }

    /**
     * Chooses how the Interval value is written: STANDARD writes the metricsInterval() string,
     * such as 1m in the example line, and SECONDS writes the count of 10-second units times 10, so
     * an interval with 6 such units gives 60.
     */
    public enum IntervalFormat {
        STANDARD {
            @Override
            public String toString(Interval interval) {
                return interval.metricsInterval();
            }
        },
        SECONDS {
            @Override
            public String toString(Interval interval) {
                return Integer.toString(interval.getNumberOf10s() * 10);
            }
        };

        public abstract String toString(Interval interval);
    }

    public abstract Path path();

    /**
     * When true, metric names are rewritten by toPascalCase before being written.
     */
    @Value.Default
    public boolean toPascalCase() {
        return false;
    }

    @Value.Default
    public DateTimeFormatter dateFormatter() {
        return DateTimeFormatter.ISO_LOCAL_DATE;
    }

    @Value.Default
    public DateTimeFormatter timestampFormatter() {
        return DateTimeFormatter.ISO_INSTANT;
    }

    @Value.Default
    public ZoneId timestampZone() {
        return ZoneOffset.UTC;
    }

    @Value.Default
    public NumberFormat countFormat() {
        // No decimal places, so 2.6 is written as 3.
        return new DecimalFormat("0");
    }

    /**
     * With the multiplier and one optional decimal, 0.1234 becomes 12.34 and is written as 12.3.
     */
    @Value.Default
    public NumberFormat percentFormat() {
        // Values are fractions; the multiplier shows them as percent
        final DecimalFormat percentFormat = new DecimalFormat("0.#");
        percentFormat.setMultiplier(100);
        return percentFormat;
    }

    @Value.Default
    public NumberFormat bytesFormat() {
        // Applied after bytesUnit scaling, with at most one decimal place.
        return new DecimalFormat("0.#");
    }

    @Value.Default
    public BytesUnit bytesUnit() {
        return BytesUnit.STANDARD;
    }

    /**
     * Key names are written as given and are never quoted; only values get quoted.
     */
    @Value.Default
    public String processIdKey() {
        return "ProcessId";
    }

    @Value.Default
    public String intervalKey() {
        return "Interval";
    }

    @Value.Default
    public IntervalFormat intervalFormat() {
        return IntervalFormat.STANDARD;
    }

    @Value.Default
    public String hostKey() {
        return "Host";
    }

    @Value.Default
    public String processNameKey() {
        return "ProcessName";
    }

    @Value.Default
    public String pqSerialKey() {
        return "PqSerial";
    }

    @Value.Default
    public String pqOwnerKey() {
        return "PqOwner";
    }

    @Value.Default
    public String pqNameKey() {
        return "PqName";
    }

    @Value.Default
    public String pqVersionKey() {
        return "PqVersion";
    }

    /**
     * handle only ever appends, so calling this before the first batch starts a fresh file.
     */
    public final void deleteIfExists() throws IOException {
        Files.deleteIfExists(path());
    }

    @Override
    public final void handle(Collection<StatsQueryResultsDecorated.Row> rows) {
        // LinkedHashMap keeps the groups in the order their first row arrived; rows inside a group
        // keep their input order, and that order decides the order of the metric pairs on the
        // line.
        final Map<SystemOutListenerKey, List<StatsQueryResultsDecorated.Row>> map = new LinkedHashMap<>();
        for (StatsQueryResultsDecorated.Row row : rows) {
            map.computeIfAbsent(SystemOutListenerKey.of(row), (k) -> new ArrayList<>()).add(row);
        }

        final List<String> lines = new ArrayList<>(map.size());
        for (Map.Entry<SystemOutListenerKey, List<StatsQueryResultsDecorated.Row>> entry : map.entrySet()) {
            lines.add(toString(entry.getKey(), entry.getValue()));
        }

        try {
            // CREATE with APPEND makes the file if it is missing and adds every line followed by
            // the platform line separator; an IOException is rethrown unchecked from handle.
            Files.write(path(), lines, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND,
                    StandardOpenOption.WRITE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The date string must be ISO yyyy-MM-dd for LocalDate.parse, otherwise a
     * DateTimeParseException escapes; the timestamp is shifted to timestampZone before formatting.
     */
    private String toString(SystemOutListenerKey key, List<StatsQueryResultsDecorated.Row> rows) {
        final String basics = String.format("%s %s",
                dateFormatter().format(LocalDate.parse(key.date())),
                timestampFormatter().format(key.timestamp().getInstant().atZone(timestampZone())));

        final StringBuilder sb = new StringBuilder(basics);

        // Process id and interval are always written; the six process-info keys below appear only
        // when the row has them.
        append(sb, processIdKey(), key.processId());
        append(sb, intervalKey(), intervalFormat().toString(key.interval()));

        appendIf(sb, hostKey(), key.host());
        appendIf(sb, processNameKey(), key.processName());
        appendIf(sb, pqSerialKey(), key.pqSerial());
        appendIf(sb, pqOwnerKey(), key.pqOwner());
        appendIf(sb, pqNameKey(), key.pqName());
        appendIf(sb, pqVersionKey(), key.pqVersion());

        for (StatsQueryResultsDecorated.Row row : rows) {
            // Each metric pair uses the optionally PascalCased name and a value formatted
            // according to its unit.
            final String name = rename(row.name());
            sb.append(" ").append(name).append("=").append(toString(row.unit(), row.value()));
        }
        return sb.toString();
    }

    private String rename(String name) {
        if (!toPascalCase()) {
            return name;
        }
        return toPascalCase(name, '-');
    }

    /**
     * Drops every delimiter and uppercases the first character and each character after a
     * delimiter; for example query.ApplyFilter-Where becomes Query.ApplyFilterWhere, and repeated
     * or trailing delimiters simply vanish.
     */
    private static String toPascalCase(final CharSequence cs, final char delim) {
        final int length = cs.length();
        final StringBuilder sb = new StringBuilder(length);
        boolean convert = true;

        for (int i = 0; i < length; i++) {
            final char c = cs.charAt(i);
            if (delim == c) {
                convert = true;
            } else if (convert) {
                sb.append(Character.toUpperCase(c));
                convert = false;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * COUNT_PER_MIN and PAGES use countFormat, the two percent units use percentFormat, and the
     * two byte units are scaled by bytesUnit and then formatted, so 1572864 BYTES with MEGA gives
     * 1.5; any other unit falls back to Double.toString.
     */
    private String toString(Unit unit, double value) {
        switch (unit) {
            case COUNT_PER_MIN:
            case PAGES:
                return countFormat().format(value);
            case CPU_PERC:
            case TIME_PERCENT:
                return percentFormat().format(value);
            case BYTES:
            case BYTES_PER_MIN:
                return bytesFormat().format(bytesUnit().fromBytes(value));
            default:
                return Double.toString(value);
        }
    }

    /**
     * Writes the value's toString, which append quotes if it contains whitespace.
     */
    private static void appendIf(StringBuilder sb, String key, Optional<?> value) {
        if (value.isPresent()) {
            append(sb, key, value.get().toString());
        }
    }

    /**
     * A value with whitespace is wrapped in double quotes, for example PqName="My Query", so that
     * spaces don't split the pair.
     */
    private static void append(StringBuilder sb, String key, String str) {
        if (containsWhitespace(str)) {
            str = '"' + str + '"';
        }
        sb.append(" ").append(key).append('=').append(str);
    }

    /**
     * Long values are appended directly, because their digits never need quoting.
     */
    private static void appendIf(StringBuilder sb, String key, OptionalLong value) {
        if (value.isPresent()) {
            sb.append(" ").append(key).append("=").append(value.getAsLong());
        }
    }

    /**
     * Checks whole code points, so characters outside the Basic Multilingual Plane are tested as a
     * unit.
     */
    private static boolean containsWhitespace(final CharSequence cs) {
        return cs.codePoints().anyMatch(Character::isWhitespace);
    }
}
