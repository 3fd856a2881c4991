package app.settings;

import android.widget.Toast;

import jaldanor.studyTime.R;

/**
 * Shows the save error. PostErrorHandler3 posts it to the main looper.
 */
class ShowSaveErrorRunnable3 implements Runnable {
  final PostErrorHandler3 outer;

  ShowSaveErrorRunnable3(PostErrorHandler3 outer) {this.outer = outer;}

  @Override
  public void run() {
    Toast.makeText(this.outer.context,
        R.string.error_saving_data_base,Toast.LENGTH_LONG ).show();
  }
}
