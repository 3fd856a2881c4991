package app.db;

import android.database.Cursor;

/**
 * Copies the cursor's rows into the named table and returns how many were copied.
 */
public interface RowMapper {
    int mapRow(String tableName, Cursor cursor);
}
