package io.selnerex.plugins.monitoring;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GCMetrics {

    public static List<Metric> all() {
        return descriptors().collect(Collectors.toList());
    }

    public static Stream<Metric> descriptors() {
        return Stream.of(parnewCount(), cmsCount(), parnewTime(), cmsTime(), reclaimed());
    }

    public static Metric parnewCount() {
        return count("ParNew", "parnew-count");
    }

    public static Metric cmsCount() {
        return count("ConcurrentMarkSweep", "cms-count");
    }

    public static Metric parnewTime() {
        return time("ParNew", "parnew-time");
    }

    public static Metric cmsTime() {
        return time("ConcurrentMarkSweep", "cms-time");
    }

    /**
     * Like Memory.Allocated, reclaimed bytes are summed per minute.
     */
    public static Metric reclaimed() {
        return Metric.builder()
                .name("GC.Reclaimed")
                .rename("gc-reclaimed")
                .unit(Unit.BYTES_PER_MIN)
                .formula(Formula.SUM_PER_MINUTE)
                .build();
    }

    /**
     * Builds names such as "GC-ParNew.Count", after the JVM collector names. Collections are
     * summed per minute.
     */
    private static Metric count(String collector, String rename) {
        return Metric.builder()
                .name(String.format("GC-%s.Count", collector))
                .rename(rename)
                .unit(Unit.COUNT_PER_MIN)
                .formula(Formula.SUM_PER_MINUTE)
                .build();
    }

    /**
     * Builds names such as "GC-ParNew.Time". The milliseconds spent collecting become a fraction
     * of the interval.
     */
    private static Metric time(String collector, String rename) {
        return Metric.builder()
                .name(String.format("GC-%s.Time", collector))
                .rename(rename)
                .unit(Unit.TIME_PERCENT)
                .formula(Formula.MILLIS_TO_TIME_PERC)
                .build();
    }
}
