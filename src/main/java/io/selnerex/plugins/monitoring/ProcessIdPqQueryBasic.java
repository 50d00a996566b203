/*
 * Shortcut for a single owner and name: builds a one-row Owner/Name filter table and delegates to
 * ProcessIdPqDecorationQuery.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.iris.db.tables.databases.Database;
import com.illumon.iris.db.tables.utils.TableTools;

import java.util.Optional;

import org.immutables.value.Value;

@Value.Immutable(copy = false)
public abstract class ProcessIdPqQueryBasic {
    public abstract Database db();

    public abstract String owner();

    public abstract String name();

    public abstract Optional<String> since();

    public final ProcessIdDecorationTable execute() {
        return toProcessIdPqQuery().execute();
    }

    public final ProcessIdPqDecorationQuery toProcessIdPqQuery() {
        ImmutableProcessIdPqDecorationQuery.Builder builder = ImmutableProcessIdPqDecorationQuery.builder()
                .db(db())
                .pqOwnerNameFilter(TableTools.newTable(TableTools.stringCol("Owner", owner()),
                        TableTools.stringCol("Name", name())));
        // Copying since only when present leaves the target's since empty otherwise, so it falls
        // back to currentDateNy().
        since().ifPresent(builder::since);
        return builder.build();
    }
}
