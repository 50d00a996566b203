// Stand-in for the host engine (not the host's code): a database of CSV files, one table per
// <folder>/<namespace>/<table>.csv. A header cell is Name (String) or Name:long, Name:double or
// Name:DBDateTime (an ISO-8601 instant); an empty cell is null. Each tick of a time table rereads the
// files that changed since they were read.
package com.illumon.iris.db.tables.databases;

import com.illumon.dataobjects.ColumnDefinition;
import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.TableDefinition;
import com.illumon.iris.db.tables.utils.DBDateTime;
import com.illumon.iris.db.v2.QueryTable;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class Database {
    private final Path folder;
    private final Map<Path, CsvFile> opened = new LinkedHashMap<>();

    public Database(Path folder) {
        this.folder = folder;
    }

    /**
     * The host engine's i reads intraday data from its own store. This stub instead opens a CSV
     * once per path and returns that same table on later calls, so file changes reach it only on a
     * time-table tick.
     */
    public synchronized Table i(String namespace, String tableName) {
        return opened.computeIfAbsent(folder.resolve(namespace).resolve(tableName + ".csv"), CsvFile::new).table;
    }

    /**
     * A table of one Timestamp column that gains a row every period, the first after one period,
     * on a background thread.
     */
    public Table timeTable(long periodNanos) {
        final QueryTable timer = QueryTable.source(new TableDefinition(
                Collections.singletonList(new ColumnDefinition<>("Timestamp", DBDateTime.class))), new ArrayList<>());
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
            final Thread thread = new Thread(r, "timeTable");
            thread.setDaemon(true);
            return thread;
        });
        executor.scheduleAtFixedRate(() -> {
            try {
                QueryTable.tick(() -> {
                    final List<Object[]> rows = new ArrayList<>(timer.getRows());
                    rows.add(new Object[]{DBDateTime.of(Instant.now())});
                    timer.setRows(rows);
                    final List<QueryTable> changed = reread();
                    changed.add(timer);
                    return changed;
                });
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, periodNanos, periodNanos, TimeUnit.NANOSECONDS);
        return timer;
    }

    private synchronized List<QueryTable> reread() {
        return opened.values().stream().filter(CsvFile::reread).map(f -> f.table).collect(Collectors.toList());
    }

    private static final class CsvFile {
        private final Path path;
        private final List<ColumnDefinition<?>> columns;
        private final QueryTable table;
        private List<Object> stamp;

        CsvFile(Path path) {
            this.path = path;
            this.stamp = stamp();
            final List<String> lines = lines();
            if (lines.isEmpty()) {
                throw new IllegalArgumentException("No header in " + path);
            }
            this.columns = cells(lines.get(0)).stream().<ColumnDefinition<?>>map(cell -> {
                final String[] parts = cell.trim().split(":", 2);
                final Class<?> type = parts.length == 1 ? String.class : type(parts[1]);
                return new ColumnDefinition<>(parts[0], type);
            }).collect(Collectors.toList());
            this.table = QueryTable.source(new TableDefinition(columns), rows(lines));
        }

        /**
         * Reads the file again if it changed since it was read, and tells whether it did.
         */
        boolean reread() {
            final List<Object> now = stamp();
            if (now.equals(stamp)) {
                return false;
            }
            stamp = now;
            table.setRows(rows(lines()));
            return true;
        }

        private List<Object> stamp() {
            try {
                return Arrays.asList(Files.getLastModifiedTime(path), Files.size(path));
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read table " + path, e);
            }
        }

        private List<String> lines() {
            try {
                return Files.readAllLines(path, StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read table " + path, e);
            }
        }

        private List<Object[]> rows(List<String> lines) {
            return lines.stream().skip(1).filter(line -> !line.trim().isEmpty()).map(line -> {
                final List<String> cells = cells(line);
                if (cells.size() != columns.size()) {
                    throw new IllegalArgumentException("Expected " + columns.size() + " cells in " + path + ": " + line);
                }
                return IntStream.range(0, cells.size())
                        .mapToObj(i -> parse(cells.get(i), columns.get(i).getDataType()))
                        .toArray();
            }).collect(Collectors.toList());
        }
    }

    private static Class<?> type(String name) {
        switch (name) {
            case "long":
                return long.class;
            case "double":
                return double.class;
            case "DBDateTime":
                return DBDateTime.class;
            default:
                throw new IllegalArgumentException("Unknown column type " + name);
        }
    }

    private static Object parse(String cell, Class<?> type) {
        // An empty cell gives a Java null even in long and double columns, whereas the host engine
        // holds nulls in primitive columns as sentinel values.
        if (cell.isEmpty()) {
            return null;
        }
        if (type == long.class) {
            return Long.parseLong(cell);
        }
        if (type == double.class) {
            return Double.parseDouble(cell);
        }
        return type == DBDateTime.class ? DBDateTime.of(Instant.parse(cell)) : cell;
    }

    /**
     * Splits a line at commas outside double quotes; "" inside quotes is one quote.
     */
    private static List<String> cells(String line) {
        final List<String> cells = new ArrayList<>();
        final StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            final char c = line.charAt(i);
            if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                cell.append(c);
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                cells.add(cell.toString());
                cell.setLength(0);
            } else {
                cell.append(c);
            }
        }
        cells.add(cell.toString());
        return cells;
    }
}
