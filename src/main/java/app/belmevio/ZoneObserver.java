package app.belmevio;

import java.util.Observable;
import java.util.Observer;

/**
 * Forwards every zone notification argument to the presenter's publish.
 */
class ZoneObserver implements Observer {

    final GpsZonesPresenter owner;

    /**
     * Instantiates a new zone observer.
     *
     * @param owner the presenter that publishes zone changes
     */
    ZoneObserver(GpsZonesPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void update(Observable observable, Object o) {
        owner.publish(o);
    }
}
