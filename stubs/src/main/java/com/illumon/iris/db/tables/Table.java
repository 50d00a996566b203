// Stand-in for the host engine's API (not the host's code): the table operations the plug-in calls.
// Formulas are strings such as "New=Old", "Date=currentDateNy()" or "Value=Formula.compute(Interval, N, Sum)".
package com.illumon.iris.db.tables;

import com.illumon.iris.db.tables.select.MatchPair;
import com.illumon.iris.db.v2.select.SelectFilter;
import com.illumon.iris.db.v2.select.SourceColumn;
import com.illumon.iris.db.v2.sources.ColumnSource;

public interface Table {

    TableDefinition getDefinition();

    long size();

    /**
     * Reads the column at row keys 0 to size()-1, as the table holds them at read time.
     */
    <T> ColumnSource<T> getColumnSource(String name, Class<T> type);

    Table where(String... filters);

    Table where(SelectFilter... filters);

    /**
     * Keeps the rows whose values in these columns ("Name" or "Left=Right") appear in rightTable.
     */
    Table whereIn(Table rightTable, String... columnsToMatch);

    /**
     * Adds rightTable's other columns; each row must have exactly one match.
     */
    Table exactJoin(Table rightTable, String columnsToMatch);

    Table exactJoin(Table rightTable, String columnsToMatch, String columnsToAdd);

    /**
     * Adds rightTable's other columns; a row with no match gets nulls. No columns to match takes
     * the one right row.
     */
    Table naturalJoin(Table rightTable, String columnsToMatch);

    Table naturalJoin(Table rightTable, MatchPair[] columnsToMatch, MatchPair[] columnsToAdd);

    Table view(String... columns);

    Table view(SourceColumn... columns);

    Table update(String... columns);

    Table updateView(String... columns);

    Table selectDistinct(String... columns);

    Table selectDistinct(SourceColumn... columns);

    /**
     * Each pair is "New=Old".
     */
    Table renameColumns(String... pairs);

    Table dropColumns(String... columns);

    /**
     * The last row of each group of keys, in the order the groups first appear.
     */
    Table lastBy(String... keys);

    /**
     * Called on a trigger table: rightTable's rows as of the trigger's last tick (none before the
     * first), each with the trigger's last row appended.
     */
    Table snapshotIncremental(Table rightTable);
}
