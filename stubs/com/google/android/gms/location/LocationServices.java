// Stand-in for Google Play services' com.google.android.gms.location.LocationServices (not available here).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    private LocationServices() {}

    public static final Api API = new Api("LocationServices.API");
    public static final GeofencingApi GeofencingApi = new GeofencingApi();
}
