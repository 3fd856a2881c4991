package app.settings;

import android.content.Context;
import android.content.DialogInterface;

import java.util.Date;

class ConfirmDateClickListener implements DialogInterface.OnClickListener {

	final Context context;
  final SettingsController owner;
	
	ConfirmDateClickListener(SettingsController owner, Context context){
    this.owner = owner;
		this.context=context;	
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// On confirmation, applies the weekday targets to the days after the current moment, then closes the
		// dialog.
		WorkedTimeStore.getInstance().applyWeekdaysAfter(this.context, new Date());
		dialog.cancel();
	}

}
