package app;

import app.error.ResultError;

/**
 * Result of one asynchronous request: onSuccess or onFailure, then onCancel.
 */
public interface TaskListener<T> {
    void onSuccess(T result);

    void onFailure(ResultError error);

    void onCancel();
}
