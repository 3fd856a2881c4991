/*
 * Wraps a year-loading callback. A true result notifies the owner's year observers with delta as
 * given, a null or false result notifies nothing, and an error clears loadingYear. Every path
 * forwards to the wrapped callback.
 */
package app.settings;

import app.ResultCallback2;

class LoadYearTask implements ResultCallback2<Boolean> {
  final ResultCallback2 callback;
  final int delta;
  final WorkedTimeStore owner;

  LoadYearTask(WorkedTimeStore owner, int delta, ResultCallback2 callback) {
    this.owner = owner;
    this.delta=delta;
    this.callback=callback;
  }

  @Override
  public void onResult(Boolean success) {
    if(success!=null && success) {
      owner.yearObservers.setChanged();
      owner.yearObservers.notifyObservers(delta);
    }

    callback.onResult(success);
  }

  @Override
  public void onError(Exception e) {
    owner.loadingYear=false;
    callback.onError(e);
  }
}
