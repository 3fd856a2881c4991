/*
 * Posts and cancels app notifications and creates their Android channels, through a lazily created
 * single instance. Both public show methods build a PendingIntent and hand everything to
 * buildNotification, which first compares the icon, title and message with what was last recorded
 * for that notification id and skips the post when nothing changed. The record lives in a
 * SparseArray shared by all calls on the instance; cancelNotification clears an entry so the same
 * content can be posted again. On Android O and later the channel decides sound and importance;
 * older releases set sound, big text, vibration and lights on each notification.
 */
package app.settings;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.firebase.crash.FirebaseCrash;

import jaldanor.studyTime.R;

public class NotificationHelper {

    private static final String TAG = "K";

    private static NotificationHelper instance;
    /**
     * Keyed by notification id; holds the icon, title and message last posted for that id.
     */
    private SparseArray<NotificationState> activeNotifications = new SparseArray<>();

    private NotificationHelper() {

    }

    /**
     * Builds and posts a notification and returns it, or returns null when there is no
     * NotificationManager or when the content matches the last post for this id.
     */
    private android.app.Notification buildNotification(int notificationId, Context context, PendingIntent intent,
                                               String title, String message, boolean vibrate, boolean silent,
                                               int lights_color, int lights_on, int lights_off, Uri soundUri,
                                               int icon, long[] vibreator_data, String notification_details,
                                               NotificationChannelType channelType){

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager == null) {
            return null;
        }

        // Checking also records the new state, before the notification is built or posted.
        boolean isChanged = isNotificationChanged(notificationId, icon, title, message);

        if (!isChanged) {
            return null;
        }

        BitmapDrawable largeIcon = null;

        try {
            // The small icon resource doubles as the large icon; if the drawable is not a
            // BitmapDrawable, for example a vector, the cast fails, is caught, and the large icon
            // is left out.
            largeIcon = (BitmapDrawable) android.support.v4.content.ContextCompat.getDrawable(context, icon);
        }
        catch (Exception e) {
            Log.w(TAG, "Errror getting large icon from resource");
        }

        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context);

        // The vibrate flag sets auto-cancel and the silent flag sets ongoing: silent notifications
        // stay until cancelled, light ones go away when tapped.
        builder
                .setContentIntent(intent)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(icon)
                .setLargeIcon(largeIcon != null? largeIcon.getBitmap() : null)
                .setAutoCancel(vibrate)
                .setOngoing(silent);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            int importance = channelImportanceOf(channelType);
            String channelId = channelIdOf(channelType);

            // An existing channel is reused as is, so soundUri only takes effect on the call that
            // first creates the channel; one already made by createNotificationChannels keeps the
            // sound it was created with.
            NotificationChannel channel = mNotificationManager.getNotificationChannel(channelId);

            if (channel == null) {

                String channelName = channelNameOf(channelType, context);

                channel = new NotificationChannel(channelId, channelName, importance);

                channel.setSound(soundUri, null);

                channel.setShowBadge(true);

                mNotificationManager.createNotificationChannel(channel);
            }

            // The channel importance value is also passed as the compat priority.
            builder
                    .setChannelId(channelId)
                    .setPriority(importance);

        }
        else {

            // Before O each notification carries its own sound, big text, vibration pattern and
            // lights; on O and later this method applies none of the last three.
            builder.setSound(soundUri);

            if (notification_details != null && notification_details.length() > 0) {

                android.support.v4.app.NotificationCompat.BigTextStyle style = new android.support.v4.app.NotificationCompat.BigTextStyle();
                style.bigText(notification_details);
                builder.setStyle(style);
            }

            if (vibreator_data != null) {
                builder.setVibrate(vibreator_data);
            }

            // Callers turn lights off with a non-positive on-time: showSilentNotification passes
            // -1, while showLightsNotification passes 500 ms on and 2000 ms off.
            if (lights_on > 0) {
                builder.setLights(lights_color, lights_on, lights_off);
            }
        }

        Notification notification = builder.build();
        mNotificationManager.notify(notificationId, notification);
        return notification;
    }


    /**
     * Created on first call and reused afterwards, so every caller shares the recorded
     * notification states.
     */
    public static NotificationHelper getInstance(){
        if (instance == null){
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * Prefix plus the enum constant name, for example "jaldanor.studyTimealarms". Renaming a
     * constant therefore gives a new channel id.
     */
    private String channelIdOf(NotificationChannelType channelType){
        return "jaldanor.studyTime" + channelType.name();
    }


    /**
     * Maps each type to a string resource for the channel's user-visible name; alarms falls to the
     * default branch.
     */
    private String channelNameOf(NotificationChannelType channelType, Context context) {

        String result;

        switch (channelType) {

            case state:
                result = context.getString(R.string.showNotificationState);
                break;
            case autodetection_gps:
                result = context.getString(R.string.GPSZones);
                break;
            case autodetection_wifi:
                result = context.getString(R.string.braleLio);
                break;
            default: result = context.getString(R.string.alarms);

        }

        return result;
    }


    // Guarda el nuevo estado de la notificación y devuelve si difiere del que ya se mostraba
    private boolean isNotificationChanged(int notificationId, int icon, String title, String message) {

        // A missing entry counts as changed, as on the first post of an id; the same icon, title
        // and message on the same id does not, so a repeated identical call posts nothing.
        NotificationState newState = new NotificationState(icon, title, message) ;
        NotificationState currentNotification = activeNotifications.get(notificationId);
        boolean isNewState = currentNotification == null || !currentNotification.equals(newState);

        if (isNewState) {
            activeNotifications.put(notificationId, newState);
        }

        return isNewState;

    }

    /**
     * Compared by icon resource, title and message; the id field receives the icon argument from
     * isNotificationChanged, not the notification id.
     */
    private class NotificationState{

        String message, title;
        int id;

        NotificationState(int id,String title, String message){
            this.id = id;
            this.title = title;
            this.message = message;
        }

        @Override
        public boolean equals(Object obj){

            boolean isEqual = true;

            // The same object is equal at once; otherwise the fields are compared, and
            // TextUtils.equals lets two null titles or two null messages match.
            if (!super.equals(obj) && obj != null){
                NotificationState otriEstado = (NotificationState) obj;
                isEqual = otriEstado.id == id && TextUtils.equals(otriEstado.message, message) && TextUtils.equals(title, otriEstado.title);
            }
            return isEqual;
        }

    }

    /**
     * Alarms get high importance, state low, and the wifi and gps autodetection types default;
     * used for new channels and, in buildNotification, as the compat priority.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private int channelImportanceOf(NotificationChannelType channelType) {

        int result;

        switch (channelType) {

            case alarms:
                result = NotificationManager.IMPORTANCE_HIGH;
                break;
            case state:
                result = NotificationManager.IMPORTANCE_LOW;
                break;
            default:

                result = NotificationManager.IMPORTANCE_DEFAULT;
        }

        return result;
    }


    /**
     * Only alarms channels show a badge when created by createNotificationChannels; channels first
     * created in buildNotification always enable badges.
     */
    private boolean shouldShowBadge(NotificationChannelType channelType) {

        boolean result = false;

        switch (channelType) {
            case alarms:
                result = true;
                break;
        }

        return result;
    }

    /**
     * Muestra una notificación de estado silenciosa, sin sonido ni luces
     * @param context {@link Context}
     * @param idNotification id de la notificación del sistema Android
     * @param title título de la notificación
     * @param message mensaje que se mostrará en la notificación
     * @param appToLoad intent de la app
     * @param icon id del icono en drawable
     * @return la {@link Notification}, o null si no se ha mostrado
     */
    public Notification showSilentNotification(Context context, int idNotification, String title,
                                               String message, Intent appToLoad, int icon) {

        android.app.Notification result = null;

        Log.d(TAG, String.format("showNotificationSilentState() [title= %s, msg= %s]", title ,message));

        try {

            PendingIntent intent;

            // A null intent is replaced with an empty Intent so a PendingIntent can still be
            // built.
            if (appToLoad == null) {
                appToLoad = new Intent();
                Log.w(TAG, "lanzarNotification() appToLoad is null. it was setted to new Intent()");
            }

            // Request code 0 and no flags: an existing matching PendingIntent is reused without
            // its extras being updated.
            intent = PendingIntent.getActivity(context, 0, appToLoad, 0);

            // Passes false for vibrate and true for silent, so the notification is ongoing and not
            // auto-cancelled; lights, sound, vibration and details are off, on the state channel.
            result = buildNotification(idNotification, context, intent, title, message, false, true, -1, -1, -1, null,
                    icon, null, null, NotificationChannelType.state);

        }
        catch (Exception ex) {
            // Any failure is logged and the method returns null, the same as for an unchanged
            // notification.
            Log.e(TAG, String.valueOf(ex));
        }

        return  result;
    }

    /**
     * On O and later creates one channel per NotificationChannelType that does not exist yet;
     * existing channels are left untouched and earlier releases do nothing.
     */
    public void createNotificationChannels(Context context) {

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager == null)
            return;

        for (NotificationChannelType channelType : NotificationChannelType.values()) {

            String channelId = channelIdOf(channelType);

            if (mNotificationManager.getNotificationChannel(channelId) == null){

                int importance = channelImportanceOf(channelType);
                String channelName = channelNameOf(channelType, context);

                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                mChannel.setShowBadge(shouldShowBadge(channelType));

                mNotificationManager.createNotificationChannel(mChannel);
            }

        }

    }

    public void cancelNotification(Context c, int idNotification) {

        NotificationManager nm = (NotificationManager) c.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        if (nm != null) {
            nm.cancel(idNotification);
        }

        // Forgetting the state makes the next show with identical content post again instead of
        // being skipped.
        activeNotifications.remove(idNotification);

    }

    /**
     * Posts an auto-cancelling notification with the given light colour, 500 ms on and 2000 ms
     * off, optional sound and details, on the chosen channel; errors are logged and also sent to
     * Firebase crash logging.
     */
    public void showLightsNotification(Context context, final String title, final String message, int idNotificacion,
                                String path_sonidoNotificacion, Intent activityToLoad, int lightColor, int icon,
                                String notification_details, NotificationChannelType channelType){

        Log.d(TAG, String.format("showNotificationLights() [title= %s, msg= %s]", title ,message));

        try {

            PendingIntent intent;

            if (activityToLoad == null) {
                activityToLoad = new Intent();
                Log.w(TAG, "lanzarNotification() appToLoad is null. it was setted to new Intent()");
            }

            // Al hacer clic en la notificación se lanza el Intent
            intent = PendingIntent.getActivity(context, 0, activityToLoad,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // A null or empty path means no sound, the literal "Default" the system default
            // notification sound, and anything else is parsed as a URI; so "Default" yields
            // RingtoneManager's TYPE_NOTIFICATION uri.
            android.net.Uri sonido = path_sonidoNotificacion != null && !path_sonidoNotificacion.equals("")?
                    (path_sonidoNotificacion.equals("Default") ?
                    android.media.RingtoneManager.getDefaultUri(
                            android.media.RingtoneManager.TYPE_NOTIFICATION) : android.net.Uri.parse(path_sonidoNotificacion))
                    : null;

            // The returned notification is dropped; if nothing changed since the last post for
            // this id, nothing is shown.
            buildNotification(idNotificacion, context, intent, title, message, true,
                    false, lightColor, 500, 2000, sonido, icon,
                    null, notification_details, channelType);


        }
        catch (Exception e){
            Log.e(TAG, String.valueOf(e));
            FirebaseCrash.log(TAG + "::showNotificationLights() error: " + e);
        }
    }

    public enum NotificationChannelType {
        state,
        autodetection_wifi,
        autodetection_gps,
        alarms
    }

}
