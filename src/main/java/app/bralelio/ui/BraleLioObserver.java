package app.bralelio.ui;

import java.util.Observable;
import java.util.Observer;

/**
 * Relays change notifications from BraleLioManager to the presenter, which publishes them to its
 * own observer.
 */
class BraleLioObserver implements Observer {
    final BraleLioPresenter presenter;

    BraleLioObserver(BraleLioPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void update(Observable observable, Object data) {
        presenter.publish(data);
    }
}
