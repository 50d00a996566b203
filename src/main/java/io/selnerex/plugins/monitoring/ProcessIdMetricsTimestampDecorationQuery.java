/*
 * Gives each process with ProcessMetrics rows dated currentDateNy() the Timestamp of its last row
 * in table order, as MetricsTimestamp.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.iris.db.tables.databases.Database;

import org.immutables.value.Value;

@Value.Immutable(builder = false, copy = false)
public abstract class ProcessIdMetricsTimestampDecorationQuery {

    @Value.Parameter
    public abstract Database db();

    public final ProcessIdDecorationTable execute() {
        return ImmutableProcessIdDecorationTable.of(db().i("DbInternal", "ProcessMetrics")
                .where("Date=currentDateNy()")
                .view("ProcessId", "MetricsTimestamp=Timestamp")
                .lastBy("ProcessId"));
    }
}
