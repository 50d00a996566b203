/*
 * Defines six process metrics. Minor and major fault counts are summed per minute, user and system
 * CPU are derived from jiffies as a CPU percentage, and virtual size and resident pages are
 * averaged. all returns them in descriptors order.
 */
package io.selnerex.plugins.monitoring;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ProcMetrics {

    public static List<Metric> all() {
        return descriptors().collect(Collectors.toList());
    }

    public static Stream<Metric> descriptors() {
        return Stream.of(minorFaults(), majorFaults(), userCPU(), systemCPU(), virtualSize(), residentPages());
    }

    public static Metric minorFaults() {
        return faults("Minor", "minor-faults");
    }

    public static Metric majorFaults() {
        return faults("Major", "major-faults");
    }

    public static Metric userCPU() {
        return cpu("User", "user-cpu");
    }

    public static Metric systemCPU() {
        return cpu("System", "system-cpu");
    }

    /**
     * Unlike residentPages, which stays in pages with plain AVG, this uses AVG_MULT_1Ki and is
     * reported in BYTES.
     */
    public static Metric virtualSize() {
        return Metric.builder()
                .name("Proc.VSZ")
                .rename("virtual-size")
                .unit(Unit.BYTES)
                .formula(Formula.AVG_MULT_1Ki)
                .build();
    }

    public static Metric residentPages() {
        return Metric.builder()
                .name("Proc.RSS")
                .rename("resident-pages")
                .unit(Unit.PAGES)
                .formula(Formula.AVG)
                .build();
    }

    /**
     * For example, type "Minor" gives Proc.MinorFaults.
     */
    private static Metric faults(String type, String rename) {
        return Metric.builder()
                .name(String.format("Proc.%sFaults", type))
                .rename(rename)
                .unit(Unit.COUNT_PER_MIN)
                .formula(Formula.SUM_PER_MINUTE)
                .build();
    }

    /**
     * For example, type "User" gives Proc.UserJiffies, and JIFFIES_TO_CPU_PERC turns that raw
     * value into CPU_PERC.
     */
    private static Metric cpu(String type, String rename) {
        return Metric.builder()
                .name(String.format("Proc.%sJiffies", type))
                .rename(rename)
                .unit(Unit.CPU_PERC)
                .formula(Formula.JIFFIES_TO_CPU_PERC)
                .build();
    }
}
