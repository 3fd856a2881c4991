package jaldanor.timeWorked.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import app.settings.NotificationHelper;
import app.settings.WorkedTimeStore;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.SplashActivity;
import jaldanor.bralelio.service.WifiService;

/**
 * Posts the reminder notification described by the alarm intent's extras: title, message,
 * notification id and sound.
 */
public class AlarmsBroadcastReceiver extends BroadcastReceiver {

    private final String tag = "AlarmsBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        android.util.Log.d(tag, "onReceive");

        // get values
        Bundle bundle = intent.getExtras();
        // The intent must carry extras, otherwise this throws. A missing string key yields a null
        // title, message or sound.
        String sTitle = bundle.getString("sTitle");
        String sMsg = bundle.getString("sMsg");
        // A missing "iIdNoti" key reads as 0.
        int iIdNoti = bundle.getInt("iIdNoti");
        String sSound = bundle.getString("sSound");

        // to start app from notification
        Intent onClickIntentSplash = new Intent(context, SplashActivity.class);
        onClickIntentSplash.putExtra("loadAd", true); // to load ad from splash
        onClickIntentSplash.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        onClickIntentSplash.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // notification 4 is not shown while the wifi service runs or when not working today
        boolean bExecuteNotification = true;
        // Only id 4 is held back, while the wifi service runs or when today is not a working day.
        // Every other id always notifies.
        if (4 == iIdNoti
                && (WifiService.isRunning() || !WorkedTimeStore.getInstance().isWorkingToday(context))) {
            bExecuteNotification = false;
        }

        if(bExecuteNotification) {
            NotificationHelper.getInstance().showLightsNotification(context,
                    sTitle,
                    sMsg,
                    iIdNoti,
                    sSound,
                    onClickIntentSplash,
                    ContextCompat.getColor(context, R.color.notiLights),
                    R.mipmap.ic_working_48dp,
                    null,
                    NotificationHelper.NotificationChannelType.alarms);
        } else {
            android.util.Log.d(tag, "OnRecieve() not notifying");
        }

    }

}
