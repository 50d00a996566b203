// Stand-in for the host engine's API (not the host's code): groups a table's points into series.
package com.illumon.iris.db.plot;

import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.TableDefinition;
import com.illumon.iris.db.v2.QueryTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

public class PlottingConvenience {

    /**
     * One series per distinct value of the by columns, named by those values, of the table's
     * (x, y) points at the time of the call.
     */
    public static Figure plotBy(String seriesName, Table t, String x, String y, String... byColumns) {
        final TableDefinition def = t.getDefinition();
        final int xi = def.index(x);
        final int yi = def.index(y);
        final int[] by = Arrays.stream(byColumns).mapToInt(def::index).toArray();
        final LinkedHashMap<String, List<Object[]>> series = new LinkedHashMap<>();
        for (Object[] row : ((QueryTable) t).getRows()) {
            final String name = Arrays.stream(by).mapToObj(i -> String.valueOf(row[i]))
                    .collect(Collectors.joining(" ", seriesName.isEmpty() ? "" : seriesName + " ", ""));
            series.computeIfAbsent(name, k -> new ArrayList<>()).add(new Object[]{row[xi], row[yi]});
        }
        return new Figure(series);
    }
}
