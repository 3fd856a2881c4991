/*
 * A dialog click asks the owning SettingsController to show its date picker with the stored
 * context, then cancels the dialog.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener {

	final Context context;
  final SettingsController owner;
	
	ReloadClickListener(SettingsController owner, Context context){ 
    this.owner = owner;
		this.context=context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.showDatePicker(this.context);
		dialog.cancel();
	}

}
