// Stand-in for the host engine (not the host's code): a table of in-memory rows. A source table holds
// the rows it is given; a derived table recomputes its rows from its parents on every tick that reaches
// them, and tells its listeners which row keys (positions) were added, removed or modified.
package com.illumon.iris.db.v2;

import com.illumon.dataobjects.ColumnDefinition;
import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.TableDefinition;
import com.illumon.iris.db.tables.select.MatchPair;
import com.illumon.iris.db.v2.select.QueryFormula;
import com.illumon.iris.db.v2.select.SelectFilter;
import com.illumon.iris.db.v2.select.SourceColumn;
import com.illumon.iris.db.v2.sources.ColumnSource;
import com.illumon.iris.db.v2.utils.Index;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.LongStream;

public final class QueryTable implements DynamicTable {
    /**
     * Held while a table is made, while a tick recomputes tables and while listeners change.
     */
    private static final Object LOCK = new Object();
    private static final AtomicLong IDS = new AtomicLong();

    /**
     * Creation order, in which every parent comes before its children.
     */
    private final long id = IDS.incrementAndGet();
    private final TableDefinition definition;
    private final Supplier<List<Object[]>> compute;
    private final List<QueryTable> children = new ArrayList<>();
    private final List<ShiftAwareListener> listeners = new CopyOnWriteArrayList<>();
    private volatile List<Object[]> rows = new ArrayList<>();
    private long version;

    private QueryTable(TableDefinition definition, Supplier<List<Object[]>> compute) {
        this.definition = definition;
        this.compute = compute;
    }

    /**
     * A table that holds these rows until setRows changes them.
     */
    public static QueryTable source(TableDefinition definition, List<Object[]> rows) {
        final QueryTable table = new QueryTable(definition, null);
        table.rows = rows;
        return table;
    }

    private static QueryTable derive(TableDefinition definition, Supplier<List<Object[]>> compute,
            QueryTable... parents) {
        synchronized (LOCK) {
            final QueryTable table = new QueryTable(definition, compute);
            table.rows = compute.get();
            for (QueryTable parent : parents) {
                parent.children.add(table);
            }
            return table;
        }
    }

    /**
     * Runs one tick: changes sets the rows of the source tables it returns, then every table
     * derived from them is recomputed, parents first.
     */
    public static void tick(Supplier<List<QueryTable>> changes) {
        synchronized (LOCK) {
            final Set<QueryTable> stale = new TreeSet<>(Comparator.comparingLong(t -> t.id));
            final Deque<QueryTable> todo = new ArrayDeque<>(changes.get());
            while (!todo.isEmpty()) {
                for (QueryTable child : todo.pop().children) {
                    if (stale.add(child)) {
                        todo.push(child);
                    }
                }
            }
            for (QueryTable table : stale) {
                // Each stale table recomputes all its rows from its parents' full rows, whereas
                // the host engine passes on only the rows that changed.
                table.setRows(table.compute.get());
            }
        }
    }

    public static Table merge(List<Table> tables) {
        final QueryTable[] parts = tables.toArray(new QueryTable[0]);
        for (QueryTable part : parts) {
            if (!part.definition.equals(parts[0].definition)) {
                throw new IllegalArgumentException("Cannot merge " + part.definition + " with " + parts[0].definition);
            }
        }
        return derive(parts[0].definition,
                () -> Arrays.stream(parts).flatMap(p -> p.rows.stream()).collect(Collectors.toList()), parts);
    }

    /**
     * Only within a tick. Where the rows differ, the listeners are told by position.
     */
    public void setRows(List<Object[]> next) {
        final List<Object[]> prev = rows;
        rows = next;
        // Rows are compared by position, so an insert near the front reports every later row as
        // modified and the last one as added. The host engine tracks row keys and reports shifts,
        // which this stub never does.
        final long[] modified = IntStream.range(0, Math.min(prev.size(), next.size()))
                .filter(i -> !Arrays.equals(prev.get(i), next.get(i)))
                .asLongStream().toArray();
        if (modified.length == 0 && prev.size() == next.size()) {
            return;
        }
        version++;
        final ShiftAwareListener.Update update = new ShiftAwareListener.Update(
                range(prev.size(), next.size()), range(next.size(), prev.size()), new Index(modified));
        for (ShiftAwareListener listener : listeners) {
            listener.onUpdate(update);
        }
    }

    private static Index range(int from, int to) {
        return new Index(LongStream.range(from, Math.max(from, to)).toArray());
    }

    public List<Object[]> getRows() {
        return rows;
    }

    @Override
    public TableDefinition getDefinition() {
        return definition;
    }

    @Override
    public long size() {
        return rows.size();
    }

    @Override
    public <T> ColumnSource<T> getColumnSource(String name, Class<T> type) {
        final int index = definition.index(name);
        // A row key is read as a list position here, while the host engine's row keys may be
        // sparse and are resolved through the table's index.
        return new ColumnSource<>(key -> rows.get((int) key)[index]);
    }

    @Override
    public void listenForUpdates(ShiftAwareListener listener) {
        synchronized (LOCK) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeUpdateListener(ShiftAwareListener listener) {
        synchronized (LOCK) {
            listeners.remove(listener);
        }
    }

    @Override
    public Table where(String... filters) {
        return where(Arrays.stream(filters).map(QueryFormula::filter).toArray(SelectFilter[]::new));
    }

    @Override
    public Table where(SelectFilter... filters) {
        final Predicate<Object[]> test = Arrays.stream(filters)
                .map(f -> f.init(definition))
                .reduce(row -> true, Predicate::and);
        return derive(definition, () -> rows.stream().filter(test).collect(Collectors.toList()), this);
    }

    @Override
    public Table whereIn(Table rightTable, String... columnsToMatch) {
        final QueryTable right = (QueryTable) rightTable;
        final MatchPair[] keys = MatchPair.parse(String.join(",", columnsToMatch));
        final int[] leftKeys = indices(definition, keys, true);
        final int[] rightKeys = indices(right.definition, keys, false);
        return derive(definition, () -> {
            final Set<List<Object>> present = right.rows.stream().map(r -> key(r, rightKeys)).collect(Collectors.toSet());
            return rows.stream().filter(r -> present.contains(key(r, leftKeys))).collect(Collectors.toList());
        }, this, right);
    }

    @Override
    public Table exactJoin(Table rightTable, String columnsToMatch) {
        return join(rightTable, MatchPair.parse(columnsToMatch), null, true);
    }

    @Override
    public Table exactJoin(Table rightTable, String columnsToMatch, String columnsToAdd) {
        return join(rightTable, MatchPair.parse(columnsToMatch), MatchPair.parse(columnsToAdd), true);
    }

    @Override
    public Table naturalJoin(Table rightTable, String columnsToMatch) {
        return join(rightTable, MatchPair.parse(columnsToMatch), null, false);
    }

    @Override
    public Table naturalJoin(Table rightTable, MatchPair[] columnsToMatch, MatchPair[] columnsToAdd) {
        return join(rightTable, columnsToMatch, columnsToAdd, false);
    }

    /**
     * A right key may appear only once. No columns to add means every right column but the keys.
     */
    private Table join(Table rightTable, MatchPair[] keys, MatchPair[] adds, boolean exact) {
        final QueryTable right = (QueryTable) rightTable;
        final int[] leftKeys = indices(definition, keys, true);
        final int[] rightKeys = indices(right.definition, keys, false);
        final MatchPair[] added = adds != null ? adds : right.definition.getColumns().stream()
                .map(ColumnDefinition::getName)
                .filter(name -> Arrays.stream(keys).noneMatch(k -> k.rightColumn.equals(name)))
                .map(name -> new MatchPair(name, name))
                .toArray(MatchPair[]::new);
        final int[] addedColumns = indices(right.definition, added, false);
        final List<ColumnDefinition<?>> columns = new ArrayList<>(definition.getColumns());
        for (int i = 0; i < added.length; i++) {
            columns.add(new ColumnDefinition<>(added[i].leftColumn,
                    right.definition.getColumns().get(addedColumns[i]).getDataType()));
        }
        return derive(new TableDefinition(columns), () -> {
            final Map<List<Object>, Object[]> byKey = new HashMap<>();
            for (Object[] row : right.rows) {
                if (byKey.put(key(row, rightKeys), row) != null) {
                    throw new IllegalStateException("Join: more than one right row for key " + key(row, rightKeys));
                }
            }
            return rows.stream().map(row -> {
                final Object[] match = byKey.get(key(row, leftKeys));
                if (match == null && exact) {
                    throw new IllegalStateException("exactJoin: no right row for key " + key(row, leftKeys));
                }
                final Object[] out = Arrays.copyOf(row, columns.size());
                for (int i = 0; i < addedColumns.length; i++) {
                    out[row.length + i] = match == null ? null : match[addedColumns[i]];
                }
                return out;
            }).collect(Collectors.toList());
        }, this, right);
    }

    private static int[] indices(TableDefinition def, MatchPair[] pairs, boolean left) {
        return Arrays.stream(pairs).mapToInt(p -> def.index(left ? p.leftColumn : p.rightColumn)).toArray();
    }

    private static List<Object> key(Object[] row, int[] columns) {
        return Arrays.stream(columns).mapToObj(i -> row[i]).collect(Collectors.toList());
    }

    @Override
    public Table view(String... columns) {
        return select(columns, false);
    }

    @Override
    public Table view(SourceColumn... columns) {
        return view(Arrays.stream(columns).map(SourceColumn::toString).toArray(String[]::new));
    }

    @Override
    public Table update(String... columns) {
        return select(columns, true);
    }

    @Override
    public Table updateView(String... columns) {
        // updateView is computed eagerly here, exactly like update, whereas the host engine's
        // updateView evaluates its formulas on each read instead of storing the results.
        return select(columns, true);
    }

    @Override
    public Table selectDistinct(String... columns) {
        final QueryTable view = select(columns, false);
        return derive(view.definition, () -> view.rows.stream()
                .map(Arrays::asList).distinct().map(List::toArray).collect(Collectors.toList()), view);
    }

    @Override
    public Table selectDistinct(SourceColumn... columns) {
        return selectDistinct(Arrays.stream(columns).map(SourceColumn::toString).toArray(String[]::new));
    }

    /**
     * Evaluates the formulas in order, each seeing the columns made before it. With keep, the
     * other columns stay and a formula's column replaces one of the same name in place.
     */
    private QueryTable select(String[] formulas, boolean keep) {
        final int base = definition.getColumns().size();
        final List<ColumnDefinition<?>> work = new ArrayList<>(definition.getColumns());
        final List<QueryFormula> compiled = new ArrayList<>();
        final Map<String, Integer> output = new LinkedHashMap<>();
        for (int i = 0; keep && i < base; i++) {
            output.put(work.get(i).getName(), i);
        }
        for (String formula : formulas) {
            final String[] parts = QueryFormula.assignment(formula);
            final QueryFormula f = QueryFormula.compile(parts[1], new TableDefinition(work));
            compiled.add(f);
            output.put(parts[0], work.size());
            work.add(new ColumnDefinition<>(parts[0], f.type));
        }
        final int[] picks = output.values().stream().mapToInt(Integer::intValue).toArray();
        return derive(new TableDefinition(Arrays.stream(picks).mapToObj(work::get).collect(Collectors.toList())),
                () -> rows.stream().map(row -> {
                    final Object[] w = Arrays.copyOf(row, work.size());
                    for (int i = 0; i < compiled.size(); i++) {
                        w[base + i] = compiled.get(i).evaluate(w);
                    }
                    return Arrays.stream(picks).mapToObj(i -> w[i]).toArray();
                }).collect(Collectors.toList()), this);
    }

    @Override
    public Table renameColumns(String... pairs) {
        final List<ColumnDefinition<?>> columns = new ArrayList<>(definition.getColumns());
        for (MatchPair pair : MatchPair.parse(String.join(",", pairs))) {
            final int i = definition.index(pair.rightColumn);
            columns.set(i, new ColumnDefinition<>(pair.leftColumn, columns.get(i).getDataType()));
        }
        return derive(new TableDefinition(columns), () -> rows, this);
    }

    @Override
    public Table dropColumns(String... columns) {
        Arrays.stream(columns).forEach(definition::index);
        final List<String> dropped = Arrays.asList(columns);
        return view(definition.getColumns().stream()
                .map(ColumnDefinition::getName)
                .filter(name -> !dropped.contains(name))
                .toArray(String[]::new));
    }

    @Override
    public Table lastBy(String... keys) {
        final int[] columns = Arrays.stream(keys).mapToInt(definition::index).toArray();
        return derive(definition, () -> {
            final Map<List<Object>, Object[]> last = new LinkedHashMap<>();
            for (Object[] row : rows) {
                last.put(key(row, columns), row);
            }
            return new ArrayList<>(last.values());
        }, this);
    }

    @Override
    public Table snapshotIncremental(Table rightTable) {
        final QueryTable right = (QueryTable) rightTable;
        final List<ColumnDefinition<?>> columns = new ArrayList<>(right.definition.getColumns());
        columns.addAll(definition.getColumns());
        return derive(new TableDefinition(columns), new Snapshot(right), this, right);
    }

    /**
     * Takes the right table's rows again only when this trigger table has changed since.
     */
    private final class Snapshot implements Supplier<List<Object[]>> {
        private final QueryTable right;
        private long seen = -1;
        private List<Object[]> held;

        Snapshot(QueryTable right) {
            this.right = right;
        }

        @Override
        public List<Object[]> get() {
            if (seen != version) {
                seen = version;
                final Object[] last = rows.isEmpty() ? null : rows.get(rows.size() - 1);
                // The snapshot is rebuilt from all of the right table's rows on each trigger
                // change, whereas the host engine's incremental snapshot applies only the right
                // table's changes since the last trigger tick.
                held = last == null ? new ArrayList<>() : right.rows.stream().map(r -> {
                    final Object[] out = Arrays.copyOf(r, r.length + last.length);
                    System.arraycopy(last, 0, out, r.length, last.length);
                    return out;
                }).collect(Collectors.toList());
            }
            return held;
        }
    }
}
