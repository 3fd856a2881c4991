/*
 * Routes a Boolean load result to the owning DataPresenter: true reports success, false reports an
 * error with no exception, and a thrown exception is passed on as the error.
 */
package app.report;

import app.ResultCallback2;

class LoadCallback implements ResultCallback2<Boolean> {
    final DataPresenter owner;

    LoadCallback(DataPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Boolean result) {
        if(result) {
            this.owner.onLoadAllDaysSuccess();
        } else {
            owner.reportError(null);
        }
    }

    @Override
    public void onError(Exception e) {
        owner.reportError(e);
    }
}
