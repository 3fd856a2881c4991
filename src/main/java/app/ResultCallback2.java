package app;

/**
 * Receives the outcome of an asynchronous operation: its result, or the exception that stopped it.
 */
public interface ResultCallback2<T> {
    void onResult(T result);

    void onError(Exception e);
}
