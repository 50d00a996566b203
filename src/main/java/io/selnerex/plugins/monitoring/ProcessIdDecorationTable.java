/*
 * Wraps a query-engine table that must contain a String ProcessId column, so any instance can be
 * joined onto another table keyed by process id. Static factories build instances from
 * ProcessInfo, PQ owner and name, process name or metrics; combine unions several id tables and
 * joins decoration tables onto the result. The check runs whenever an instance is created through
 * the generated of(), so a table lacking ProcessId fails at construction instead of at join time.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.dataobjects.ColumnDefinition;
import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.TableDefinition;
import com.illumon.iris.db.tables.databases.Database;
import com.illumon.iris.db.tables.utils.TableTools;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.immutables.value.Value;

@Value.Immutable(builder = false, copy = false)
public abstract class ProcessIdDecorationTable {

    /**
     * Shared key column for every join here; checkDefinition tests tables against this definition.
     */
    public static final ColumnDefinition<String> PROCESS_ID_DEF = new ColumnDefinition<>("ProcessId", String.class);

    /**
     * Zero rows and only the key column: as a decoration it adds no columns, and as an id source
     * it adds no ids.
     */
    public static ProcessIdDecorationTable empty() {
        return ImmutableProcessIdDecorationTable.of(TableTools.emptyTable(0,
                new TableDefinition(Collections.singletonList(PROCESS_ID_DEF))));
    }

    /**
     * One-row table holding just the given id, usable as an id source for combine.
     */
    public static ProcessIdDecorationTable of(String processId) {
        return ImmutableProcessIdDecorationTable.of(TableTools.newTable(
                TableTools.stringCol(PROCESS_ID_DEF.getName(), processId)));
    }

    /**
     * Distinct ids of processes with any ProcessInfo row dated currentDateNy().
     */
    public static ProcessIdDecorationTable ofStartedCurrentDateNy(Database db) {
        return ImmutableProcessIdDecorationTable.of(db.i("DbInternal", "ProcessInfo")
                .where("Date=currentDateNy()")
                .selectDistinct("ProcessId=Id"));
    }

    public static ProcessIdDecorationTable ofPQ(Database db, String pqOwner, String pqName) {
        return ImmutableProcessIdPqQueryBasic.builder()
                .db(db)
                .owner(pqOwner)
                .name(pqName)
                .build()
                .execute();
    }

    /**
     * since becomes a Date>= lower bound instead of the current-date filter used by the other
     * overload.
     */
    public static ProcessIdDecorationTable ofPQ(Database db, String pqOwner, String pqName, String since) {
        return ImmutableProcessIdPqQueryBasic.builder()
                .db(db)
                .owner(pqOwner)
                .name(pqName)
                .since(since)
                .build()
                .execute();
    }

    public static ProcessIdDecorationTable ofProcessName(Database db, String processName) {
        return ImmutableProcessIdProcessNameQueryBasic.of(db, processName).execute();
    }

    public static ProcessIdDecorationTable ofMetricsTimestamp(Database db) {
        return ImmutableProcessIdMetricsTimestampDecorationQuery.of(db).execute();
    }

    /**
     * Example: id tables {A,B} and {B,C} merge to A,B,B,C and selectDistinct leaves A,B,C; each
     * decoration is then natural-joined in list order, keeping all three rows and leaving nulls
     * where a decoration has no row for an id.
     */
    public static ProcessIdDecorationTable combine(List<ProcessIdDecorationTable> forIds, List<ProcessIdDecorationTable> forDecoration) {
        List<Table> processIds = forIds.stream()
                .map(ProcessIdDecorationTable::table)
                .map(t -> t.view(PROCESS_ID_DEF.getName()))
                .collect(Collectors.toList());
        Table joined = TableTools.merge(processIds).selectDistinct(PROCESS_ID_DEF.getName());
        for (ProcessIdDecorationTable pidt : forDecoration) {
            joined = joined.naturalJoin(pidt.table(), PROCESS_ID_DEF.getName());
        }
        return ImmutableProcessIdDecorationTable.of(joined);
    }

    @Value.Parameter
    public abstract Table table();

    /**
     * Keeps every row of other and appends this table's non-key columns; other needs a ProcessId
     * column.
     */
    public final Table decorateOnto(Table other) {
        return other.naturalJoin(table(), PROCESS_ID_DEF.getName());
    }

    @Value.Check
    final void checkDefinition() {
        if (table().getDefinition().getColumnIndex(PROCESS_ID_DEF) < 0) {
            throw new IllegalArgumentException("ProcessId column not found");
        }
    }
}
