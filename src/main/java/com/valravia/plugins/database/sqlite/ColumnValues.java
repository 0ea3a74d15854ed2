package com.valravia.plugins.database.sqlite;

import java.util.Date;

/**
 * Java values as the database keeps them: booleans as 0/1, dates as milliseconds.
 */
public final class ColumnValues {

    private ColumnValues() {
    }

    public static Object toDb(Object value) {
        if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
        if (value instanceof Date) return ((Date) value).getTime();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        return value;
    }
}
