/*
 * Runs a Callable on an AsyncTask background thread and reports the outcome on the main thread.
 * doInBackground stores any exception in error, and onPostExecute then calls the callback's
 * onError if one was caught, or onResult otherwise.
 */
package app;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.Callable;

public class CallableTask<T> extends AsyncTask<Void, Double, T> {

    private static final String logTag = "j.a.d";
    private Callable<T> callable;
    private ResultCallback2<T> callback;
    /**
     * Set only when the call fails; when set, onResult is not called.
     */
    private Exception error;

    public CallableTask(Callable<T> callable, ResultCallback2<T> callback) {
        this.callable = callable;
        this.callback = callback;
    }

    @Override
    protected T doInBackground(Void... voids) {

        T result = null;

        try {
            result = callable.call();
        } catch (Exception e) {
            Log.e(logTag, "Error invoking callable in AsyncTask callable: " + callable, e);
            error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(T result) {
        if (callback != null) {
            if (error != null) {
                callback.onError(error);
            } else {
                callback.onResult(result);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
