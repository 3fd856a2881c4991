/*
 * Validates an overtime multiplier chosen in a list preference, stores it as a float in
 * AppSettings and fills the summary format string. A null, non-numeric or negative value changes
 * nothing but still returns true, so the list keeps it.
 */
package app.settings;

import android.app.Activity;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.Log;

import java.util.Locale;

import jaldanor.studyTime.R;

class OvertimePriceListener implements Preference.OnPreferenceChangeListener {
  final SettingsController owner;
  final Activity activity;
  final ListPreference preference;

  OvertimePriceListener(SettingsController owner, Activity activity, ListPreference preference){
    this.owner=owner;
    this.activity=activity;
    this.preference=preference;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    float valor=-1;
    if(newValue!=null){
      try {
        valor=Float.parseFloat(newValue.toString());
      }
      catch(NumberFormatException ex){
        Log.d(SettingsController.getTag(),"preparePreferencePriceOvertime() onPreferenceChange() "+ex.getMessage());
      }
      if(valor>=0){
        AppSettings.getInstance().setPriceOvertimeMult(valor);

        // The summary uses the entered text, not the parsed float: "1.50" is stored as 1.5 but
        // shown as "1.50".
        String val=String.format(Locale.getDefault(),
            this.activity.getString(R.string.priceOvertimeDescription),
            (newValue.toString()));
        this.preference.setSummary(val);
      }
    }

    return true;
  }

}
