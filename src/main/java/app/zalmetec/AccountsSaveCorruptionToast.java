/*
 * Runs on the main looper for AccountsSaveCorruptionHandler and shows a long database-error toast,
 * but only while the handler's weakly held activity exists and is not finishing.
 */
package app.zalmetec;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import jaldanor.studyTime.R;

class AccountsSaveCorruptionToast implements Runnable {

  final AccountsSaveCorruptionHandler handler;

  AccountsSaveCorruptionToast(AccountsSaveCorruptionHandler handler) {
     this.handler = handler;
  }

  @Override
  public void run() {
     if(this.handler.activityRef.get() != null && !((Activity)this.handler.activityRef.get()).isFinishing()) {
        Toast.makeText((Context)this.handler.activityRef.get(), R.string.error_saving_data_base, Toast.LENGTH_LONG).show();
     }

  }
}
