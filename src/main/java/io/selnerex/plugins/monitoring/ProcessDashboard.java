/*
 * Builds one table with a row per process seen today, either in ProcessInfo or in today's metrics,
 * decorated with startup properties, the latest metrics timestamp and recent metric values. Its
 * settings are Immutables attributes whose defaults apply unless a builder overrides them; the
 * static execute shortcut builds with only the database. The instance execute gathers four
 * ProcessIdDecorationTable results and hands them to ProcessIdDecorationTable.combine, which
 * unions the id sources and natural-joins the decorations in order. numDaysDecoration is validated
 * at build time, before execute can run.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.iris.db.tables.databases.Database;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;

import org.immutables.value.Value;

@Value.Immutable
public abstract class ProcessDashboard {
    public static ProcessIdDecorationTable execute(Database db) throws Exception {
        return ImmutableProcessDashboard.builder().db(db).build().execute();
    }

    public abstract Database db();

    /**
     * When false, an empty decoration is joined in place of the metrics timestamp, so no
     * MetricsTimestamp column is added, though the timestamp table still contributes process ids.
     */
    @Value.Default
    public boolean includeMetricsTimestamp() {
        return true;
    }

    /**
     * Each descriptor becomes one column named by its rename(), and the list order is the order
     * those columns are joined.
     */
    @Value.Default
    public List<ProcessInfoKeyDescriptor> keys() {
        return Arrays.asList(
                ProcessInfoKeyDescriptor.startTime(),
                ProcessInfoKeyDescriptor.processName(),
                ProcessInfoKeyDescriptor.serviceName(),
                ProcessInfoKeyDescriptor.hostname(),
                ProcessInfoKeyDescriptor.pqOwner(),
                ProcessInfoKeyDescriptor.pqName(),
                ProcessInfoKeyDescriptor.pid(),
                ProcessInfoKeyDescriptor.logDir(),
                ProcessInfoKeyDescriptor.configFile(),
                ProcessInfoKeyDescriptor.workspace(),
                ProcessInfoKeyDescriptor.devroot(),
                ProcessInfoKeyDescriptor.username(),
                ProcessInfoKeyDescriptor.userDir(),
                ProcessInfoKeyDescriptor.javaVersion(),
                ProcessInfoKeyDescriptor.heapMax()
        );
    }

    @Value.Default
    public MetricIntervals metrics() {
        // All eight entries use t1m(); the same MetricIntervals instance feeds both the stats
        // query and asProcessIdDecorator in execute.
        return ImmutableMetricIntervals.builder()
                .addMetrics(
                        ProcMetrics.userCPU().t1m(),
                        ProcMetrics.systemCPU().t1m(),
                        GCMetrics.parnewTime().t1m(),
                        GCMetrics.cmsTime().t1m(),
                        MemoryMetrics.allocated().t1m(),
                        MemoryMetrics.heapUsed().t1m(),
                        MemoryMetrics.directUsed().t1m(),
                        MemoryMetrics.nonHeapUsed().t1m()
                ).build();
    }

    /**
     * Date window for ProcessInfo properties: 14 covers today and the 13 dates before it.
     */
    @Value.Default
    public int numDaysDecoration() {
        return 14;
    }

    /**
     * Immutables runs this when the object is built, so 0 or a negative value fails at build()
     * rather than inside execute.
     */
    @Value.Check
    final void checkNumDaysDecoration() {
        if (numDaysDecoration() < 1) {
            throw new IllegalArgumentException("numDaysDecoration should be at least 1");
        }
    }

    public final ProcessIdDecorationTable execute() throws Exception {
        // Ids of processes with ProcessInfo rows dated today; used only as an id source.
        final ProcessIdDecorationTable todayIds = ProcessIdDecorationTable.ofStartedCurrentDateNy(db());
        final ProcessIdDecorationTable metricsTimestamp = ProcessIdDecorationTable.ofMetricsTimestamp(db());
        // Properties look back numDaysDecoration dates, wider than the id sources, so a process
        // that started on an earlier date but reports today still gets its properties.
        final ProcessIdDecorationTable processIdInternal = ImmutableProcessIdInternalDecorationQuery.builder()
                .db(db())
                .keys(keys())
                .numDays(numDaysDecoration())
                .build()
                .execute();
        // Immutables computes a Default once and stores it, so both metrics() calls here return
        // the same instance.
        final ProcessIdDecorationTable importantMetrics = ImmutableStatsQueryBasic.builder()
                .db(db())
                .metrics(metrics())
                .startupTime(Instant.EPOCH)
                .build()
                .execute()
                .asProcessIdDecorator(metrics());
        // The first list supplies ids, merged and de-duplicated, and the second the columns;
        // metricsTimestamp sits in the first list so a process with metrics but no ProcessInfo row
        // today is still listed.
        return ProcessIdDecorationTable.combine(
                Arrays.asList(
                        todayIds,
                        metricsTimestamp
                ),
                Arrays.asList(
                        processIdInternal,
                        includeMetricsTimestamp() ? metricsTimestamp : ProcessIdDecorationTable.empty(),
                        importantMetrics
                )
        );
    }
}
