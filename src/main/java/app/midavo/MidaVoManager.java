/*
 * Keeps the app's GPS zones in one lazily created singleton, an id-keyed map that is filled from
 * the database or from XML and written back to both. updateGeofences turns the zones that are not
 * deactivated into GeofenceZone entries and hands them to PlacesManager, while stopGeofences marks
 * every zone deactivated and asks PlacesManager to remove geofences. Observers registered through
 * addObserver receive the Boolean passed to notifyObservers. A recovery alarm and a daily location
 * check alarm are scheduled and cancelled through AlarmManager with fixed request codes, so each
 * call finds the same PendingIntent.
 */
package app.midavo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.AnalyticsHelper;
import app.ChangeNotifier;
import app.IntentHelper;
import app.LocationUtils;
import app.Logger;
import app.geofence.GeofenceZone;
import app.geofence.PlacesManager;
import app.model.WorkedZoneAbstract;
import app.settings.AppSettings;
import app.settings.WorkedTimeStore;
import app.zone.store.WorkedZoneStore;
import app.belmevio.GpsZonesPresenter;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import jaldanor.gpszones.receivers.GeofencingCheckBroadcastReceiver;
import jaldanor.gpszones.receivers.GeofencingRecoverBroadcastReceiver;
import jaldanor.studyTime.R;

public class MidaVoManager {

    public static final Logger LOG = new Logger("GeofencingTest","autodetectCheck_Log");

    private final String TAG = MidaVoManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and kept in this static field.
     */
    private static MidaVoManager instance=null;
    private ChangeNotifier observable;
    /**
     * Keys always equal the zone's own id, since every insertion uses getId; loadZones replaces
     * the whole map object.
     */
    private HashMap<String, WorkedZoneGeofence> zones;
    /**
     * Set by loadZones even when the store returns no list.
     */
    private boolean loaded = false;

    public static MidaVoManager getInstance(){
        if (instance ==null){
            instance = new MidaVoManager();
        }
        return instance;
    }

    private MidaVoManager(){
        observable = new ChangeNotifier();
        zones = new HashMap<>();
    }

    /**
     * The argument reaches each observer's update call; ZoneObserver forwards it to the presenter.
     */
    void notifyObservers(Boolean added){
        observable.setChanged();
        observable.notifyObservers(added);
    }

    public synchronized int getZoneCount(){
        return zones.size();
    }

    /**
     * Every WorkedZoneGeofences element is parsed before the map is cleared, so a ParseException
     * leaves the current zones untouched; on duplicate ids the later element wins. Geofences are
     * then refreshed without a reset or a permission prompt, and the result is always 1.
     */
    public int loadZonesFromXml(Document doc, Activity activity) throws ParseException {
        List<WorkedZoneGeofence> values = new ArrayList<>();
        NodeList nodeList = doc.getElementsByTagName("WorkedZoneGeofences");

        for (int i = 0; i < nodeList.getLength(); i++) {
            WorkedZoneGeofence wz = new WorkedZoneGeofence(nodeList.item(i));
            values.add(wz);
        }
        zones.clear();
        for (WorkedZoneGeofence z:values) {
            putZone(z);
        }

        updateGeofences(activity, false, false);

        return 1;
    }

    /**
     * Returns the zone previously stored under the same id, or null.
     */
    public synchronized WorkedZoneGeofence putZone(WorkedZoneGeofence zone){
        return zones.put(zone.getId(),zone);
    }

    /**
     * A null list keeps the current map; otherwise a new map replaces it, skipping null entries
     * and casting each entry to WorkedZoneGeofence.
     */
    public void loadZones(Context context){
        WeakReference<Context> contextRef = new WeakReference<>(context);

        WorkedZoneStore workedZoneStore = new WorkedZoneStore(
                context, new ErrorHandler(this, contextRef));
        workedZoneStore.openReadable();

        List<WorkedZoneGeofence> zonesList = workedZoneStore.getMidaVo();

        workedZoneStore.close();


        if (zonesList != null){
            zones = new HashMap<>();

            for (WorkedZoneAbstract wz:zonesList){
                if (wz!=null){
                    zones.put(wz.getId(),(WorkedZoneGeofence) wz);
                }
            }
        }

        loaded = true;
    }


    /**
     * Deleting first means that adding the same observer twice leaves one registration.
     */
    public void addObserver(Observer observer){
        observable.deleteObserver(observer);
        observable.addObserver(observer);
    }

    /**
     * Zones are written inside one MidaVoData element, skipping null entries. Their order
     * follows HashMap iteration and is not stable.
     */
    public void writeZones(XmlSerializer xmlSerializer) throws IOException {
        xmlSerializer.text("\n");
        xmlSerializer.startTag("","MidaVoData");
        xmlSerializer.text("\n\n");
        Collection<WorkedZoneGeofence> values = zones.values();

        for (WorkedZoneGeofence w:values
                ) {
            if (w!=null){
                w.writeXml(xmlSerializer);
                xmlSerializer.text("\n");
            }
        }
        xmlSerializer.text("\n\n");
        xmlSerializer.endTag("","MidaVoData");
    }


    /**
     * Writes all current zones through replaceAll and returns its result; the store is closed
     * before returning.
     */
    public boolean saveZones(Context context, boolean notifyUser) {
        if (zones != null) {
            WeakReference<Context> contextRef = new WeakReference<>(context);
            WorkedZoneStore workedZoneStore = new WorkedZoneStore(context, new CorruptionHandler(MidaVoManager.this, contextRef));
            workedZoneStore.openWritable();
            boolean ok = workedZoneStore.replaceAll(zones.values(), notifyUser);
            workedZoneStore.close();
            return ok;
        }
        return false;
    }



    /**
     * True means registration was handed to PlacesManager, not that it finished. Without
     * permission it returns false: silently when checkLocation is false, otherwise after a toast,
     * a permission request from an Activity and an analytics event. With location mode off it also
     * returns false.
     */
    public boolean updateGeofences(Context context, boolean resetDeactivated, boolean checkLocation) {

        // The reload task is started on every call, before any permission or location check.
        new Thread(new ReloadZonesTask(this,context)).start();

        if (!IntentHelper.hasFineLocationPermission(context)) {
            // Permission is not granted
            if (!checkLocation) {
                //don't ask permission just return
                return false;
            }

            Toast.makeText(context, context.getString(R.string.error_gps_permission_needed), Toast.LENGTH_SHORT).show();
            if (context instanceof Activity) {
                IntentHelper.requestFineLocationPermission((Activity) context, GpsZonesPresenter.REQUESTED_PERMISSION);
            } else {
                Toast.makeText(context, "Error requesting Permission, Activity needed", Toast.LENGTH_SHORT).show();
            }
            AnalyticsHelper.logGeofencing("gpsZones_4", "update_geofences_error_no_permission");
            return false;
        }

        if (!LocationUtils.isLocationModeEnabled(context)) {
            return false;
        }
        // Example: of three zones with two deactivated, one GeofenceZone is built without the
        // reset and three with it.
        if (resetDeactivated) {
            for (WorkedZoneGeofence z : zones.values()) {
                z.setDeactivated(false);
            }
        }

        ArrayList<GeofenceZone> gZones = new ArrayList<>(this.zones.size());
        for (WorkedZoneGeofence z : zones.values()) {
            if (!z.isDeactivated()) {
                gZones.add(new GeofenceZone(z.getPlaceId(), z.getId(), z.getLatitude(), z.getLongitude(), z.getRadius()));
            }
        }
        WeakReference<Context> contextRef = new WeakReference<>(context);
        PlacesManager geofencePlacesService = new PlacesManager(context);
        // The callback gets the same list and only a weak reference to the context.
        geofencePlacesService.setListener(new GeofenceUpdateCallback(MidaVoManager.this, contextRef, gZones));
        geofencePlacesService.connectWithPlaces(gZones);
        return true;
    }

    /**
     * Removes by id, and returns false with a debug log when nothing was stored under that id.
     */
    public synchronized boolean deleteZone2(String zone){
        if (zones.remove(zone) == null) {
            Log.d(TAG, "deleteZone() returns false for zone id " + zone);
            return false;
        }

        return true;
    }

    /**
     * Example: four zones with one deactivated give 3.
     */
    public int countActiveZones() {
        int count = 0;
        for (WorkedZoneGeofence z : zones.values()) {
            if (!z.isDeactivated()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Scans the values comparing ids, which gives the same result as findZone's direct key lookup
     * because keys always equal ids.
     */
    public WorkedZoneGeofence getZone(String placeID){
        for (WorkedZoneGeofence z : zones.values()) {
            if (z.getId().equals(placeID)) {
                return z;
            }
        }
        return null;
    }

    /**
     * Every zone is marked deactivated before the restore task and the geofence removal are
     * started.
     */
    public void stopGeofences(Context context) {
        for (WorkedZoneGeofence z : zones.values()) {
            z.setDeactivated(true);
        }

        new Thread(new RestoreZonesTask(this, context)).start();

        PlacesManager geofencePlacesService = new PlacesManager(context);
        geofencePlacesService.setListener(new GeofenceRemoveCallback(MidaVoManager.this, context));
        geofencePlacesService.connect();
    }

    public void removeObserver(Observer observer){
       observable.deleteObserver(observer);
    }


    public WorkedZoneGeofence findZone(String placeID) {
        return zones.get(placeID);
    }


    /**
     * Repeats every fifteen minutes, first firing fifteen minutes from now. It uses the same
     * request code and receiver as removePendingAlarms so that method can find and cancel this
     * alarm, and FLAG_UPDATE_CURRENT reuses any existing PendingIntent.
     */
    public void createRecoverAlarm(Context context) {
        if (context == null) {
            return;
        }

        PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, 234324289,
                new Intent(context, GeofencingRecoverBroadcastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (mAlarmSender != null && am != null) {
            am.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, mAlarmSender);
        } else {
            Log.d(TAG, "createAlarm(): Error creation alarm. Intent or pendingIntent is null");
        }
    }


    /**
     * Returns a copy, so callers cannot change the map through it.
     */
    public List<WorkedZoneGeofence> getZones(){
        return new ArrayList<WorkedZoneGeofence>(zones.values());
    }

    public void removePendingAlarms(Context context) {
        Log.d(TAG, "removePendingAlamrs()");
        if (context == null) {
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_NO_CREATE yields null when no matching PendingIntent exists, and then nothing is
        // cancelled.
        PendingIntent pi = PendingIntent.getBroadcast(context, 234324289, new Intent(context, GeofencingRecoverBroadcastReceiver.class), PendingIntent.FLAG_NO_CREATE);
        if (pi != null && am != null) {
            am.cancel(pi);
        }
    }

    /**
     * Any existing check alarm is cancelled first, so turning the setting off leaves no alarm
     * scheduled.
     */
    public void updateCheckLocationAlarm(Context context) {
        LOG.debug(TAG, "updateCheckLocationServiceStatusAlarm");

        PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, 234324245,
                new Intent(context, GeofencingCheckBroadcastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (mAlarmSender != null && am != null) {
            am.cancel(mAlarmSender);
            if (AppSettings.getInstance().isCheckAutodetectionState()) {
                LOG.debug(TAG, "checkAutodetect is active");

                Calendar calendar = WorkedTimeStore.getInstance().getTimeEstimated();
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                }
                // Aims one hour before the estimated time and moves back to that time if the
                // earlier moment has passed. Example: an estimate of 18:00 gives 17:00 when run at
                // 16:00 and 18:00 when run at 17:30; with no estimate the current time is used, so
                // the alarm lands at the current time.
                calendar.add(Calendar.HOUR_OF_DAY, -1);
                if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                    //alarm time already passed: set it one hour later
                    calendar.add(Calendar.HOUR_OF_DAY, 1);
                }
                LOG.debug(TAG, "setting alarm at " + calendar.getTime());
                am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, mAlarmSender);
            } else {
                LOG.debug(TAG, "checkAutodetect is NOT active");
            }
        }
    }

    /**
     * Reports whether loadZones has run.
     */
    public boolean isLoaded() {
        return loaded;
    }
}
