// Stand-in for Google Play services' com.google.android.gms.common.api.Scope (not available here).
package com.google.android.gms.common.api;

public final class Scope {
    private final String uri;

    public Scope(String uri) { this.uri = uri; }

    @Override public String toString() { return uri; }
}
