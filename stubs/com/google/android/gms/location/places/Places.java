// Stand-in for Google Play services' com.google.android.gms.location.places.Places (not available here).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public class Places {
    private Places() {}

    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");
}
