/*
 * Routes the database load result to DataPresenter: true goes to onLoadTodaySuccess, and false or
 * an exception goes to onLoadTodayError, with null passed as the exception when the result is
 * false.
 */
package app.report;

import app.ResultCallback2;

class LoadTodayCallback implements ResultCallback2<Boolean> {
    final DataPresenter presenter;

    LoadTodayCallback(DataPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            presenter.onLoadTodaySuccess();
        } else {
            presenter.onLoadTodayError(null);
        }
    }

    @Override
    public void onError(Exception exception) {
        presenter.onLoadTodayError(exception);
    }
}
