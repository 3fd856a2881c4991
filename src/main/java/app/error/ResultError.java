/*
 * Carries an error as a message string plus an optional cause. resolveMessage uses the resource
 * string when the cause implements ErrorResourceProvider and the context is still reachable, and
 * otherwise returns the stored message, never null.
 */
package app.error;

import android.content.Context;

import java.lang.ref.WeakReference;

import jaldanor.jira.network.error.ErrorResourceProvider;

public class ResultError {
    private String message;
    private Throwable cause;

    public ResultError(Throwable cause) {
        this.message = "";
        this.cause = cause;

        if (cause != null) {
            // String.valueOf gives the throwable's toString, for example java.io.IOException:
            // timeout.
            this.message = String.valueOf(cause);
        }
    }

    public ResultError(Exception error) {
        this.message = "";
        this.cause = error;

        if (error != null) {
            this.message = String.valueOf(error);
        }
    }

    /**
     * Leaves cause null, so resolveMessage returns this message or an empty string.
     */
    public ResultError(final String errorMessage) {
        this.message = errorMessage;

        if (errorMessage == null) {
            this.message = "";
        }
    }

    public String resolveMessage(WeakReference<? extends Context> context) {
        if (
                context.get() != null &&
                        this.cause instanceof ErrorResourceProvider
        ) {
            return context.get().getString(((ErrorResourceProvider) this.cause).getErrorResId());
        }

        return this.message == null ? "" : this.message;
    }

    @Override
    public String toString() {
        return this.message;
    }
}
