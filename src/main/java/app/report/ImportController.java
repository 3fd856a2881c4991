/*
 * Lists and imports stored data versions for an activity that is held weakly. The constructor
 * reads the account name into dataPath and registers a UserChangeObserver with SettingsController.
 * loadVersions fills the list on a background DataLoadRunnable, or publishes null at once when
 * there is no account. showImportDialog asks for confirmation; the cancel button and the finished
 * download both publish null to observers. clearObservers is the only place the settings observer
 * is unregistered.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import app.settings.ActionInfo;
import app.settings.AppSettings;
import app.settings.SettingsController;
import jaldanor.studyTime.R;

public class ImportController extends ObservableHolder {
    static final String TAG = "t";
    WeakReference<Activity> activityRef;
    /**
     * Filled by DataLoadRunnable; getVersions returns this same list rather than a copy.
     */
    List<ActionInfo> versions;
    /**
     * The account name read in the constructor; null makes loadVersions publish null instead of
     * loading.
     */
    String dataPath;
    boolean active;

    private Observer observer;

    public ImportController(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        versions = new ArrayList<>();
        active = true;

        dataPath = AppSettings.getInstance().getGoogleDriveAccount();

        observer = new UserChangeObserver(this);
        SettingsController.getInstance().registerObserver(observer);
    }

    public void showImportDialog(final ActionInfo version) {
        // The dialog cannot be dismissed by tapping outside it, so it ends only through one of its
        // two buttons.
        new AlertDialog.Builder(activityRef.get()).setMessage(R.string.importDataAskingConfirmation)
                .setTitle(R.string.importData)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton(R.string.importData,
                        new DownloadConfirmListener(this, version)
                )
                .setNegativeButton(R.string.cameBack,
                        new CancelClickListener(this)
                ).create().show();
    }

    @Override
    public void clearObservers() {
        // The observers of this holder are removed first, then the settings observer registered in
        // the constructor.
        super.clearObservers();
        SettingsController.getInstance().unregisterObserver(observer);
    }

    public void attach() {
        if (activityRef.get() != null) {
            // Account selection is started only while the activity is still referenced.
            SettingsController.getInstance().pickAccount(activityRef.get());
        }
    }

    public List<ActionInfo> getVersions() {
        return versions;
    }

    public String getDataPath() {
        return dataPath;
    }

    public boolean isActive() {
        return active;
    }

    public void loadVersions() {
        if (dataPath == null) {
            publish(null);
        } else {
            new Thread(new DataLoadRunnable(this)).start();
        }


    }

}
