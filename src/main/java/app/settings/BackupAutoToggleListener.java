package app.settings;

import android.app.Activity;
import android.preference.Preference;

class BackupAutoToggleListener implements Preference.OnPreferenceChangeListener
{
    final Activity activity;
    final SettingsController o;
    BackupAutoToggleListener(SettingsController o, Activity activity) { this.o = o; this.activity = activity; }

    @Override
    public boolean onPreferenceChange(Preference p, Object v)
    {
        boolean val = (Boolean) v;
        // The new value is saved first. When backup is turned on and no Drive account is set,
        // meaning empty or "-", the account picker also opens.
        AppSettings.getInstance().setBackupAuto(val);
        String googleAccountName = AppSettings.getInstance().getGoogleDriveAccount();
        if (val && (googleAccountName.equals("") || googleAccountName.equals("-")))
            o.pickAccount(activity);
        return true;
    }
}
