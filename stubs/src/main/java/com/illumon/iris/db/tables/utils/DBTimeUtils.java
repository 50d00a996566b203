// Stand-in for the host engine's API (not the host's code): the time functions that query formulas call.
package com.illumon.iris.db.tables.utils;

import com.illumon.iris.libs.primitives.LongPrimitives;

import java.time.LocalDate;
import java.time.ZoneId;

public class DBTimeUtils {

    /**
     * Today in New York as yyyy-MM-dd, or the system property currentDateNy where it is set.
     */
    public static String currentDateNy() {
        final String date = System.getProperty("currentDateNy");
        return date != null ? date : LocalDate.now(ZoneId.of("America/New_York")).toString();
    }

    public static DBDateTime millisToTime(long millis) {
        return LongPrimitives.isNull(millis) ? null : new DBDateTime(millis * 1_000_000L);
    }
}
