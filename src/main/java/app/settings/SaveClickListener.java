/*
 * A dialog click calls WorkedTimeStore.applyWeekdays with the stored context and shows a short
 * changes-saved toast only when that call reports a save. The dialog is cancelled in both cases.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import jaldanor.studyTime.R;

class SaveClickListener implements DialogInterface.OnClickListener {
	final Context context;
  final SettingsController owner;
	
	SaveClickListener(SettingsController owner, Context context) {
    this.owner = owner;
		this.context=context;	
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean hasSaved=WorkedTimeStore.getInstance().applyWeekdays(this.context);

    if(hasSaved) {
      Toast.makeText(this.context, R.string.changesSaved, Toast.LENGTH_SHORT).show();
    }
		
		dialog.cancel();
	}

}
