package app.settings;

import app.ResultCallback2;

class ReloadResultCallback implements ResultCallback2<Boolean> {
  final WorkedTimeStore owner;
  final ResultCallback2 callback;

  ReloadResultCallback(WorkedTimeStore owner, ResultCallback2 callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onResult(Boolean success) {
    if(success!=null && success) {
      // On success, the owner notifies all its observers before the result is forwarded. Errors
      // pass straight through.
      owner.notifyAllObservers();
    }
    callback.onResult(success);
  }

  @Override
  public void onError(Exception e) {
    callback.onError(e);
  }
}
