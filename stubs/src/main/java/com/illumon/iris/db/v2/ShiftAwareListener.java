// Stand-in for the host engine's API (not the host's code): told the rows each tick added, removed and modified.
package com.illumon.iris.db.v2;

import com.illumon.iris.db.v2.utils.Index;

public interface ShiftAwareListener {

    void onUpdate(Update upstream);

    final class Update {
        public final Index added;
        public final Index removed;
        public final Index modified;

        public Update(Index added, Index removed, Index modified) {
            this.added = added;
            this.removed = removed;
            this.modified = modified;
        }
    }
}
