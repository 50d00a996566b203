/*
 * Holds one static check that refuses a table whose columns differ from an expected definition;
 * the private constructor keeps the class from being instantiated.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.dataobjects.ColumnDefinition;
import com.illumon.iris.db.tables.TableDefinition;

import java.util.LinkedHashSet;
import java.util.Set;

final class Helper {

    private Helper() {}

    /**
     * Passes when both hold the same columns by name and type, in any order.
     */
    static void checkDefinition(TableDefinition expected, TableDefinition actual) {
        // Takes two set differences, so order doesn't matter and duplicate columns collapse. For
        // example, an expected Name:String against an actual Name:String plus Extra:long gives
        // missing [] and unexpected [Extra:long].
        final Set<ColumnDefinition<?>> missing = new LinkedHashSet<>(expected.getColumns());
        missing.removeAll(actual.getColumns());
        final Set<ColumnDefinition<?>> unexpected = new LinkedHashSet<>(actual.getColumns());
        unexpected.removeAll(expected.getColumns());
        if (!missing.isEmpty() || !unexpected.isEmpty()) {
            throw new IllegalArgumentException(
                    String.format("Unexpected table definition: missing %s, unexpected %s", missing, unexpected));
        }
    }
}
