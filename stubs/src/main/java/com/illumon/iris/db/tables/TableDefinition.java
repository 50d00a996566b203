// Stand-in for the host engine's API (not the host's code): the ordered columns of a table.
package com.illumon.iris.db.tables;

import com.illumon.dataobjects.ColumnDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TableDefinition {
    private final List<ColumnDefinition<?>> columns;

    public TableDefinition(List<? extends ColumnDefinition<?>> columns) {
        this.columns = Collections.unmodifiableList(new ArrayList<>(columns));
    }

    public List<ColumnDefinition<?>> getColumns() {
        return columns;
    }

    /**
     * The position of a column equal by name and type, or -1.
     */
    public int getColumnIndex(ColumnDefinition<?> column) {
        return columns.indexOf(column);
    }

    /**
     * The position of the last column of that name, or -1; later columns hide earlier ones.
     */
    public int indexOf(String name) {
        for (int i = columns.size() - 1; i >= 0; i--) {
            if (columns.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Like indexOf, but a missing column is an error.
     */
    public int index(String name) {
        final int i = indexOf(name);
        if (i < 0) {
            throw new IllegalArgumentException("No column " + name + " in " + columns);
        }
        return i;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TableDefinition && columns.equals(((TableDefinition) o).columns);
    }

    @Override
    public int hashCode() {
        return columns.hashCode();
    }

    @Override
    public String toString() {
        return columns.toString();
    }
}
