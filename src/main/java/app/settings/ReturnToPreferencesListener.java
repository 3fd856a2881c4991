/*
 * A dialog click reopens the main preference screen, titled with the preferences string, but only
 * when the activity is a BaseActivity; otherwise the click does nothing.
 */
package app.settings;

import android.app.Activity;
import android.content.DialogInterface;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.BaseActivity;

class ReturnToPreferencesListener implements DialogInterface.OnClickListener {

	final Activity activity;
  final SettingsController owner;
	
	ReturnToPreferencesListener(SettingsController owner, Activity activity){
		this.activity=activity;
    this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		if(this.activity instanceof BaseActivity) {
			((BaseActivity)this.activity).openPreferences(R.xml.preference_main, this.activity.getString(R.string.preferences));	
		}
		
	}

}
