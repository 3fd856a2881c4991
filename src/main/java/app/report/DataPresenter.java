/*
 * Runs the startup data flow for an activity that is held only weakly. initializeApp fetches
 * remote config and starts a StartupRunnable on its own thread, and checkDatabaseAndLoad reads the
 * data file and either moves it into the database or falls through to loadTodayData. Loading is a
 * series of async WorkedTimeStore calls whose callback objects call the success and error handlers
 * here. Some success handlers start the next load, and only onLoadAllDaysSuccess and
 * onLoadDataExceptCurrentYearSuccess pass true to the caller's callback. importFromNormalVersion
 * copies rows from another content provider into an empty local database.
 */
package app.report;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import app.ResultCallback2;
import app.db.DatabaseHelper;
import app.db.RowMapper;
import app.settings.AppSettings;
import app.settings.RemoteConfigManager;
import app.settings.WorkedTimeStore;
import app.midavo.MidaVoManager;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.tutorial.TutorialActivity;

public class DataPresenter {
    private static final String TAG = "pa";
    /**
     * Controls the optional notices that checkDatabaseAndLoad posts to the UI thread; it starts
     * false and, being package-private, can only be set from within this package.
     */
    boolean showErrors = false;
    /**
     * Held weakly so the presenter does not keep the activity alive; it is read again on each use
     * because it can be cleared at any time.
     */
    WeakReference<Activity> activityRef;
    /**
     * Receives the final outcome: true when loading completes, false when saving the migrated file
     * fails, and onError for load failures; clearCallback sets it to null.
     */
    ResultCallback2<Boolean> callback;

    /**
     * The table name becomes the only path segment under a fixed content-provider authority, so it
     * must match the provider's path exactly as written.
     */
    private Uri buildUri(String table) {
        return Uri.parse("content://workedtime.provider.example/" + table);
    }

    void reportError(Exception exception) {
        Log.e(TAG, "onLoadTodayError() exception: " + exception);

        if (callback != null) callback.onError(exception);
    }

    public DataPresenter(Activity activity, ResultCallback2<Boolean> callback) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.callback = callback;
    }

    /**
     * Writes the store's in-memory data to the database. On failure it shows a long toast and
     * returns false, and callers then skip archiving the XML data.
     */
    private boolean saveDatabase(boolean xmlAsBackup) {
        boolean result = WorkedTimeStore.getInstance().saveToDatabase(activityRef.get(), xmlAsBackup);
        if (!result) {
            Toast.makeText(activityRef.get(), R.string.error_saving_data_base, Toast.LENGTH_LONG).show();
        }
        return result;
    }

    final void onLoadCurrentYearError(Exception exception) {
        Log.e(TAG, "onLoadCurrentYearError() exception: " + exception);

        if (callback != null) callback.onError(exception);
    }

    final void onLoadDataExceptCurrentYearError(Exception exception) {
        Log.e(TAG, "onLoadDataExceptCurrentYearError() exception: " + exception);
        if (callback != null) callback.onError(exception);
    }

    final void onLoadSevenDaysError(Exception exception) {
        Log.e(TAG, "onLoadSevenDaysError() exception: " + exception);
        if (callback != null) callback.onError(exception);
    }

    /**
     * LoadTodayCallback calls this with a null exception when the load reports false, so the
     * callback's onError can receive null.
     */
    final void onLoadTodayError(Exception exception) {
        Log.e(TAG, "onLoadTodayError() exception: " + exception);
        if (callback != null) callback.onError(exception);
    }

    /**
     * Needs the activity to still be referenced, because the result of get() is used without a
     * null check.
     */
    final void refreshUi() {
        Activity activity = activityRef.get();
        activity.runOnUiThread(new MigrateDataRunnable(this, activity));
    }

    /**
     * Called when both the file and the database hold records; if the activity is gone, it returns
     * without posting MigrateDialogRunnable.
     */
    private void refreshUiIfAlive() {
        Activity activity = activityRef.get();
        if (activity == null) return;

        activity.runOnUiThread(new MigrateDialogRunnable(this, activity));
    }

    /**
     * The XML is archived only after a successful save with an alive activity. The in-memory store
     * is cleared and reloaded even when the save failed.
     */
    final void importDataAndReload() {
        if (saveDatabase(true)) {
            Context context = activityRef.get();
            if (context != null) {
                WorkedTimeStore.getInstance().archiveXmlData(context);
            }
        }
        WorkedTimeStore.getInstance().clearAll();
        loadToday();
    }

    /**
     * Unlike importDataAndReload, this archives the XML without saving to the database first.
     */
    final void reloadData() {
        Context context = activityRef.get();
        if (context == null) return;
        WorkedTimeStore.getInstance().archiveXmlData(context);
        loadToday();
    }

    /**
     * Imports only when countInDatabase returns 0 and the other provider's version row reads 13;
     * in every other case it returns false and changes nothing. On success the already-imported
     * flag is set and true is returned. An exception also sets the flag, but returns false.
     */
    final boolean importFromNormalVersion() {
        if (activityRef.get() == null) {
            return false;
        }
        boolean result = false;
        long total = WorkedTimeStore.getInstance().countInDatabase(activityRef.get());

        if (total == 0) {
            Cursor cursor = null;
            try {
                ContentResolver cr = activityRef.get().getContentResolver();
                RowMapper mapper = DatabaseHelper.create(activityRef.get());

                /* check if should import data */
                int version = -1;
                // If the provider returns no rows, version stays -1 and the import is skipped.
                Uri uri = buildUri("version_data_base");
                cursor = cr.query(uri, null, null, null, null);
                if (cursor.moveToNext()) {
                    version = cursor.getInt(0);
                }
                cursor.close();
                if (version == 13) {
                    /**
                     * start importing data
                     */
                    /**
                     * WIFIS
                     */
                    uri = buildUri("wifi_signals");
                    // Each table is queried whole and given to the mapper under an entity name, in
                    // this order: wifi signals, wifi actions, zones, days, user actions, projects,
                    // tasks.
                    cursor = cr.query(uri, null, null, null, null);
                    mapper.mapRow("WifiSignal", cursor);
                    cursor.close();
                    /**
                     * WIFI_ACTIONS
                     */
                    uri = buildUri("wifi_actions");
                    cursor = cr.query(uri, null, null, null, null);
                    mapper.mapRow("WifiZoneUserAction", cursor);
                    cursor.close();
                    /**
                     * Zones
                     */
                    uri = buildUri("wifi_zones");
                    cursor = cr.query(uri, null, null, null, null);
                    mapper.mapRow("WifiZone", cursor);
                    cursor.close();
                    /**
                     * Days
                     */
                    uri = buildUri("worked_days");
                    cursor = cr.query(uri, null, null, null, null);
                    mapper.mapRow("Day", cursor);
                    cursor.close();
                    /**
                     * User Actions
                     */
                    uri = buildUri("user_actions");
                    cursor = cr.query(uri, null, null, null, null);
                    mapper.mapRow("UserAction", cursor);
                    cursor.close();
                    /**
                     * Projects
                     */
                    uri = buildUri("projects");
                    cursor = cr.query(uri, null, null, null, null);
                    mapper.mapRow("Project", cursor);
                    cursor.close();
                    /**
                     * Tasks
                     */
                    uri = buildUri("taks");
                    cursor = cr.query(uri, null, null, null, null);
                    mapper.mapRow("Task", cursor);
                    cursor.close();
                    // Reached only after all seven tables were mapped. An exception part way
                    // through leaves the tables already mapped in place and goes to the catch
                    // block.
                    AppSettings.getInstance().setAlreadyImportedToPro(true);
                    result = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "importDataFromNormalToPro() error: " + e);
                AppSettings.getInstance().setAlreadyImportedToPro(true);
            } finally {
                // Closes a cursor that an exception left open; cursors that were already closed
                // are skipped.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

        }


        return result;
    }

    final void loadToday() {
        // The full load reports through LoadCallback rather than LoadTodayCallback.
        WorkedTimeStore.getInstance().loadAllAsync(activityRef.get(), new LoadCallback(this));
    }

    final void onLoadAllDaysSuccess() {
        Log.d(TAG, "onLoadAllDaysSuccess() ");
        // The result is dropped if the activity is gone or finishing, so the caller never hears of
        // it.
        if ((activityRef.get() != null) && !activityRef.get().isFinishing()) {
            callback.onResult(true);
        }
    }

    final void onLoadCurrentYearSuccess() {
        if ((activityRef.get() != null) && !activityRef.get().isFinishing()) {
            Log.d(TAG, "onLoadCurrentYearSuccess()");
            // Starts the next load with RestoreResultCallback, and only while the activity is
            // alive and not finishing.
            WorkedTimeStore.getInstance().loadPreviousAsync(activityRef.get(), new RestoreResultCallback(this));
        }
    }

    final void onLoadDataExceptCurrentYearSuccess() {
        if ((activityRef.get() != null) && !activityRef.get().isFinishing()) {
            Log.d(TAG, "onLoadDataExceptCurrentYearSuccess()");
            // Ends that series of loads by passing true to the callback.
            callback.onResult(true);
        }
    }

    final void onLoadSevenDaysSuccess() {
        if ((activityRef.get() != null) && !activityRef.get().isFinishing()) {
            Log.d(TAG, "onLoadSevenDaysSuccess()");
            // Chains to the current-year load with BackupResultCallback.
            WorkedTimeStore.getInstance().loadCurrentYearAsync(activityRef.get(), new BackupResultCallback(this));
        }
    }

    final void onLoadTodaySuccess() {
        if ((activityRef.get() != null) && !activityRef.get().isFinishing()) {
            Log.d(TAG, "onLoadTodaySuccess()");

            // The sync starts before the geofence check. The geofences are updated only when the
            // user has not disabled the location service and it is marked as pending recovery.
            WorkedTimeStore.getInstance().syncAsync(activityRef.get(), new ProgressResultCallback(this));
            if (!AppSettings.getInstance().isLocationServiceDisabledByUser()) {
                if (AppSettings.getInstance().isLocationServicePendingToRecover()) {
                    MidaVoManager.getInstance().updateGeofences(activityRef.get(), false, false);
                }
            }
        }
    }

    /**
     * Returns true only when the activity is alive, the flavor check passes, the pro app is
     * detected on the device and isProInstalled also passes; ProVersionRunnable is then posted to
     * the UI thread. If the app is detected but isProInstalled fails, a warning is logged and
     * false is returned.
     */
    final boolean launchProVersion() {
        if ((activityRef.get() != null)
                && AppSettings.getInstance().isWorkedTimeFlavor() &&
                AppSettings.getInstance().isProInstalledOnDevice(activityRef.get())) {
            if (AppSettings.getInstance().isProInstalled(activityRef.get())) {
                activityRef.get().runOnUiThread(new ProVersionRunnable(this));
                return true;
            } else {
                Log.w(TAG, "Pro version detected, but not launched." );
            }
        }

        return false;
    }

    final void reloadAfterRestore() {
        // Marks the store for update before saving. The save here keeps no XML backup, and
        // reloading happens whether or not the save succeeded.
        WorkedTimeStore.getInstance().needsUpdate(activityRef.get());
        if (saveDatabase(false)) {
            Context context = activityRef.get();
            if (context != null) {
                WorkedTimeStore.getInstance().archiveXmlData(context);
            }
        }
        loadToday();
    }

    /**
     * After this call, load errors and a failed migration save are dropped instead of being
     * reported.
     */
    public void clearCallback() {
        callback = null;
    }

    public void onPermissionResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 12900 is handled; any other code is ignored.
        switch (requestCode) {
            case 12900: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // If the first permission was granted, the data file is read before loading.
                    // If it was denied or the request was cancelled, loadTodayData reads only the
                    // database.
                    checkDatabaseAndLoad();
                } else {
                    loadTodayData();
                }
            }
        }
    }


    public boolean showTutorialIfNeeded() {
        AppSettings settings = AppSettings.getInstance();
        // Preferences must be initialised before the first-time and tutorial flags are read.
        settings.initPreferences(activityRef.get());
        if (settings.isFirstTime() && !settings.isTutorialAlreadyLaunch()) {
            TutorialActivity.start(activityRef.get());
            // The flag is set after starting the tutorial, so a later call returns false and the
            // tutorial opens at most once.
            settings.setTutorialAlreadyLaunch(true);
            return true;
        }

        return false;
    }

    public void initializeApp() {
        Log.d(TAG, "initializeApp() init initialization");
        final Activity activity = activityRef.get();
        if(activity == null) {
            return;
        }
        RemoteConfigManager.getInstance().fetchRemoteConfig(activity);
        // StartupRunnable runs on a new thread, not on the caller's thread.
        new Thread(new StartupRunnable(this,activity)).start();

    }

    public void loadTodayData() {
        Log.d(TAG, "loadTodayData() ");
        // LoadTodayCallback sends true to onLoadTodaySuccess, and false or an exception to
        // onLoadTodayError.
        WorkedTimeStore.getInstance().loadFromDatabaseAsync(activityRef.get(),new LoadTodayCallback(this));
    }

    public void checkDatabaseAndLoad() {
        Activity activity = activityRef.get();
        if(activity == null) {
            // With no activity it returns without loading and without calling the callback.
            return;
        }
        WorkedTimeStore store = WorkedTimeStore.getInstance();
        // The result code decides the path. -2 shows the incorrect-file toast. 1 with days loaded
        // triggers a migration. 1 with no days and -1 show optional toasts. Every path except the
        // migration ends in loadTodayData.
        int result = store.loadFromFile(activity);

        if (-2 == result) {
            // The toast shows the incorrect-file message followed by the data file name; loading
            // then continues at the end of the method.
            String message = activity.getString(R.string.xmlFileIncorrect) + " - "
                    + AppSettings
                    .getInstance()
                    .getDataFileName(activity);
            Toast.makeText(activityRef.get(),
                    message, Toast.LENGTH_LONG).show();
        } else if (1 == result
                && store.getWorkedDayCount() > 0) {

            if (store.hasDatabaseRecords(activity)) {
                // The database holds records as well as the file
                refreshUiIfAlive();
            } else {
                // The database is empty: store the file's data in it
                if (saveDatabase(false)) {
                    // The XML is archived only after a successful save, so the file's data is kept
                    // if the save fails.
                    WorkedTimeStore.getInstance().archiveXmlData(activity);
                    if (showErrors) {
                        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                            activityRef.get().runOnUiThread(new DataMigratedRunnable(this));
                        }
                    }
                    // This path loads through loadToday (the full load) instead of the
                    // loadTodayData call at the end.
                    loadToday();
                } else {
                    if (callback != null) {
                        // A failed save stops the flow: the callback gets false and nothing is
                        // loaded.
                        callback.onResult(false);
                    }
                    return;
                }
            }
            // Both migration branches return here, so loadTodayData at the end is skipped.
            return;
        } else if (1 == result) {
            if (showErrors) {
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    activityRef.get().runOnUiThread(new NoDataFoundToast(this));
                }
            }
        } else if (-1 == result) {
            if (showErrors) {
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    activityRef.get().runOnUiThread(new NoDataFoundToastCopy(this));

                }
            }
        }
        // Reached for -2, for 1 with no worked days, for -1, and for any other result code.
        loadTodayData();
    }
}
