// Stand-in for Google Play services' com.google.android.gms.common.api.Status (not available here).
package com.google.android.gms.common.api;

public final class Status implements Result {
    public static final Status RESULT_SUCCESS = new Status(CommonStatusCodes.SUCCESS);
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode) { this(statusCode, null); }

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() { return statusCode <= CommonStatusCodes.SUCCESS; }
    public int getStatusCode() { return statusCode; }
    public String getStatusMessage() { return statusMessage; }
    @Override public Status getStatus() { return this; }
    @Override public String toString() { return "Status{statusCode=" + statusCode + ", message=" + statusMessage + "}"; }
}
