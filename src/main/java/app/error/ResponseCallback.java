package app.error;

import android.util.Log;

import app.TaskListener;

import i.d_2;
import i.u;

/**
 * Listener contract for one request: exactly one of onSuccess or onFailure, then onCancel in both
 * callbacks, so onCancel always arrives last.
 */
public class ResponseCallback<T> implements d_2<T> {
    private static final String TAG = "a";

    private String requestName;
    private TaskListener<T> resultHandler;

    public ResponseCallback(TaskListener<T> resultHandler, String requestName) {
        this.requestName = requestName;
        this.resultHandler = resultHandler;
    }

    @Override
    public void a(i.b_2<T> call, u<T> response) {
        Log.d(TAG, this.requestName + " success");

        // Both checks must pass to reach onSuccess, so onSuccess never receives null.
        if (response.b() && (response.a() != null)) {
            this.resultHandler.onSuccess(response.a());
        } else {
            Log.w(TAG, this.requestName + " null result");
            this.resultHandler.onFailure(new ResultError(response.c()));
        }

        // Runs after either branch; listeners can use it for cleanup.
        this.resultHandler.onCancel();
    }

    @Override
    public void a(i.b_2<T> call, Throwable throwable) {
        ResultError error = new ResultError(throwable);

        Log.e(TAG, this.requestName + " error: " + error);

        this.resultHandler.onFailure(error);
        this.resultHandler.onCancel();
    }
}
