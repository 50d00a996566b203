/*
 * Builds metric definitions for the written counts of six internal log tables, each summed into a
 * per-minute count. descriptors creates new Metric instances on each call, and all collects them
 * into a list.
 */
package io.selnerex.plugins.monitoring;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class IntradayLoggerMetrics {

    public static List<Metric> all() {
        return descriptors().collect(Collectors.toList());
    }

    public static Stream<Metric> descriptors() {
        return Stream.of(qoplCount(), qplCount(), uplCount(), metricsCount(), aelCount(),
                pelCount());
    }

    public static Metric qoplCount() {
        return writtenCount("QueryOperationPerformanceLog", "qopl-count");
    }

    public static Metric qplCount() {
        return writtenCount("QueryPerformanceLog", "qpl-count");
    }

    public static Metric uplCount() {
        return writtenCount("UpdatePerformanceLog", "upl-count");
    }

    public static Metric metricsCount() {
        return writtenCount("ProcessMetrics", "metrics-log-count");
    }

    public static Metric aelCount() {
        return writtenCount("AuditEventLog", "ael-count");
    }

    public static Metric pelCount() {
        return writtenCount("ProcessEventLog", "pel-count");
    }

    /**
     * For example, "AuditEventLog" gives the name Logger-DbInternal-AuditEventLog.writtenCount,
     * which is the value matched against the raw Name column. rename is the label that replaces it
     * in decorated output.
     */
    private static Metric writtenCount(String tablename, String rename) {
        return Metric.builder()
                .name(String.format("Logger-DbInternal-%s.writtenCount", tablename))
                .rename(rename)
                .unit(Unit.COUNT_PER_MIN)
                .formula(Formula.SUM_PER_MINUTE)
                .build();
    }
}
