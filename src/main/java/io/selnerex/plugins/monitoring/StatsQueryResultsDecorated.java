/*
 * Wraps a metrics table whose columns must match EXPECTED_TYPE and turns its live updates into
 * callbacks. EXPECTED_TYPE is the shared stats columns plus host, process and query identity
 * columns. installListener registers a ListenerAdapter on the table. On each update the adapter
 * gathers the added and then the modified row keys into RowLazyPostShift objects and hands them to
 * the caller's StatsQueryListener. Each row reads its column values from metrics() only when an
 * accessor is called, and closing the returned handle unregisters the adapter.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.dataobjects.ColumnDefinition;
import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.TableDefinition;
import com.illumon.iris.db.tables.utils.DBDateTime;
import com.illumon.iris.db.v2.DynamicTable;
import com.illumon.iris.db.v2.InstrumentedShiftAwareListenerAdapter;
import com.illumon.iris.db.v2.ShiftAwareListener;
import com.illumon.iris.db.v2.sources.ColumnSource;
import com.illumon.iris.db.v2.utils.LongAbortableConsumer;
import com.illumon.iris.libs.primitives.LongPrimitives;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalLong;

import org.immutables.value.Value;

@Value.Immutable
public abstract class StatsQueryResultsDecorated {

    public static final ColumnDefinition<String> HOST_DEF = new ColumnDefinition<>("Host", String.class);
    public static final ColumnDefinition<String> PROCESS_NAME_DEF = new ColumnDefinition<>("ProcessName", String.class);
    public static final ColumnDefinition<Long> PQ_SERIAL_DEF = new ColumnDefinition<>("PqSerial", long.class);
    public static final ColumnDefinition<String> PQ_OWNER_DEF = new ColumnDefinition<>("PqOwner", String.class);
    public static final ColumnDefinition<String> PQ_NAME_DEF = new ColumnDefinition<>("PqName", String.class);
    public static final ColumnDefinition<Long> PQ_VERSION_DEF = new ColumnDefinition<>("PqVersion", long.class);

    /**
     * Column names, types and order the metrics table is checked against: the seven shared stats
     * columns first, then the six decorations defined above.
     */
    public static final TableDefinition EXPECTED_TYPE = new TableDefinition(Arrays.asList(
            StatsQueryResults.DATE_DEF,
            StatsQueryResults.TIMESTAMP_DEF,
            StatsQueryResults.PROCESS_ID_DEF,
            StatsQueryResults.NAME_DEF,
            StatsQueryResults.INTERVAL_DEF,
            StatsQueryResults.UNIT_DEF,
            StatsQueryResults.VALUE_DEF,
            HOST_DEF,
            PROCESS_NAME_DEF,
            PQ_SERIAL_DEF,
            PQ_OWNER_DEF,
            PQ_NAME_DEF,
            PQ_VERSION_DEF));

    public abstract StatsQuery query();

    public abstract Table metrics();

    /**
     * The adapter is registered before this returns, so updates may arrive at once. The caller
     * must close the result to stop them. A null listener throws NullPointerException.
     */
    public final Closeable installListener(StatsQueryListener listener) {
        final ListenerAdapter adapter = new ListenerAdapter(listener);
        adapter.init();
        return adapter;
    }

    /**
     * Runs once the Immutables-generated instance is built, validating the metrics table
     * definition against EXPECTED_TYPE.
     */
    @Value.Check
    final void checkDefinition() {
        Helper.checkDefinition(EXPECTED_TYPE, metrics().getDefinition());
    }

    /**
     * Collects one lazy row per row key visited; accept always returns true, so iteration never
     * stops early.
     */
    private class RowsBuilder implements LongAbortableConsumer {
        private final List<Row> rows;

        public RowsBuilder(int capacity) {
            rows = new ArrayList<>(capacity);
        }

        @Override
        public boolean accept(long postshiftIx) {
            // Only the key is stored here; no column is read yet.
            rows.add(new RowLazyPostShift(postshiftIx));
            return true;
        }
    }

    /**
     * One row addressed by its post-shift key. Every accessor looks up the column source on
     * metrics() and reads at that key on each call, so a value reflects the table at call time
     * rather than when the update arrived.
     */
    final class RowLazyPostShift implements Row {
        private final long postshiftIx;

        private RowLazyPostShift(long postshiftIx) {
            this.postshiftIx = postshiftIx;
        }

        @Override
        public String date() {
            return get(StatsQueryResults.DATE_DEF);
        }

        @Override
        public DBDateTime timestamp() {
            return get(StatsQueryResults.TIMESTAMP_DEF);
        }

        @Override
        public String processId() {
            return get(StatsQueryResults.PROCESS_ID_DEF);
        }

        @Override
        public Interval interval() {
            return get(StatsQueryResults.INTERVAL_DEF);
        }

        @Override
        public Unit unit() {
            return get(StatsQueryResults.UNIT_DEF);
        }

        @Override
        public String name() {
            return get(StatsQueryResults.NAME_DEF);
        }

        @Override
        public double value() {
            // Read through getDouble so the primitive double column is not boxed.
            return source(StatsQueryResults.VALUE_DEF).getDouble(postshiftIx);
        }

        @Override
        public Optional<String> host() {
            return oget(HOST_DEF);
        }

        @Override
        public Optional<String> processName() {
            return oget(PROCESS_NAME_DEF);
        }

        @Override
        public OptionalLong pqSerial() {
            // Long columns mark missing values with a sentinel rather than Java null;
            // LongPrimitives.isNull maps it to an empty OptionalLong.
            final long x = source(PQ_SERIAL_DEF).getLong(postshiftIx);
            return LongPrimitives.isNull(x) ? OptionalLong.empty() : OptionalLong.of(x);
        }

        @Override
        public Optional<String> pqOwner() {
            return oget(PQ_OWNER_DEF);
        }

        @Override
        public Optional<String> pqName() {
            return oget(PQ_NAME_DEF);
        }

        @Override
        public OptionalLong pqVersion() {
            final long x = source(PQ_VERSION_DEF).getLong(postshiftIx);
            return LongPrimitives.isNull(x) ? OptionalLong.empty() : OptionalLong.of(x);
        }

        /**
         * Object columns hold null for missing values, which becomes Optional.empty().
         */
        private <T> Optional<T> oget(ColumnDefinition<T> def) {
            return Optional.ofNullable(get(def));
        }

        private <T> T get(ColumnDefinition<T> def) {
            return source(def).get(postshiftIx);
        }

        private <T> ColumnSource<T> source(ColumnDefinition<T> def) {
            // Looked up by name and declared type on every call rather than cached.
            return metrics().getColumnSource(def.getName(), def.getDataType());
        }
    }

    class ListenerAdapter extends InstrumentedShiftAwareListenerAdapter implements Closeable {

        private static final long serialVersionUID = 1231561346160451408L;

        private final StatsQueryListener listener;

        ListenerAdapter(StatsQueryListener listener) {
            // The cast throws ClassCastException if metrics() is not a DynamicTable.
            super((DynamicTable) metrics());
            this.listener = Objects.requireNonNull(listener);
        }

        final void init() {
            source.listenForUpdates(this);
        }

        public final void remove() {
            source.removeUpdateListener(this);
        }

        @Override
        public void onUpdate(ShiftAwareListener.Update upstream) {
            // Capacity is the added count plus the modified count, and Math.toIntExact throws
            // ArithmeticException past int range. Added keys are visited before modified ones.
            // Removed or shift-only rows are not reported.
            RowsBuilder builder = new RowsBuilder(Math.toIntExact(upstream.added.size() + upstream.modified.size()));
            upstream.added.forEachLong(builder);
            upstream.modified.forEachLong(builder);
            // The listener gets the builder's own list, which is empty when an update only removed
            // or shifted rows.
            listener.handle(builder.rows);
        }

        @Override
        public void close() {
            remove();
        }

    }

    /**
     * Called once per table update with that update's added and modified rows.
     */
    public interface StatsQueryListener {
        void handle(Collection<Row> rows);
    }

    public interface Row {

        String date();

        DBDateTime timestamp();

        String processId();

        Interval interval();

        Unit unit();

        String name();

        double value();

        Optional<String> host();

        Optional<String> processName();

        OptionalLong pqSerial();

        Optional<String> pqOwner();

        Optional<String> pqName();

        OptionalLong pqVersion();
    }


}
