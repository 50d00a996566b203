package io.selnerex.plugins.monitoring;

/**
 * Turns the N and Sum that ProcessMetrics logs for one interval into a metric's value.
 */
public enum Formula {
    /**
     * Sum/N.
     */
    AVG,
    /**
     * Sum/N scaled by 1Ki (1024), so KiB become bytes.
     */
    AVG_MULT_1Ki,
    /**
     * The interval's Sum scaled to one minute.
     */
    SUM_PER_MINUTE,
    /**
     * The interval's jiffies (1/100 s) as the fraction of the interval spent on CPU.
     */
    JIFFIES_TO_CPU_PERC,
    /**
     * The interval's milliseconds as a fraction of the interval.
     */
    MILLIS_TO_TIME_PERC;

    public double compute(Interval interval, long n, long sum) {
        switch (this) {
            case AVG:
                return sum / (double) n;
            case AVG_MULT_1Ki:
                return sum * 1024.0 / n;
            case SUM_PER_MINUTE:
                return sum * 60_000.0 / interval.millis();
            case JIFFIES_TO_CPU_PERC:
                // A jiffy is 10 ms.
                return sum * 10.0 / interval.millis();
            case MILLIS_TO_TIME_PERC:
                return sum / (double) interval.millis();
            default:
                throw new IllegalStateException("Unknown formula " + this);
        }
    }
}
