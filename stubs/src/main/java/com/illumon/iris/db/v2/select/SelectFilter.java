// Stand-in for the host engine's API (not the host's code): a row filter.
package com.illumon.iris.db.v2.select;

import com.illumon.iris.db.tables.TableDefinition;

import java.util.function.Predicate;

public interface SelectFilter {

    /**
     * The test of one row of a table with this definition.
     */
    Predicate<Object[]> init(TableDefinition definition);
}
