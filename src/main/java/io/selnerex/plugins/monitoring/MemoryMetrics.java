/*
 * Defines eleven memory metrics: used totals for heap, non-heap and direct memory, the heap
 * maximum, the usage of six named memory pools, and an allocation figure. Sizes are averaged in
 * bytes, while allocation is summed per minute. descriptors fixes the order, and all gathers the
 * metrics into a list.
 */
package io.selnerex.plugins.monitoring;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MemoryMetrics {

    public static List<Metric> all() {
        return descriptors().collect(Collectors.toList());
    }

    public static Stream<Metric> descriptors() {
        return Stream.of(heapUsed(), heapMax(), nonHeapUsed(), directUsed(),
                edenUsed(), survivorUsed(), oldGenUsed(), codeCacheUsed(), compressClassUsed(), metaspaceUsed(),
                allocated());
    }

    public static Metric heapUsed() {
        return usedBytes("Heap", "heap-used");
    }

    public static Metric heapMax() {
        return maxBytes("Heap", "heap-max");
    }

    public static Metric nonHeapUsed() {
        return usedBytes("NonHeap", "nonheap-used");
    }

    public static Metric directUsed() {
        return usedBytes("Direct", "direct-used");
    }

    /**
     * Pool names are copied verbatim into the metric name, so "Par Eden Space" gives
     * Memory-Pool.Par Eden Space-Used. A name that differs from the source data matches no rows.
     */
    public static Metric edenUsed() {
        return poolUsed("Par Eden Space", "eden-used");
    }

    public static Metric survivorUsed() {
        return poolUsed("Par Survivor Space", "survivor-used");
    }

    public static Metric oldGenUsed() {
        return poolUsed("CMS Old Gen", "oldgen-used");
    }

    public static Metric codeCacheUsed() {
        return poolUsed("Code Cache", "codecache-used");
    }

    public static Metric compressClassUsed() {
        return poolUsed("Compressed Class Space", "compressedclass-used");
    }

    public static Metric metaspaceUsed() {
        return poolUsed("Metaspace", "metaspace-used");
    }

    /**
     * Unlike the size metrics, this one is summed per minute into BYTES_PER_MIN instead of
     * averaged.
     */
    public static Metric allocated() {
        return Metric.builder()
                .name("Memory.Allocated")
                .rename("memory-allocated")
                .unit(Unit.BYTES_PER_MIN)
                .formula(Formula.SUM_PER_MINUTE)
                .build();
    }

    private static Metric poolUsed(String poolType, String rename) {
        return Metric.builder()
                .name(String.format("Memory-Pool.%s-Used", poolType))
                .rename(rename)
                .unit(Unit.BYTES)
                .formula(Formula.AVG)
                .build();
    }

    /**
     * usedBytes and maxBytes differ only in the suffix. For example, "Heap" gives Memory-Heap.Used
     * or Memory-Heap.Max, both averaged in bytes.
     */
    private static Metric usedBytes(String type, String rename) {
        return Metric.builder()
                .name(String.format("Memory-%s.Used", type))
                .rename(rename)
                .unit(Unit.BYTES)
                .formula(Formula.AVG)
                .build();
    }

    private static Metric maxBytes(String type, String rename) {
        return Metric.builder()
                .name(String.format("Memory-%s.Max", type))
                .rename(rename)
                .unit(Unit.BYTES)
                .formula(Formula.AVG)
                .build();
    }
}
