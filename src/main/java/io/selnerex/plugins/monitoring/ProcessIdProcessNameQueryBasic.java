/*
 * Lists ids of processes whose ProcessInfo rows dated currentDateNy() record a process.name
 * exactly equal to processName; several processes sharing that name each give a row. The result
 * holds only ProcessId, renamed from Id, so it serves as an id source.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.databases.Database;
import com.illumon.iris.db.v2.select.MatchFilter;
import com.illumon.iris.db.v2.select.SourceColumn;

import org.immutables.value.Value;

@Value.Immutable(builder = false, copy = false)
public abstract class ProcessIdProcessNameQueryBasic {
    @Value.Parameter
    public abstract Database db();

    @Value.Parameter
    public abstract String processName();

    public final ProcessIdDecorationTable execute() {
        final Table processInfo = db().i("DbInternal", "ProcessInfo")
                .where("Date=currentDateNy()");
        return ImmutableProcessIdDecorationTable.of(ProcessInfoKeyDescriptor.processName().applyFilter(processInfo)
                .where(new MatchFilter("Value", processName()))
                .view(new SourceColumn("Id", "ProcessId")));
    }
}
