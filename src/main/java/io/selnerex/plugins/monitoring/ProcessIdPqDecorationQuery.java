/*
 * Maps processes to the PQ they ran as, using the PQ_SERIAL environment entry in ProcessInfo and
 * the last row per serial in PersistentQueryConfigurationLogV2. An optional Owner/Name table
 * narrows which serials are considered; since widens the ProcessInfo date range, which is
 * otherwise currentDateNy() only.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.dataobjects.ColumnDefinition;
import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.TableDefinition;
import com.illumon.iris.db.tables.databases.Database;

import java.util.Arrays;
import java.util.Optional;

import org.immutables.value.Value;

@Value.Immutable
public abstract class ProcessIdPqDecorationQuery {

    public static final ColumnDefinition<String> OWNER_DEF = new ColumnDefinition<>("Owner", String.class);

    public static final ColumnDefinition<String> NAME_DEF = new ColumnDefinition<>("Name", String.class);

    /**
     * Shape the optional filter table must have, checked at build time.
     */
    public static final TableDefinition EXPECTED_TYPE = new TableDefinition(
            Arrays.asList(OWNER_DEF, NAME_DEF));

    public abstract Database db();

    public abstract Optional<Table> pqOwnerNameFilter();

    public abstract Optional<String> since();

    public final ProcessIdDecorationTable execute() {
        final Table pqclv2 = db().i("DbInternal", "PersistentQueryConfigurationLogV2");
        final Table pqclv2Filtered;
        if (pqOwnerNameFilter().isPresent()) {
            pqclv2Filtered = pqclv2.whereIn(pqOwnerNameFilter().get(),
                    "Owner", "Name");
        } else {
            pqclv2Filtered = pqclv2;
        }
        // Matching is by serial, and each serial's latest row is taken from the unfiltered log
        // below, so if the filter matches an older row of a serial, the newest owner and name are
        // still reported.
        final Table serialNumbers = pqclv2Filtered.selectDistinct("SerialNumber");
        // lastBy leaves one row per serial, the last in log order.
        final Table pqLatest = pqclv2
                .whereIn(serialNumbers, "SerialNumber")
                .view(
                        "SerialNumber",
                        "PqOwner=Owner",
                        "PqName=Name",
                        "PqVersion=VersionNumber"
                )
                .lastBy("SerialNumber");
        // since is quoted into the filter as given, so it must be in the Date column's text form.
        final String dateFilter = since()
                .map(since -> String.format("Date>=`%s`", since))
                .orElse("Date=currentDateNy()");
        // Long.parseLong in the updateView throws on a non-numeric PQ_SERIAL value.
        final Table processInfo = db().i("DbInternal", "ProcessInfo")
                .where(
                        dateFilter,
                        "Type=`env-var`",
                        "Key=`PQ_SERIAL`"
                ).updateView(
                        "SerialNumber=Long.parseLong(Value)"
                )
                .whereIn(pqLatest, "SerialNumber")
                .exactJoin(pqLatest, "SerialNumber", "PqSerial=SerialNumber,PqOwner,PqName")
                .view(
                        "ProcessId=Id",
                        "PqSerial",
                        "PqOwner",
                        "PqName"
                );
        return ImmutableProcessIdDecorationTable.of(processInfo);
    }

    @Value.Check
    final void checkConfig() {
        // Only a supplied filter is checked; with none, every serial in the log qualifies.
        if (pqOwnerNameFilter().isPresent()) {
            Helper.checkDefinition(EXPECTED_TYPE, pqOwnerNameFilter().get().getDefinition());
        }
    }
}
