/*
 * Persists geofenced work zones in the WorkedZone table and their paired entry and exit actions
 * through WifiZoneActionStore, using the database handle inherited from DatabaseHelper. replaceAll
 * writes a whole collection inside one transaction, saving each zone row before its actions.
 * getMidaVo reads every row back, rebuilds each zone with readWorkedZone and attaches its action
 * pair. toContentValues and readWorkedZone must agree on column names and encodings.
 */
package app.zone.store;

import android.support.v4.util.Pair;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.util.Log;

import app.db.DatabaseHelper;
import app.model.UserAction;
import app.midavo.WorkedZoneGeofence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class WorkedZoneStore extends DatabaseHelper {
	private static final String logTag = WorkedZoneStore.class.getSimpleName();
	private String[] columnNames = new String[] { "sId", "dtCreationDate", "iTimeActivation", "iTimeDeactivation",
			"dPlaceLatitude", "dPlaceLongitude", "sPlaceAddress", "iDetectionRadius", "sPlaceId", "bDeactivated" };


	public WorkedZoneStore(Context context, DatabaseErrorHandler dHandler) {
		super(context, dHandler);
	}

	/**
	 * The actions are saved on the same handle the caller's transaction was opened on, so they
	 * join it. If the zone row fails, the actions are skipped and false is returned.
	 */
	private boolean saveWorkedZone(WorkedZoneGeofence wz) {
		ContentValues wzActionValues = toContentValues(wz);
		boolean result = database.insert("WorkedZone", null, wzActionValues) >= 0;

		//in case of error do not try to save the actions.
		if (result) {
			result = new WifiZoneActionStore(database).save(wz);
		}
		return result;
	}

	/**
	 * With updateOnly false, every WorkedZone row is deleted first, since the where clause 1
	 * matches all rows. The loop stops at the first zone that fails. setTransactionSuccessful is
	 * then skipped, so endTransaction rolls back everything, including that delete. An empty
	 * collection commits, which leaves the table cleared when updateOnly is false.
	 */
	public boolean replaceAll(Collection<WorkedZoneGeofence> workedZoneGeofence, boolean updateOnly) {
		if (database == null) {
			return false;
		}
		boolean result = true;
		database.beginTransaction();

		if (!updateOnly) {
			database.delete("WorkedZone", "1", null);
		}
		for (WorkedZoneGeofence wzg : workedZoneGeofence) {
			result = saveWorkedZone(wzg);
			if (!result) {
				break;
			}
		}
		if (result == true) {
			database.setTransactionSuccessful();
		}
		database.endTransaction();
		return result;
	}


	/**
	 * Returns null only when there is no database, otherwise a list that may be empty. Rows that
	 * readWorkedZone cannot parse are skipped. A zone without a readable action pair is still
	 * added, with neither setInAction nor setOutAction called.
	 */
	public List<WorkedZoneGeofence> getMidaVo() {
		if (database == null) {
			return null;
		}
		List<WorkedZoneGeofence> midaVo = new ArrayList<WorkedZoneGeofence>();
		Cursor cursor = database.rawQuery("SELECT * FROM WorkedZone", null);
		WifiZoneActionStore wifiZoneStore = new WifiZoneActionStore(database);
		if (cursor.moveToFirst()) {
			do {
				WorkedZoneGeofence wz = readWorkedZone(cursor);
				if (wz != null) {
					Pair<UserAction, UserAction> actionPair = wifiZoneStore.getActionPair(wz.getId());
					if (actionPair != null) {
						wz.setInAction(actionPair.first);
						wz.setOutAction(actionPair.second);
					}

					midaVo.add(wz);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return midaVo;
	}

	private WorkedZoneGeofence readWorkedZone(Cursor cursor) {
		WorkedZoneGeofence wz = null;
		try {
			final String id = cursor.getString(cursor.getColumnIndexOrThrow("sId"));
			final long creationDate = cursor.getLong(cursor.getColumnIndexOrThrow("dtCreationDate"));

			final int iActivation = cursor.getInt(cursor.getColumnIndexOrThrow("iTimeActivation"));
			final int iDeactivation = cursor.getInt(cursor.getColumnIndexOrThrow("iTimeDeactivation"));


			int address = cursor.getColumnIndexOrThrow("sPlaceAddress");
			// A null address becomes an empty string, so the zone never receives null here.
			final String placeAddress = cursor.isNull(address) ? "" : cursor.getString(address);

			// Coordinates are read with getFloat, so any precision beyond a float in the stored
			// value is dropped.
			final float latitude = cursor.getFloat(cursor.getColumnIndexOrThrow("dPlaceLatitude"));
			final float longitude = cursor.getFloat(cursor.getColumnIndexOrThrow("dPlaceLongitude"));
			final int radius = cursor.getInt(cursor.getColumnIndexOrThrow("iDetectionRadius"));

			final String placeId = cursor.getString(cursor.getColumnIndexOrThrow("sPlaceId"));

			address = cursor.getColumnIndexOrThrow("bDeactivated");
			// Only a stored 1 means deactivated; null, 0 or any other value reads as active,
			// matching the 1 or 0 that toContentValues writes.
			final boolean bDeactivated = !cursor.isNull(address) && cursor.getInt(address) == 1;

			wz = new WorkedZoneGeofence(id);
			wz.setActivationFrom(iActivation);
			wz.setActivationUntil(iDeactivation);
			// dtCreationDate holds milliseconds since the epoch, as written from
			// getDate().getTime().
			wz.setDate(new Date(creationDate));
			wz.setAddress(placeAddress);
			wz.setLatitude(latitude);
			wz.setLongitude(longitude);
			wz.setRadius(radius);
			wz.setPlaceId(placeId);
			wz.setDeactivated(bDeactivated);

		} catch (Exception e) {
			Log.d(logTag, "cursorToEntity() error reading data from data base " + cursor.getString(0));
		}
		return wz;
	}

	private ContentValues toContentValues(WorkedZoneGeofence workedZoneAbstract) {
		ContentValues values = new ContentValues();
		values.put("sId", workedZoneAbstract.getId());
		// getDate must be non-null here; the date is stored as epoch milliseconds for
		// readWorkedZone to turn back into a Date.
		values.put("dtCreationDate", workedZoneAbstract.getDate().getTime());
		values.put("iTimeActivation", workedZoneAbstract.getActivationFrom());
		values.put("iTimeDeactivation", workedZoneAbstract.getActivationUntil());
		values.put("sPlaceAddress", workedZoneAbstract.getAddress());
		values.put("dPlaceLatitude", workedZoneAbstract.getLatitude());
		values.put("dPlaceLongitude", workedZoneAbstract.getLongitude());
		values.put("iDetectionRadius", workedZoneAbstract.getRadius());
		values.put("sPlaceId", workedZoneAbstract.getPlaceId());
		values.put("bDeactivated", workedZoneAbstract.isDeactivated() ? 1 : 0);

		return values;
	}

}
