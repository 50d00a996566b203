package io.selnerex.plugins.monitoring;

import com.illumon.iris.db.tables.Table;

import org.immutables.value.Value;

/**
 * The results of a {@link StatsGraphQuery}.
 */
@Value.Immutable
public abstract class StatsGraphResults {

    /**
     * The query that produced these results, so callers can see its inputs.
     */
    public abstract StatsGraphQuery query();

    /**
     * The metrics table, joined with the columns of the query's {@link ProcessIdDecorationTable}.
     *
     * @return the metrics table
     */
    public abstract Table metrics();
}
