/*
 * Stores the new autodetection notification switch value, cast to Boolean, in AppSettings and
 * returns true so the preference keeps it.
 */
package app.settings;

import android.preference.Preference;

class AutodetectionNotificationListener implements Preference.OnPreferenceChangeListener {

  final SettingsController owner;

  AutodetectionNotificationListener(SettingsController owner) {
    super();
    this.owner=owner;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    AppSettings.getInstance().setShowNotificationAutodetection((Boolean)newValue);
    return true;
  }

}
