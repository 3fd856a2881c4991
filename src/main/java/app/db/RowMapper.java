package app.db;

import android.database.Cursor;

/**
 * Maps one named column of the cursor's current row to an int.
 */
public interface RowMapper {
    int mapRow(String columnName, Cursor cursor);
}
