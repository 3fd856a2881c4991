/*
 * Stores the notification-state switch in AppSettings when it is toggled. Unlike the alarm
 * switches, it reschedules no alarm, and it always accepts the new value.
 */
package app.settings;

import android.preference.Preference;

class NotificationStateListener implements Preference.OnPreferenceChangeListener {

    final SettingsController fragment;

    NotificationStateListener(SettingsController fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        // The preference must deliver a Boolean. A null value or any other type fails this cast.
        boolean bChecked = (boolean) o;
        AppSettings.getInstance().setShowNotificationState(bChecked);
        return true;
    }
}
