/*
 * Stores Wi-fi zones in the WifiZone table and loads them back together with their user actions
 * and signals. saveZones runs one transaction that may first clear the zone table, then saves each
 * zone through saveZone. saveZone writes the zone row, then delegates to WifiZoneUserActionStore
 * and WifiSignalStore on the same database. getAllZones reads every zone row and fills each zone
 * from those two stores. Both public methods need the inherited database field; when it is null
 * they return false or null.
 */
package app.bralelio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.support.v4.util.Pair;
import android.util.Log;

import app.db.DatabaseHelper;
import app.model.UserAction;
import jaldanor.bralelio.detect.WifiZone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Methods to access the information stored in the database for the Wi-fi zones.
 */

public class WifiZoneStore extends DatabaseHelper {
    private static final String TAG = "a";


    private String[] columns = {
            "sId",
            "eTypeZone",
            "dtCreationDate",
            "iTimeActivation",
            "iTimeDeactivation"};


    public WifiZoneStore(Context context, DatabaseErrorHandler errorHandler) {
        super(context, errorHandler);
    }

    /**
     * Returns null when a column is missing, a value cannot be read, or eTypeZone holds no
     * ZoneType constant name. The error is logged with the first column of the row.
     */
    private WifiZone cursorToZone(Cursor cursor) {
        WifiZone zone = null;
        try {
            String id = cursor.getString(cursor.getColumnIndexOrThrow("sId"));
            WifiZone.ZoneType type = Enum.valueOf(
                    WifiZone.ZoneType.class,
                    cursor.getString(cursor.getColumnIndexOrThrow("eTypeZone"))
            );
            long creationDate = cursor.getLong(cursor.getColumnIndexOrThrow("dtCreationDate"));
            int activationFrom = cursor.getInt(cursor.getColumnIndexOrThrow("iTimeActivation"));
            int activationUntil = cursor.getInt(cursor.getColumnIndexOrThrow("iTimeDeactivation"));

            zone = new WifiZone(id);
            zone.setActivationFrom(activationFrom);
            zone.setActivationUntil(activationUntil);
            zone.setDate(new Date(creationDate));
            zone.setType(type);
        } catch (Exception e) {
            Log.d(TAG, "cursorToEntity() error reading data from data base " +
                    cursor.getString(0));
        }
        return zone;
    }

    /**
     * Each step runs only if the previous one succeeded, so the first failure is what saveZones
     * sees.
     */
    private boolean saveZone(WifiZone zone) {
        ContentValues values = zoneToValues(zone);
        boolean saved = database.insert("WifiZone", null, values) >= 0;

        if (saved) {
            saved = new WifiZoneUserActionStore(database).saveZoneActions(zone);
            if (saved) {
                saved = new WifiSignalStore(database).saveSignals(zone);
            }
        }
        return saved;
    }

    private ContentValues zoneToValues(WifiZone zone) {
        ContentValues values = new ContentValues();

        values.put("sId", zone.getId());
        // Stored as the enum's toString text, which cursorToZone turns back with Enum.valueOf, so
        // this text must equal the constant name.
        values.put("eTypeZone", zone.getType().toString());
        // Kept as milliseconds since the epoch, matching new Date(long) in cursorToZone.
        values.put("dtCreationDate", zone.getDate().getTime());
        values.put("iTimeActivation", zone.getActivationFrom());
        values.put("iTimeDeactivation", zone.getActivationUntil());

        return values;
    }

    public boolean saveZones(Collection<WifiZone> zoneList, boolean addZones) {
        if (database == null) {
            return false;
        }

        boolean saved = true;
        database.beginTransaction();

        // When not adding, the where clause "1" is true for every row, so all zone rows are
        // removed before the new list is written.
        if (!addZones) {
            database.delete("WifiZone", "1", null);
        }
        for (WifiZone zone : zoneList) {
            // Zones with no untrusted Wi-fi are not stored.
            if (zone.countUntrustedWifis() > 0) {
                saved = saveZone(zone);
                if (!saved) {
                    break;
                }
            }
        }
        // A failed zone leaves the transaction unmarked, so endTransaction rolls back the delete
        // and every zone written before it.
        if (saved) {
            database.setTransactionSuccessful();
        }
        database.endTransaction();
        return saved;
    }

    public List<WifiZone> getAllZones() {
        if (database == null) {
            return null;
        }

        List<WifiZone> zones = new ArrayList<>();

        Cursor cursor = database
                .rawQuery("SELECT * FROM WifiZone", null);

        WifiZoneUserActionStore userActionStore = new WifiZoneUserActionStore(database);
        WifiSignalStore signalStore = new WifiSignalStore(database);

        if (cursor.moveToFirst()) {
            do {
                WifiZone zone = cursorToZone(cursor);
                // Rows that fail to parse are skipped. When no complete pair of actions is found,
                // the zone keeps its default in and out actions.
                if (zone != null) {
                    Pair<UserAction, UserAction> usersActions = userActionStore.getUserActionPair(zone.getId());
                    if (usersActions != null) {
                        zone.setOnInAction(usersActions.first);
                        zone.setOnOutAction(usersActions.second);
                    }
                    zone.setWifis(signalStore.getSignalsForZone(zone.getId()));
                    zones.add(zone);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return zones;
    }
}
