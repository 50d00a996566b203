/*
 * Checks the metric arithmetic and configuration. Each Formula is run on small N and Sum pairs,
 * and Interval lengths are checked in ten-second steps. Metrics are joined with intervals into a
 * MetricIntervals, and that joined set, turned into a table, decorates the sample ProcessMetrics
 * rows. One metric is then filtered out by its rename to check its row count, unit, value and
 * intervals.
 */
package io.selnerex.plugins.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.tables.utils.TableTools;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

public class MetricsTest {

    @Test
    public void formulasComputeValuesFromNAndSum() {
        // AVG gives 10/4 = 2.5, and AVG_MULT_1Ki gives 10*1024/4 = 2560. SUM_PER_MINUTE ignores N:
        // 50*60000/300000 = 10.
        assertEquals(2.5, Formula.AVG.compute(Interval.T1m, 4, 10), 0);
        assertEquals(2560, Formula.AVG_MULT_1Ki.compute(Interval.T1m, 4, 10), 0);
        assertEquals(10, Formula.SUM_PER_MINUTE.compute(Interval.T5m, 30, 50), 0);
        // 1500 jiffies * 10 ms / 60000 ms = 0.25 of the minute, and 600 ms / 60000 ms = 0.01.
        assertEquals(0.25, Formula.JIFFIES_TO_CPU_PERC.compute(Interval.T1m, 6, 1500), 1e-12);
        assertEquals(0.01, Formula.MILLIS_TO_TIME_PERC.compute(Interval.T1m, 6, 600), 1e-12);
    }

    @Test
    public void intervalsAreWholeTenSecondSteps() {
        assertEquals(10_000, Interval.T10s.millis());
        assertEquals(1, Interval.T10s.getNumberOf10s());
        // 15 minutes are 900000 ms, which is 90 steps of 10 s.
        assertEquals(900_000, Interval.T15m.millis());
        assertEquals(90, Interval.T15m.getNumberOf10s());
        assertEquals(ProcMetrics.userCPU().t5m(), Interval.T5m.withMetric(ProcMetrics.userCPU()));
    }

    @Test
    public void metricIntervalsJoinIntoAConfigThatDecoratesProcessMetrics() {
        final MetricIntervals twice = MetricIntervals.join(
                Arrays.asList(ProcMetrics.userCPU(), ProcMetrics.userCPU(), MemoryMetrics.heapUsed()),
                Arrays.asList(Interval.T1m, Interval.T5m));
        // userCPU is given twice, yet the result holds 2 distinct metrics * 2 intervals = 4 pairs,
        // so join drops duplicates.
        assertEquals(4, twice.metrics().size());
        assertTrue(MetricIntervals.join(Collections.emptyList(), Arrays.asList(Interval.values())).isEmpty());

        // Every family at every interval names each row of the sample.
        final List<Metric> all = Stream.of(ProcMetrics.all(), MemoryMetrics.all(), GCMetrics.all(),
                IntradayLoggerMetrics.all()).flatMap(List::stream).collect(Collectors.toList());
        final Table raw = TestData.sample().i("DbInternal", "ProcessMetrics");
        final Table decorated = MetricIntervalsTable.of(MetricIntervals.join(all, Arrays.asList(Interval.values()))
                .asTable().table()).decorateProcessMetrics(raw);
        // Decoration keeps exactly one output row per raw row, so no row is dropped or repeated.
        assertEquals(raw.size(), decorated.size());

        final Table cpu = ProcMetrics.userCPU().filterColumnByRename("Name", decorated);
        assertEquals(12, cpu.size());
        assertEquals(Unit.CPU_PERC, cpu.getColumnSource("Unit", Unit.class).get(0));
        assertEquals(0.25, cpu.getColumnSource("Value", double.class).getDouble(0), 1e-12);
        // Of the 12 user-cpu rows, 6 are logged at the 5m interval.
        assertEquals(6, Interval.T5m.filter(cpu).size());

        // of refuses a table whose columns don't match the expected definition; a Name column
        // alone is not enough.
        assertThrows(IllegalArgumentException.class,
                () -> MetricIntervalsTable.of(TableTools.newTable(TableTools.stringCol("Name", "Proc.RSS"))));
    }
}
