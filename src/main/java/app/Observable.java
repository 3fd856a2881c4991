package app;

/**
 * An Observable whose notifyObservers always reaches its observers: every call marks it changed.
 */
public class Observable extends java.util.Observable {
    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }
}
