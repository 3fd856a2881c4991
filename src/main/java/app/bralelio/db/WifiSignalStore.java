/*
 * Persists the Wi-fi signals monitored for each zone in the WifiSignal table and reads them back
 * as WifiMonitor objects. saveSignals replaces a zone's rows in one transaction: it deletes every
 * row tagged with the zone id, then inserts one row per monitored Wi-fi through signalToValues.
 * getSignalsForZone queries the rows for a zone id and maps each one through cursorToSignal. The
 * signal levels are kept in one comma-separated string column, which signalToValues writes and
 * cursorToSignal parses, so both must keep the same format.
 */
package app.bralelio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import jaldanor.bralelio.detect.WifiMonitor;
import jaldanor.bralelio.detect.WifiZone;

import java.util.ArrayList;
import java.util.List;

class WifiSignalStore {
    private static final String TAG = "b";

    private SQLiteDatabase db;
    /**
     * Projection for getSignalsForZone. Because sId comes first, cursor.getString(0) in the error
     * log prints the signal id.
     */
    private String[] columns = {
            "sId",
            "sIdZone",
            "sName",
            "iScansInsideZonePercent",
            "iNumWifiScansInsideZone",
            "sListSignalValues",
            "iMinWifiSignal",
            "iMaxWifiSignal",
            "fTipicDesviation",
            "fMean"};

    WifiSignalStore(SQLiteDatabase db){
        this.db = db;
    }

    /**
     * Builds a WifiMonitor from the current row. Any read or parse failure, such as a non-numeric
     * entry in the signal list, is logged and makes the method return null.
     */
    private WifiMonitor cursorToSignal(Cursor cursor) {
        WifiMonitor signalWifi = null;
        try {
            String id = cursor.getString(cursor.getColumnIndexOrThrow("sId"));
            String wifiName = cursor.getString(cursor.getColumnIndexOrThrow("sName"));
            int insideZonePercent = cursor.getInt(cursor.getColumnIndexOrThrow("iScansInsideZonePercent"));
            int scansInsideZone = cursor.getInt(cursor.getColumnIndexOrThrow("iNumWifiScansInsideZone"));
            double tipicDesviation = cursor.getDouble(cursor.getColumnIndexOrThrow("fTipicDesviation"));
            int minWifiSignal = cursor.getInt(cursor.getColumnIndexOrThrow("iMinWifiSignal"));
            int maxWifiSignal = cursor.getInt(cursor.getColumnIndexOrThrow("iMaxWifiSignal"));
            double mean = cursor.getDouble(cursor.getColumnIndexOrThrow("fMean"));

            String signalList = cursor.getString(cursor.getColumnIndexOrThrow("sListSignalValues"));
            List<Integer> signals = new ArrayList<>();
            // An empty string means no recorded levels. Splitting it would give one empty element,
            // which parseInt rejects. Example: "-60,-72" becomes [-60, -72].
            if(signalList.length() > 0){
                String[] signalStr = signalList.split(",");
                for(int i = 0; i < signalStr.length; i ++){
                    signals.add(Integer.parseInt(signalStr[i]));
                }
            }

            signalWifi = new WifiMonitor(id, wifiName, scansInsideZone);
            signalWifi.setInsideZonePercent(insideZonePercent);
            signalWifi.setSignals(signals);
            signalWifi.setMax(maxWifiSignal);
            signalWifi.setMin(minWifiSignal);
            signalWifi.setMean(mean);
            signalWifi.setDeviation(tipicDesviation);
        } catch (Exception e) {
            Log.d(TAG, "cursorToEntity() error reading data from data base " +
                    cursor.getString(0));
        }
        return signalWifi;
    }

    /**
     * A null signal writes nothing and still counts as saved, so saveSignals keeps going.
     */
    private boolean insertSignal(WifiMonitor signal, String forZoneId) {
        boolean saved = true;
        if (signal != null) {
            ContentValues values = signalToValues(signal, forZoneId);
            // SQLiteDatabase.insert returns -1 on error, so any row id of zero or more means
            // success.
            saved = db.insert("WifiSignal", null, values) >= 0;
        }
        return saved;
    }

    private ContentValues signalToValues(WifiMonitor signal, String forZoneId) {
        ContentValues values = new ContentValues();

        values.put("sId", signal.getId());
        values.put("sIdZone", forZoneId);
        values.put("sName", signal.getName());
        values.put("iScansInsideZonePercent", signal.getInsideZonePercent());
        values.put("iNumWifiScansInsideZone", signal.getWifiScansInsideZone());
        values.put("fTipicDesviation", signal.getDeviation());
        values.put("iMinWifiSignal", signal.getMin());
        values.put("iMaxWifiSignal", signal.getMax());
        values.put("fMean", signal.getMean());

        // Joins the levels with a trailing comma, then drops the last character. Example: [-60,
        // -72] gives "-60,-72," and is stored as "-60,-72"; an empty list stays "".
        String signalList = "";
        for(Integer lvl : signal.getSignals()){
            signalList+=lvl+",";
        }
        values.put("sListSignalValues", signalList.length()> 1 ? signalList.substring(0, signalList.length()-1) : "");

        return values;
    }


    private boolean deleteSignalsForZone(String zoneId) {
        String where = "sIdZone = ? ";
        String[] whereArgs = {
                zoneId,
        };

        // Returns false when the zone had no rows yet. saveSignals ignores this result because a
        // zone with nothing stored is a valid starting point.
        int rowsDeleted = db.delete("WifiSignal", where, whereArgs);
        return rowsDeleted > 0;
    }

    public List<WifiMonitor> getSignalsForZone(String zoneId) {
        // No database gives null, while a zone without stored signals gives an empty list.
        if (db == null) {
            return null;
        }

        List<WifiMonitor> signals = new ArrayList<>();

        Cursor cursor = db.query("WifiSignal", columns,
                "sIdZone = ?", new String[]{zoneId}, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                WifiMonitor signal = cursorToSignal(cursor);
                signals.add(signal);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return signals;
    }

    boolean saveSignals(WifiZone zone){
        if (db == null) {
            return false;
        }

        boolean saved = true;
        // The delete and the inserts commit together. If an insert fails, the loop stops, the
        // transaction is not marked successful and endTransaction rolls back the delete as well.
        // When called from WifiZoneStore.saveZones this transaction is nested, and ending it
        // without success makes the outer one fail too.
        db.beginTransaction();
        deleteSignalsForZone(zone.getId());

        for (WifiMonitor signal : zone.getMonitoredWifis()) {
            saved = insertSignal(signal, zone.getId());
            if (!saved) {
                break;
            }
        }
        if (saved) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
        return saved;
    }
}
