/*
 * Starts a data export when the preference is clicked, stopping at the first failed check: without
 * write-storage permission it requests it, and without a saved data file it shows a short toast.
 * Otherwise a DataPresenter checks the database and loads, reporting through a ToastLoadCallback.
 */
package app.settings;

import android.app.Activity;
import android.preference.Preference;
import android.widget.Toast;

import jaldanor.studyTime.R;

import app.report.DataPresenter;
import app.IntentHelper;

class ExportDataClickListener implements Preference.OnPreferenceClickListener
{
    final Activity activity;
    final SettingsController o;
    ExportDataClickListener(SettingsController o, Activity activity) { this.o = o; this.activity = activity; }

    @Override
    public boolean onPreferenceClick(Preference p) {
        if (!IntentHelper.hasWriteStoragePermission(activity)){
            IntentHelper.requestWriteStoragePermission(activity, 123);
            return true;
        }
        if (!WorkedTimeStore.getInstance().hasSavedFile(activity)){
            Toast.makeText(activity, R.string.no_data_found_xml_file, Toast.LENGTH_SHORT).show();
            return true;
        }
        new DataPresenter(activity, new ToastLoadCallback(this)).checkDatabaseAndLoad();
        return true;
    }
}
