// Stand-in for the host engine's API (not the host's code). Plotting is not rebuilt: a Figure only holds
// its title, y label and the points of each series.
package com.illumon.iris.db.plot;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Figure {
    private final Map<String, List<Object[]>> series;
    private String title = "";
    private String yLabel = "";

    public Figure(LinkedHashMap<String, List<Object[]>> series) {
        this.series = series;
    }

    public Figure chartTitle(String title) {
        this.title = title;
        return this;
    }

    public Figure yLabel(String yLabel) {
        this.yLabel = yLabel;
        return this;
    }

    public Figure show() {
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getYLabel() {
        return yLabel;
    }

    /**
     * Each series' {x, y} points, by series name.
     */
    public Map<String, List<Object[]>> getSeries() {
        return series;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(title).append(" [y: ").append(yLabel).append(']');
        series.forEach((name, points) -> {
            sb.append("\n  ").append(name).append(':');
            points.forEach(p -> sb.append(" (").append(p[0]).append(", ").append(p[1]).append(')'));
        });
        return sb.toString();
    }
}
