package io.selnerex.plugins.monitoring;

import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.databases.Database;

import java.util.Optional;

import org.immutables.value.Value;

/**
 * A query for plotting the processes statistics of the {@link ProcessIdDecorationTable} for a set of {@link Metric}.
 *
 * For further plotting, see {@link com.illumon.iris.db.plot.PlottingConvenience#plotBy} and in particular,
 * {@link StatsGraphResults#metrics()}.
 */
@Value.Immutable
public abstract class StatsGraphQuery {

    public abstract Database db();

    public abstract ProcessIdDecorationTable processIds();

    public abstract MetricIntervalsTable metrics();

    public abstract Optional<String> since();

    /**
     * Executes the query.
     *
     * @return the query results
     */
    public final StatsGraphResults execute() {
        final Table processIds = processIds().table();
        // since is placed between backticks as a date literal and compared with >=. Without it,
        // only today's date partition is read.
        final String dateFilter = since()
                .map(since -> String.format("Date>=`%s`", since))
                .orElse("Date=currentDateNy()");
        // Raw rows are restricted to the processes in the decoration table before decoration.
        final Table raw = db().i("DbInternal", "ProcessMetrics")
                .where(dateFilter)
                .whereIn(processIds, "ProcessId");
        // exactJoin expects exactly one processIds row for each ProcessId that is present.
        final Table metrics = metrics()
                .decorateProcessMetrics(raw)
                .exactJoin(processIds, "ProcessId");
        return ImmutableStatsGraphResults.builder().query(this).metrics(metrics).build();
    }
}
