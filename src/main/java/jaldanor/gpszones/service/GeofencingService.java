/*
 * Turns geofence enter and exit events into user actions on today's worked day.
 * handleGeofenceEvent loads settings and today's day, skips non-working days, handles error events
 * by posting a location-off notification and arming recovery, then maps each triggering, currently
 * active zone to a cloned in or out action. addActionToday fills in a project and drops repeats,
 * and persistDay saves the day and refreshes dependent state once if anything was added. Both the
 * IntentService entry point and GeofencingBroadcastReceiver call handleGeofenceEvent.
 */
package jaldanor.gpszones.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import app.AnalyticsHelper;
import app.Logger;
import app.model.Task;
import app.model.UserAction;
import app.model.WorkedDay;
import app.settings.AlarmsManager;
import app.settings.AppSettings;
import app.settings.NotificationHelper;
import app.settings.WorkedTimeStore;
import app.midavo.WorkedZoneGeofence;
import app.midavo.MidaVoManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.SplashActivity;

public class GeofencingService extends IntentService
{
    private static final String TAG = GeofencingService.class.getSimpleName();
    public static final Logger LOG = new Logger("GeofencingTest", "geofencing_Log");

    public GeofencingService() {
        super("GeofencingService");
    }

    /**
     * Intent that opens SplashActivity without an ad, reusing an existing instance or bringing it
     * to the front; with the flag set it also asks for the GPS zones screen.
     */
    private static Intent buildSplashIntent(Context context, boolean showZonesGeofencingScreen) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("loadAd",false);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (showZonesGeofencingScreen)
            intent.putExtra("iIdNavMenuItem", R.id.nav_manage_zones_gps);
        return intent;
    }

    /**
     * Readable name for the three geofence errors logged here; any other code gives the fallback
     * string.
     */
    public static String errorCodeToString(int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "TOO MANY GEOFENCES";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "TOO MANY PENDING INTENTS";
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "GEOFENCE SERVICE NOT AVAILABLE";
            default:
                return "UNKNOW";
        }
    }

    /**
     * Joins request ids for logs; each id, including the last, is followed by a comma and a space,
     * and an empty list gives an empty string.
     */
    private static String geofenceIdsToString(List<Geofence> geoList) {
        StringBuilder sb=new StringBuilder();
        for (Geofence g : geoList) {
            sb.append(g.getRequestId());
            sb.append(", ");
        }
        return sb.toString();
    }

    /**
     * Ids unknown to MidaVoManager are dropped silently, and zones inactive now are dropped
     * with a debug log. Every found zone gets its actions date set to now, even one that is then
     * dropped.
     */
    private static List<WorkedZoneGeofence> getTriggeringZones(GeofencingEvent geofencingEvent) {
        List<WorkedZoneGeofence> zoneList=new ArrayList<WorkedZoneGeofence>();
        List<Geofence> g=geofencingEvent.getTriggeringGeofences();
        for (Geofence geofence : g) {
            WorkedZoneGeofence zone = MidaVoManager.getInstance().findZone(geofence.getRequestId());
            if (zone!=null) {

                // One Calendar instance supplies both the stored actions date and the activity
                // check, so the two agree.
                Calendar c = Calendar.getInstance();
                zone.setActionsDate(c.getTime());
                if (zone.isActiveAt(c)) {
                    zoneList.add(zone);
                } else {
                    LOG.debug(TAG, String.format("getTriggeringZones() zone not active for time %s and zone name %s", c.getTime(), zone.getId()));
                    LOG.debug(TAG, String.format(Locale.getDefault(),"getTriggeringZones() zone details: %s, fromTime:%d untilTime:%d",zone.getPlaceId(),zone.getActivationFrom(),zone.getActivationUntil()));
                }
            }
        }
        return zoneList;
    }

    /**
     * Posts the location-off notification, which asks SplashActivity for the GPS zones screen,
     * with the fixed id 234, outside the 1000..4000 range of zone notifications, so it never
     * shares their ids.
     */
    public static void showLocationOffNotification(Context context) {

        String msg = context.getString(R.string.autodetection_error_location_service_off );
        NotificationHelper.getInstance().showLightsNotification(context,
                                                                context.getString(R.string.autodetection),
                                                                msg,
                                                                234,
                                                                AppSettings.getInstance().getAlarmsSound(),
                                                                buildSplashIntent(context, true),
                                                                context.getResources().getColor(R.color.notiLights),
                                                                R.mipmap.ic_launcher,
                                                                msg,
                                                                NotificationHelper.NotificationChannelType.autodetection_gps);

        // Callers that want recovery must clear this flag afterwards, as the
        // GEOFENCE_NOT_AVAILABLE path in handleGeofenceEvent does.
        AppSettings.getInstance().setLocationServiceDisabledByUser(true);
    }

    /**
     * Runs only after at least one action was added; the save is asynchronous, and the store,
     * analytics and alarms are then updated in that order.
     */
    private static void persistDay(Context context,WorkedDay wd) {
        wd.saveAsync(context);
        WorkedTimeStore.getInstance().onWorkedDayChanged(context,wd.getLastAction());
        AnalyticsHelper.logGeofencing("gpsZonesService_3","user_action_added");
        AlarmsManager.getInstance().updateAlarms(context);
    }

    /**
     * Every exception, including one from loading the day, is caught and logged, so a failed event
     * is dropped without retry.
     */
    public static void handleGeofenceEvent(Intent intent, Context context) {
        try {
            AppSettings appSettings = AppSettings.getInstance();
            appSettings.initPreferences(context);
            // Today's day is fetched, or created and registered, before the working-day check, so
            // even an ignored event leaves a day for today.
            WorkedDay wd = getOrCreateDay(context);
            // Events are ignored unless autodetection covers all days or today is a working day.
            if (!AppSettings.getInstance().isAutodetectionZonesAllDays() && !WorkedTimeStore.getInstance().isWorkingToday(context)) {
                LOG.debug(TAG, "onHandleIntent() ignoring event due not working day");
                return;
            }
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
            if (geofencingEvent ==null) {
                LOG.error(TAG,"geofencingEvent is null");
                return;
            }
            // Error events end here after the analytics log; no action is added for them.
            if (geofencingEvent.hasError()) {
                LOG.error(TAG,"onHandleIntent()" + GeofencingService.errorCodeToString(geofencingEvent.getErrorCode()));
                String category = "gpsZonesService_2";
                String log = "service_has_error";
                if (geofencingEvent.getErrorCode() == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) {

                    GeofencingService.showLocationOffNotification(context);
                    category = "gpsZonesService_1";
                    log = "location_service_off";

                    // The notification above sets the disabled flag to true; it is reset to false
                    // here, after that call, so the recover receiver takes its recovery branch
                    // instead of only clearing alarms.
                    if (!appSettings.hasPreferences())
                        appSettings.initPreferences(context);
                    appSettings.setLocationServiceDisabledByUser(false);
                    appSettings.setLocationServicePendingToRecover(true);

                    MidaVoManager.getInstance().createRecoverAlarm(context);
                }
                AnalyticsHelper.logGeofencing(category,log);
                return;
            }
            int triggeredTransition = geofencingEvent.getGeofenceTransition();
            // findZone in getTriggeringZones needs the zones in memory.
            if (!MidaVoManager.getInstance().isLoaded()) {
                MidaVoManager.getInstance().loadZones(context);
            }

            List<WorkedZoneGeofence> zoneList = GeofencingService.getTriggeringZones(geofencingEvent);
            // An empty list is only logged; the switch then adds nothing and the day is not saved.
            if(zoneList.size()==0)
                LOG.info(TAG,"onNewIntent() zonesList is empty");

            List<UserAction> alternateAction=new ArrayList<UserAction>(zoneList.size());

            // Only enter and exit are handled; any other transition, such as dwell, leaves the
            // action list empty.
            switch (triggeredTransition) {
                case Geofence.GEOFENCE_TRANSITION_ENTER:
                    LOG.debug(TAG,"onNewIntent() GEOFENCE_TRANSITION_ENTER: " + GeofencingService.geofenceIdsToString(geofencingEvent.getTriggeringGeofences()));

                    for (WorkedZoneGeofence z : zoneList) {
                        // Cloned because addActionToday may set a task on the action and the day
                        // stores it.
                        alternateAction.add(z.getInAction().clone());
                        showZoneNotification(z.getId(),true,context);
                    }
                    break;
                case Geofence.GEOFENCE_TRANSITION_EXIT:
                    LOG.debug(TAG,"onNewIntent() GEOFENCE_TRANSITION_EXIT: " + GeofencingService.geofenceIdsToString(geofencingEvent.getTriggeringGeofences()));

                    for (WorkedZoneGeofence z : zoneList) {
                        // Exit uses the zone's out action, cloned like the in action above.
                        alternateAction.add(z.getOutAction().clone());
                        showZoneNotification(z.getId(),false,context);
                    }
                    break;
                default:
                    LOG.error(TAG,"onHandleIntent() invalid type of transition");
                    break;
            }

            // every action is tried; the day is saved if at least one was added
            boolean added = false;
            // Example: two zones are entered, and the first in action differs from the day's last
            // action, so it is added. The second repeats it and is rejected. added stays true and
            // the day is saved once.
            Iterator<UserAction> i = alternateAction.iterator();
            UserAction ua = null; // current element
            while (i.hasNext()) {
                ua = i.next();
                boolean cios = GeofencingService.addActionToday(wd,ua);
                // Once true, added stays true even when later actions are rejected.
                if (cios || added) {
                    added = true;
                }
            }
            if (!added) {
                LOG.debug(TAG,"onHandleIntent() action not added!!");
            } else {
                persistDay(context,wd);
            }

        } catch (Exception e) {
            LOG.error(TAG,"onHandleIntent()" + e.getMessage());
        }
    }

    private static void showZoneNotification(String zoneName, boolean isEntering, Context context) {

        // get app preferences
        if (!AppSettings.getInstance().hasPreferences())
            AppSettings.getInstance().initPreferences(context);
        // Zone notifications are skipped when this setting is off; the caller still adds the
        // action.
        if (!AppSettings.getInstance().isShowNotificationAutodetection())
            return ;

        // 3001*random is in [0, 3001), so the cast gives 0..3000 and the id falls in 1000..4000;
        // two notifications can draw the same id.
        long uniqueId= 1000 + (long)(3001*Math.random());
        // Example: entering zone Office gives the enter_zone string, a space, then Office.
        String message=String.format("%s %s",context.getString(isEntering ? R.string.enter_zone : R.string.exit_zone),zoneName);
        NotificationHelper.getInstance().showLightsNotification(context,
                        context.getString(R.string.autodetection),
                        message,
                        (int) uniqueId,
                        AppSettings.getInstance().getAlarmsSound(),
                        buildSplashIntent(context, false),
                        context.getResources().getColor(R.color.notiLights),
                        R.mipmap.ic_launcher,
                        null,
                        NotificationHelper.NotificationChannelType.autodetection_gps);

    }

    /**
     * adds an UserAction to the day unless it is the same as the last action of the day.
     * A working action without task gets the last project.
     * @param workedDay to add action
     * @param ua action trying to add
     * @return True if has set, false in case has not added user action
     */
    private static boolean addActionToday(WorkedDay workedDay,UserAction ua) {
        LOG.debug(TAG,String.format("addActionToday() workingState=%s; taskType=%s",ua.getActionType().toString(),String.valueOf(ua.getTask())));

        // Only working actions get a project, and only when they have none or a placeholder; other
        // actions keep their task as is.
        if(ua.getActionType() == UserAction.ActionType.working && (ua.getTask()==null || ua.getTask().isPlaceholder())) {
            // get last task type from last item added
            Task taskType=workedDay.getLastProject();
            // The day's last project wins over the project kept in settings.
            if (taskType!=null) {
                ua.setTask(taskType);
                LOG.debug(TAG,String.format("addActionToday() wd.getLastTaskType=%s",String.valueOf(taskType)));
            } else {
                // fall back to the last project kept in settings
                LOG.info(TAG,"addActionToDay() last action type is null, getting it from preferences");
                ua.setTask(AppSettings.getInstance().getLastProject());
                LOG.debug(TAG,String.format("addActionToday() AppPreferences.getLastTaskSelected=%s",String.valueOf(ua.getTask())));
            }
        }

        // Example: if the day already ends with an action that isSameAs this one, add is false and
        // nothing changes; an empty day always goes on to addAction.
        boolean add=workedDay.getLastAction() == null || workedDay.getLastAction().isSameAs(ua) == false;
        if (add)
            return workedDay.addAction(ua);
        else
            LOG.info(TAG,"addActionToDay() not added, same user action");
        return false;

    }

    private static WorkedDay getOrCreateDay(Context context) throws Exception {
        WorkedDay workedDay;

        WorkedTimeStore wts = WorkedTimeStore.getInstance();
        // The store is loaded from its sources first when it is not loaded, then asked for today's
        // day.
        if (!wts.isLoaded())
            wts.loadFromSources(context);
        workedDay = wts.getTodayWorkedDay(null);

        // With no day for today, a new one dated now is created and stored as today's day.
        if(workedDay ==null) {
            workedDay = WorkedTimeStore.getInstance().newWorkedDay(new Date());
            WorkedTimeStore.getInstance().setTodayWorkedDay(context,workedDay);
        }

        return workedDay;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Delegates with the application context to the same method the broadcast receiver calls
        // directly.
        GeofencingService.handleGeofenceEvent(intent,getApplicationContext());
    }
}
