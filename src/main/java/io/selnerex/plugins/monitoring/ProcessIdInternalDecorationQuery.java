/*
 * Reads the ProcessInfo key/value rows of the last numDays dates and turns the chosen keys into
 * one column per descriptor, one row per process id. Each descriptor adds its column through a
 * natural join and then, if it has a formula, rewrites that column before the next descriptor is
 * joined.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.databases.Database;
import com.illumon.iris.db.tables.select.MatchPair;
import com.illumon.iris.db.tables.utils.DBTimeUtils;
import com.illumon.iris.db.tables.utils.TableTools;

import java.time.LocalDate;
import java.util.List;

import org.immutables.value.Value;

@Value.Immutable
public abstract class ProcessIdInternalDecorationQuery {
    /**
     * Public and static because the Date filter string calls it by its full name from inside the
     * query engine; returns today minus daysAgo as LocalDate's ISO text.
     */
    public static String daysAgoNy(int daysAgo) {
        return LocalDate.parse(DBTimeUtils.currentDateNy()).minusDays(daysAgo).toString();
    }

    public abstract Database db();

    public abstract List<ProcessInfoKeyDescriptor> keys();

    public abstract int numDays();

    public final ProcessIdDecorationTable execute() {
        final String filterStr;
        // numDays 14 gives daysAgoNy(13), covering today and the 13 earlier dates; 1 compares
        // against today directly.
        if (numDays() == 1) {
            filterStr = "Date=currentDateNy()";
        } else {
            filterStr = String.format("Date>=io.selnerex.plugins.monitoring.ProcessIdInternalDecorationQuery.daysAgoNy(%d)",
                    numDays() - 1);
        }
        final Table pi = db().i("DbInternal", "ProcessInfo")
                .where(filterStr)
                .updateView("ProcessId=Id");
        // Keeps only rows whose (Type, Key) pair appears in filter(), so each join below reads a
        // smaller table.
        final Table keys = pi.whereIn(filter(), "Type", "Key");
        // Base rows come from every process in the window, including processes with none of the
        // wanted keys; their columns stay null.
        Table decorated = pi.selectDistinct("ProcessId");
        for (ProcessInfoKeyDescriptor desc : keys()) {
            decorated = decorated.naturalJoin(desc.applyFilter(keys),
                    new MatchPair[]{new MatchPair("ProcessId", "ProcessId")},
                    new MatchPair[]{new MatchPair(desc.rename(), "Value")});
            if (desc.formula().isPresent()) {
                // For pid this yields Pid=isNull(Pid) ? NULL_LONG : Long.parseLong(Pid), replacing
                // the joined String with a long.
                final String formula = desc.formula().get().replace("{col}", desc.rename());
                decorated = decorated.update(String.format("%s=%s", desc.rename(), formula));
            }
        }
        return ImmutableProcessIdDecorationTable.of(decorated);
    }

    private Table filter() {
        // Row i pairs the type and key of descriptor i, matching the two columns whereIn compares.
        return TableTools.newTable(
                TableTools.stringCol("Type", keys().stream().map(ProcessInfoKeyDescriptor::type).toArray(String[]::new)),
                TableTools.stringCol("Key", keys().stream().map(ProcessInfoKeyDescriptor::key).toArray(String[]::new)));
    }

    @Value.Check
    final void checkDays() {
        if (numDays() < 1) {
            throw new IllegalArgumentException("numDays() must be at least 1");
        }
    }
}
