// Stand-in for the host engine's API (not the host's code): a column selected from a source column, maybe renamed.
package com.illumon.iris.db.v2.select;

public class SourceColumn {
    private final String sourceName;
    private final String name;

    public SourceColumn(String sourceName) {
        this(sourceName, sourceName);
    }

    public SourceColumn(String sourceName, String name) {
        this.sourceName = sourceName;
        this.name = name;
    }

    /**
     * As a select formula, "name=sourceName".
     */
    @Override
    public String toString() {
        return name + "=" + sourceName;
    }
}
