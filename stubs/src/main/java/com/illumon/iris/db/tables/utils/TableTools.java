// Stand-in for the host engine's API (not the host's code): makes, merges and prints in-memory tables.
package com.illumon.iris.db.tables.utils;

import com.illumon.dataobjects.ColumnDefinition;
import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.TableDefinition;
import com.illumon.iris.db.v2.QueryTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.LongStream;

public class TableTools {

    /**
     * A named column of values, for newTable.
     */
    public static final class ColumnHolder {
        private final ColumnDefinition<?> definition;
        private final Object[] data;

        private ColumnHolder(String name, Class<?> type, Object[] data) {
            this.definition = new ColumnDefinition<>(name, type);
            this.data = data;
        }
    }

    public static ColumnHolder stringCol(String name, String... data) {
        return new ColumnHolder(name, String.class, data);
    }

    /**
     * The column's type is the array's component type, e.g. Unit for col("Unit", Unit.BYTES).
     */
    @SafeVarargs
    public static <T> ColumnHolder col(String name, T... data) {
        return new ColumnHolder(name, data.getClass().getComponentType(), data);
    }

    public static Table newTable(ColumnHolder... columns) {
        final int size = columns.length == 0 ? 0 : columns[0].data.length;
        if (Arrays.stream(columns).anyMatch(c -> c.data.length != size)) {
            throw new IllegalArgumentException("Columns differ in length");
        }
        return QueryTable.source(
                new TableDefinition(Arrays.stream(columns).map(c -> c.definition).collect(Collectors.toList())),
                IntStream.range(0, size)
                        .mapToObj(i -> Arrays.stream(columns).map(c -> c.data[i]).toArray())
                        .collect(Collectors.toList()));
    }

    /**
     * size rows of nulls.
     */
    public static Table emptyTable(long size, TableDefinition definition) {
        return QueryTable.source(definition, LongStream.range(0, size)
                .mapToObj(i -> new Object[definition.getColumns().size()])
                .collect(Collectors.toList()));
    }

    /**
     * The tables' rows one after another; all must have the same definition.
     */
    public static Table merge(List<Table> tables) {
        return QueryTable.merge(tables);
    }

    /**
     * Prints the table as it is now, a null as an empty cell.
     */
    public static void show(Table table) {
        final List<String[]> lines = new ArrayList<>();
        lines.add(table.getDefinition().getColumns().stream().map(ColumnDefinition::getName).toArray(String[]::new));
        for (Object[] row : ((QueryTable) table).getRows()) {
            lines.add(Arrays.stream(row).map(v -> v == null ? "" : v.toString()).toArray(String[]::new));
        }
        final int[] widths = IntStream.range(0, lines.get(0).length)
                .map(i -> lines.stream().mapToInt(l -> l[i].length()).max().orElse(0))
                .toArray();
        for (String[] line : lines) {
            System.out.println(IntStream.range(0, line.length)
                    .mapToObj(i -> String.format("%-" + Math.max(1, widths[i]) + "s", line[i]))
                    .collect(Collectors.joining(" | ")));
        }
    }
}
