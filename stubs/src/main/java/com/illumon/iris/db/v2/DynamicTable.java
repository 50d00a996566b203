// Stand-in for the host engine's API (not the host's code): a table whose changes can be listened to.
package com.illumon.iris.db.v2;

import com.illumon.iris.db.tables.Table;

public interface DynamicTable extends Table {

    void listenForUpdates(ShiftAwareListener listener);

    void removeUpdateListener(ShiftAwareListener listener);
}
