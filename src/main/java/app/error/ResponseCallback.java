/*
 * Adapts a Retrofit callback to a TaskListener. A successful response with a body goes to
 * onSuccess. An error status or a missing body becomes a ResultError built from the HTTP message,
 * and a transport failure becomes one built from the throwable. onCancel is called last after
 * every outcome.
 */
package app.error;

import android.util.Log;

import app.TaskListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseCallback<T> implements Callback<T> {
    private static final String TAG = "a";

    private String requestName;
    private TaskListener<T> resultHandler;

    public ResponseCallback(TaskListener<T> resultHandler, String requestName) {
        this.requestName = requestName;
        this.resultHandler = resultHandler;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Log.d(TAG, this.requestName + " success");

        // An HTTP 404, or a 200 with no body, both take the failure branch.
        if (response.isSuccessful() && (response.body() != null)) {
            this.resultHandler.onSuccess(response.body());
        } else {
            Log.w(TAG, this.requestName + " null result");
            this.resultHandler.onFailure(new ResultError(response.message()));
        }

        this.resultHandler.onCancel();
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        ResultError error = new ResultError(throwable);

        Log.e(TAG, this.requestName + " error: " + error);

        this.resultHandler.onFailure(error);
        this.resultHandler.onCancel();
    }
}
