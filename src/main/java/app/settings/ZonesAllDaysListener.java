/*
 * Stores the new value of the all-days zone autodetection switch, cast to Boolean, in AppSettings;
 * returning true lets the preference keep it.
 */
package app.settings;

import android.preference.Preference;

class ZonesAllDaysListener implements Preference.OnPreferenceChangeListener {

  final SettingsController owner;

  ZonesAllDaysListener(SettingsController owner) {
    super();
    this.owner=owner;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    AppSettings.getInstance().setAutodetectionZonesAllDays((Boolean)newValue);
    return true;
  }

}
