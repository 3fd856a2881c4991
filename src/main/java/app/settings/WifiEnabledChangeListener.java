/*
 * Stores the new autodetection-check switch value, cast to Boolean. While the weakly held context
 * is still reachable, it also has MidaVoManager update its location-check alarm. Returning true
 * lets the preference keep the change.
 */
package app.settings;

import android.content.Context;
import android.preference.Preference;

import java.lang.ref.WeakReference;

import app.midavo.MidaVoManager;

class WifiEnabledChangeListener implements Preference.OnPreferenceChangeListener {

		final SettingsController owner;
		final WeakReference reference;
		
		WifiEnabledChangeListener(SettingsController owner, WeakReference reference) {
      this.owner=owner;
			this.reference=reference;
		}
		
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			
			AppSettings.getInstance().setCheckAutodetectionState(((Boolean)newValue).booleanValue());
			
			if( this.reference.get() != null ) {
				MidaVoManager.getInstance().updateCheckLocationAlarm(((Context) this.reference.get()));
			}
			
			return true;
		}
		
}
