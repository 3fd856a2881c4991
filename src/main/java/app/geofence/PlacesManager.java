/*
 * Sets up a Play services client with the location and Places APIs and drives geofence
 * registration through a GeofenceManager bound to that client. connectWithPlaces connects and,
 * once connected, RefreshOnConnectCallbacks calls refreshPlacesData, which removes registered
 * fences and then, from RefreshResultCallback, installs the new list. connect connects and only
 * removes fences. Each call disconnects and replaces any earlier client and GeofenceManager, and
 * outcomes reach the single PlacesListener.
 */
package app.geofence;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;

import java.lang.ref.WeakReference;
import java.util.List;

public class PlacesManager {

    private static final String TAG = PlacesManager.class.getSimpleName();

    /**
     * Rebuilt by both connect methods; the callback classes reach it through this package-private
     * field.
     */
    GeofenceManager geofenceManager;
    private GoogleApiClient apiClient;

    /**
     * Optional; every callback checks it for null before reporting.
     */
    PlacesListener listener = null;
    private WeakReference<Context> contextRef;

    public PlacesManager(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public interface PlacesListener {
        void onGeofencesRemoved();
        void onGeofencesAdded();

        void onRemoveError(Exception e);
        void onAddError(Exception e);
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Removal comes first; the new list travels in RefreshResultCallback, which sets and adds it
     * once the removal result arrives. Does nothing when neither connect method has run yet.
     */
    final void refreshPlacesData(List<GeofenceZone> geoList)
    {
        Log.d(TAG, "refreshPlacesData()");

        if(geofenceManager == null)
            return;
        //まず、既にサービスに登録済みのジオフェンスを解除し、応答を受ける.
        //OnResultを受けて、改めて新しいジオフェンスを登録する.
        geofenceManager.removeGeofences(new RefreshResultCallback(this, geoList));
    }

    public void setListener(PlacesListener newListener) {
        listener = newListener;
    }


    //Google Play Services Client Libraryの利用を開始する.
    //Play Services用ClientObject(GoogleApiClient)インスタンス生成とサービスへの接続開始.
    public void connectWithPlaces(final List<GeofenceZone> geoList) {
        // The old connection is closed before the field is overwritten.
        if (apiClient != null) apiClient.disconnect();
        apiClient = new GoogleApiClient.Builder(contextRef.get())
                .addConnectionCallbacks(new RefreshOnConnectCallbacks(this, geoList)) // callbacks that indicate connection & disconnection occurred.
                .addOnConnectionFailedListener(new GeofenceErrorListener(this))
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build(); // 上記内容でClientObjectインスタンスを生成.
        apiClient.connect(); //サービスへの接続開始.
        // Created after connect() is called on the client. If the connection callback runs before this
        // line, refreshPlacesData finds geofenceManager null and skips the refresh.
        geofenceManager = new GeofenceManager(contextRef.get(), apiClient); //ジオフェンス担当.
    }


    /**
     * Like connectWithPlaces, but on connection it only removes the registered fences, and
     * connection failures come back as remove errors rather than add errors.
     */
    public void connect() {
        if (apiClient != null) apiClient.disconnect();
        apiClient = new GoogleApiClient.Builder(contextRef.get())
                .addConnectionCallbacks(new RemoveOnConnectCallbacks(this)) // callbacks that indicate connection & disconnection occurred.
                .addOnConnectionFailedListener(new PlacesErrorListener(this))
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build(); // 上記内容でClientObjectインスタンスを生成.
        apiClient.connect(); //サービスへの接続開始.
        geofenceManager = new GeofenceManager(contextRef.get(), apiClient); //ジオフェンス担当.
    }
}
