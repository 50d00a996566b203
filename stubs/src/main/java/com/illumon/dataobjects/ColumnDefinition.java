// Stand-in for the host engine's API (not the host's code): a column's name and type.
package com.illumon.dataobjects;

import java.util.Objects;

/**
 * Pairs a required name and data type; equality and hashing use both, and toString prints
 * name:SimpleName.
 */
public class ColumnDefinition<T> {
    private final String name;
    private final Class<T> dataType;

    public ColumnDefinition(String name, Class<T> dataType) {
        this.name = Objects.requireNonNull(name);
        this.dataType = Objects.requireNonNull(dataType);
    }

    public String getName() {
        return name;
    }

    public Class<T> getDataType() {
        return dataType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColumnDefinition && name.equals(((ColumnDefinition<?>) o).name)
                && dataType.equals(((ColumnDefinition<?>) o).dataType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, dataType);
    }

    @Override
    public String toString() {
        return name + ":" + dataType.getSimpleName();
    }
}
