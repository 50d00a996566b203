// Stand-in for the host engine's API (not the host's code): a listener that knows the table it listens to.
package com.illumon.iris.db.v2;

public abstract class InstrumentedShiftAwareListenerAdapter implements ShiftAwareListener {
    protected final DynamicTable source;

    protected InstrumentedShiftAwareListenerAdapter(DynamicTable source) {
        this.source = source;
    }
}
