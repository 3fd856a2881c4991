/*
 * Validates a default hourly project price typed into a text preference. A valid value is stored
 * in AppSettings and shown as "price symbol/h" inside the description format. An unparsable or
 * negative value shows an error toast and returns false, so the preference rejects it.
 */
package app.settings;

import android.app.Activity;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.Toast;

import java.util.Locale;

import jaldanor.studyTime.R;

class PriceChangeListener implements Preference.OnPreferenceChangeListener {

  final SettingsController owner;
  final Activity activity;

  PriceChangeListener(SettingsController owner, Activity activity) {
    this.owner=owner;
    this.activity=activity;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    EditTextPreference price=(EditTextPreference) preference;
    float priceEntered=0;
    boolean isInvalidEnteredValue=true;

    try {
      String enteredValue=newValue.toString();
      // Empty text skips parsing and counts as valid, storing 0; a null value throws here and is
      // caught as invalid.
      if(enteredValue.length()>0 ) {
        priceEntered=Float.parseFloat(enteredValue);
      }

      isInvalidEnteredValue=false;
    }
    catch(Exception e) {

    }

    if( priceEntered >= 0 && !isInvalidEnteredValue) {
      AppSettings.getInstance().setDefaultPriceProject(priceEntered);
      // For example, 12.5 with symbol S gives "12.50 S/h", using the default locale's decimal
      // mark.
      String val=String.format(Locale.getDefault(),"%.2f %s/h",priceEntered, AppSettings.getInstance().getCurrencySymbol());
      price.setSummary(String.format(Locale.getDefault(), this.activity.getString(R.string.defaultPriceProjectDescription), val ));
    }
    else {
      Toast.makeText(this.activity, R.string.timeActivationPickedError, Toast.LENGTH_SHORT).show();
      return false;
    }

    // Returns true only for a valid price, so the preference stores the entered text.
    return true;
  }

}
