/*
 * Holds a list of circular geofences built from GeofenceZone values and registers or unregisters
 * them with the Play services geofencing API over a client it is given. setGeofences must run
 * before addGeofences, since the list starts empty and addGeofences does nothing with no fences.
 * Both calls go through one cached PendingIntent aimed at GeofencingBroadcastReceiver, so removal
 * targets what was added through that intent. Results go to the ResultCallback the caller passes.
 */
package app.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

import jaldanor.gpszones.receivers.GeofencingBroadcastReceiver;

public class GeofenceManager{
    public static final String TAG = GeofenceManager.class.getSimpleName();

    private Context context;

    /**
     * Never null: the constructor and setGeofences each start a new list, so old fences are
     * replaced, not merged.
     */
    private List<Geofence> geofences;

    /**
     * Created on first use by getGeofencePendingIntent and then reused, so add and remove refer to
     * the same intent.
     */
    private PendingIntent pendingIntent;
    private GoogleApiClient apiClient;


    public GeofenceManager(Context context, GoogleApiClient apiClient) {
        this.context = context;
        this.apiClient = apiClient;

        pendingIntent = null;
        geofences = new ArrayList<Geofence>();
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means a matching broadcast intent for the same
     * receiver yields the same token, with its extras updated rather than a second token made.
     */
    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (pendingIntent != null) {
            return pendingIntent;
        }

        Intent intent = new Intent(context, GeofencingBroadcastReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }

    private GeofencingRequest buildGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // With INITIAL_TRIGGER_ENTER, a device already inside a fence when it is added gets an
        // enter event right away.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(geofences);
        return builder.build();
    }


    /**
     * Returns without calling callback when the client is null or not connected or no fences are set.
     * After a SecurityException it only logs, and callback is not called then either.
     */
    public void addGeofences(ResultCallback callback) {
        if ((apiClient == null) || !apiClient.isConnected())
            return;

        if((geofences == null) || (geofences.size() == 0))
            return;

        // The geofencing API throws SecurityException when location permission is not granted at
        // call time.
        try {
            LocationServices.GeofencingApi.addGeofences(
                    apiClient,
                    buildGeofencingRequest(),
                    getGeofencePendingIntent()//ジオフェンスが表すジオフェンスの状態遷移が発生したときに起動するペンディングIntentを渡す.
                    //受信機へのコールバックを受けるPendingInter.
            ).setResultCallback(callback);//このメソッド呼び出しで登録処理を開始するとともに、処理の終了の結果、コールバックを受け取るResultCallbackを登録しておく.

        } catch (SecurityException securityException) {
            Log.e(TAG, String.valueOf(securityException));
        }
    }

    /**
     * Clears first, so null or empty input leaves no fences and a later addGeofences returns
     * early. Example: two zones give two never-expiring circles, each firing on enter and exit and
     * keyed by its requestId.
     */
    public void setGeofences(List<GeofenceZone> newZones) {
        geofences = new ArrayList<Geofence>();
        if((newZones == null) || (newZones.size() == 0))
            return;
        for(GeofenceZone zone : newZones) {
            Geofence fence = new Geofence.Builder()
                    .setRequestId(zone.requestId)//ジオフェンスの識別名を設定
                    .setExpirationDuration(Geofence.NEVER_EXPIRE) //ジオフェンス登録有効期限をなしに設定
                    .setCircularRegion(
                            zone.latitude, //緯度
                            zone.longitude, //経度
                            zone.radius //半径
                    )
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT) //ENTER or　EXITの2方向。
                    .build();//Geofenceを作る。LocationServices.GeofencingApi.addGeofences()メソッド用。
            geofences.add(fence);
        }
    }

    //Geofencingの登録解除を行う.
    public void removeGeofences(ResultCallback callback) {
        // As in addGeofences, a null or unconnected client means no call and no callback. It
        // passes the same cached PendingIntent that addGeofences uses.
        if ((apiClient == null) || !apiClient.isConnected())
            return ;

        // Removal by PendingIntent drops every fence registered with that intent, not just those
        // in the current list.
        try {
            LocationServices.GeofencingApi.removeGeofences(
                    apiClient,
                    getGeofencePendingIntent()
            ).setResultCallback(callback);//このメソッド呼び出しで解除処理を開始するとともに、処理の終了の結果、コールバックを受け取るResultCallbackを登録しておく.
        } catch (SecurityException securityException) {
            Log.e(TAG, String.valueOf(securityException));
        }
    }
}
