// Stand-in for the host engine's API (not the host's code): a left column paired with a right one.
package com.illumon.iris.db.tables.select;

public class MatchPair {
    public final String leftColumn;
    public final String rightColumn;

    public MatchPair(String leftColumn, String rightColumn) {
        this.leftColumn = leftColumn;
        this.rightColumn = rightColumn;
    }

    /**
     * Reads "A,B=C" as the pairs A=A and B=C.
     */
    public static MatchPair[] parse(String columns) {
        return java.util.Arrays.stream(columns.split(","))
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .map(s -> s.split("=", 2))
                .map(p -> new MatchPair(p[0].trim(), p[p.length - 1].trim()))
                .toArray(MatchPair[]::new);
    }
}
