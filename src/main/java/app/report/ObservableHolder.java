/*
 * Wraps an Observable so that subclasses can publish data to registered observers.
 */
package app.report;

import java.util.Observer;

import app.Observable;

public class ObservableHolder {
    private Observable observable;

    public ObservableHolder() {
        this.observable = new Observable();
    }

    public void publish(Object data) {
        this.observable.notifyObservers(data);
    }

    public void setObserver(Observer observer) {
        // The given observer is removed before it is added again.
        observable.deleteObserver(observer);
        observable.addObserver(observer);
    }

    public void clearObservers() {
        observable.deleteObservers();
    }
}
