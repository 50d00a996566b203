// Stand-in for the host engine's API (not the host's code): keeps rows whose column equals one of the values.
package com.illumon.iris.db.v2.select;

import com.illumon.iris.db.tables.TableDefinition;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public class MatchFilter implements SelectFilter {
    private final String column;
    private final List<Object> values;

    public MatchFilter(String column, Object... values) {
        this.column = column;
        this.values = Arrays.asList(values);
    }

    @Override
    public Predicate<Object[]> init(TableDefinition definition) {
        final int index = definition.index(column);
        return row -> values.contains(row[index]);
    }
}
