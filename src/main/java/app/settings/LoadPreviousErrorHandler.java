/*
 * Wraps the callback for loading an earlier year. A true result marks the owner's year observers
 * changed and notifies them with the negated delta, so delta 1 sends -1. An error clears
 * loadingPrevious. Both paths then forward to the wrapped callback.
 */
package app.settings;

import app.ResultCallback2;

class LoadPreviousErrorHandler implements ResultCallback2<Boolean> {
  final ResultCallback2 callback;
  final int delta;
  final WorkedTimeStore owner;

  LoadPreviousErrorHandler(WorkedTimeStore owner, int delta, ResultCallback2 callback) {
    this.owner = owner;
    this.delta=delta;
    this.callback=callback;
  }

  @Override
  public void onResult(Boolean success) {
    if(success!=null && success) {
      owner.yearObservers.setChanged();
      owner.yearObservers.notifyObservers(-delta);
    }
    callback.onResult(success);
  }

  @Override
  public void onError(Exception e) {
  owner.loadingPrevious =false;
    callback.onError(e);
  }
}
