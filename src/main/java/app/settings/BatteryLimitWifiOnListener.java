/*
 * Validates a battery-limit choice from a list preference, stores it as an integer in AppSettings
 * and shows it in the summary through a format string resource. A null, non-numeric or negative
 * value leaves settings and summary unchanged, yet the method still returns true, so the list
 * keeps the new value.
 */
package app.settings;

import android.app.Activity;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.Log;

import java.util.Locale;

import jaldanor.studyTime.R;

class BatteryLimitWifiOnListener implements Preference.OnPreferenceChangeListener {
  final SettingsController owner;
  final Activity activity;
  final ListPreference preference;

  BatteryLimitWifiOnListener(SettingsController owner, Activity activity, ListPreference preference){
    this.owner=owner;
    this.activity=activity;
    this.preference=preference;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    // -1 marks a failed parse, so "50" stores 50 while "abc" is logged and skipped.
    int valor=-1;
    if(newValue!=null){
      try {
        valor=Integer.parseInt(newValue.toString());
      }
      catch(NumberFormatException ex){
        Log.d(SettingsController.getTag(),"preparePreferenceBatteryLimitWifiOn() onPreferenceChange() "+ex.getMessage());
      }
      if(valor>=0){
        AppSettings.getInstance().setBatteryLimitWifiOn(valor);

        String val=String.format(Locale.getDefault(), this.activity.getString(R.string.batteryLimitWifiOnDescription), (valor+"") );
        this.preference.setSummary(val);
      }
    }

    return true;
  }

}
