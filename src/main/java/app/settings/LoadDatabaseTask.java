/*
 * Runs the owner's loadFromSources and hands its boolean to the callback, which may be null. Any
 * exception becomes a RuntimeException carrying the localized loading-error message and is passed
 * to onError. call returns true either way, so the outcome is seen only through the callback.
 */
package app.settings;

import android.content.Context;

import java.util.concurrent.Callable;

import app.ResultCallback2;
import jaldanor.studyTime.R;

class LoadDatabaseTask implements Callable<Boolean> {
  final WorkedTimeStore owner;
  final Context context;
  final ResultCallback2 callback;

  LoadDatabaseTask(WorkedTimeStore owner, Context context, ResultCallback2<Boolean> callback) {
    this.owner = owner;
    this.context=context;
    this.callback=callback;
  }

  @Override
  public Boolean call() throws Exception {
    try {
      boolean hasLoaded=owner.loadFromSources(this.context);
      if(this.callback!=null) {
        this.callback.onResult(hasLoaded);
      }
    }
    catch(Exception ex) {
      if(this.callback!=null) {
        this.callback.onError(new RuntimeException(this.context.getString(R.string.error_loading_data)));
      }
    }
    return true;
  }
}
