/*
 * Offers a file to any app that handles ACTION_SEND, exposing it as a FileProvider content URI
 * with read access granted, and returns whether such an app was started.
 */
package app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

import jaldanor.studyTime.R;

public class ShareHelper {

    public static boolean shareFileByEmail(String sSubject, String sExtension, File file, Activity activity) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The caller's sExtension is used as the intent's MIME type.
        sendIntent.setType(sExtension);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, sSubject);

        Uri uri = FileProvider.getUriForFile(activity, activity.getString(R.string.uriProvider), file);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // On API 19 and lower the grant flag on the intent alone does not reach the receiving app,
        // so each matching package is granted read access explicitly.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                activity.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        if (sendIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(sendIntent);
            return true;
        }
        // No app can take the intent, so the failure is logged before returning false.
        AnalyticsHelper.logButtonPress("sendFileByEmail()", "send_file_email_error");
        return false;
    }


}
