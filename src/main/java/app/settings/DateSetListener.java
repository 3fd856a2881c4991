package app.settings;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import jaldanor.studyTime.R;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

	final Context context;
  final SettingsController owner;
	
	DateSetListener(SettingsController owner, Context context) {
    this.owner = owner;
		this.context=context;
	}
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar tDate=Calendar.getInstance();
		// monthOfYear is zero-based, as Calendar.set expects. The time of day stays at now.
		tDate.set(year, monthOfYear, dayOfMonth);
		Date maxWorkDate=tDate.getTime();
		// The weekday targets are applied to the days after the picked date. The toast shows only when the store reports a
		// save.
		boolean hasSaved=WorkedTimeStore.getInstance().applyWeekdaysAfter(this.context, maxWorkDate);
		
		if(hasSaved) {
			Toast.makeText(this.context, R.string.changesSaved, Toast.LENGTH_SHORT).show();
		}	
	}

}
