package app.settings;

import android.widget.Toast;

import jaldanor.studyTime.R;

/**
 * Shows the save error. DayCountErrorHandler posts it to the main looper.
 */
class DayCountErrorToast implements Runnable {
  final DayCountErrorHandler outer;

  DayCountErrorToast(DayCountErrorHandler outer) {this.outer = outer;}

  @Override
  public void run() {
    Toast.makeText(this.outer.context,
        R.string.error_saving_data_base,Toast.LENGTH_LONG ).show();
  }
}
