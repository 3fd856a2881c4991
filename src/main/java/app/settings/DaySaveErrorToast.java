package app.settings;

import android.widget.Toast;

import jaldanor.studyTime.R;

/**
 * Shows the save error. DaySaveErrorHandler posts it to the main looper.
 */
class DaySaveErrorToast implements Runnable {
  final DaySaveErrorHandler outer;

  DaySaveErrorToast(DaySaveErrorHandler outer) {this.outer = outer;}

  @Override
  public void run() {
    Toast.makeText(this.outer.context,
        R.string.error_saving_data_base,Toast.LENGTH_LONG ).show();
  }
}
