package app.settings;

import android.widget.Toast;

import jaldanor.studyTime.R;

/**
 * Shows the save error. PostErrorHandler2 posts it to the main looper.
 */
class ShowSaveErrorRunnable2 implements Runnable {
  final PostErrorHandler2 outer;

  ShowSaveErrorRunnable2(PostErrorHandler2 outer) {this.outer = outer;}

  @Override
  public void run() {
    Toast.makeText(this.outer.context,
        R.string.error_saving_data_base,Toast.LENGTH_LONG ).show();
  }
}
