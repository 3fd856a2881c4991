/*
 * Logs messages to Logcat, and while the static debugEnabled flag is set, also appends them to a
 * daily text file on external storage. The constructor fixes the base path and creates the folder
 * under external storage when needed. Each write then opens that day's file, named
 * <base>_yyyyMMdd.txt, in append mode.
 */
package app;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Logger {

    /**
     * Shared by all Logger instances. File output stays off until this is set to true.
     */
    public static boolean debugEnabled = false;

    private String fileName;

    /**
     * Prefixes fileName with folderName only when the folder exists or was created. A null or
     * empty folder, or a failed mkdirs, puts the file directly under the external storage root.
     */
    public Logger(String folderName, String fileName) {
        boolean isDirCreated = false;
        if (folderName != null && !folderName.equals("")) {
            File dir = new File(Environment.getExternalStorageDirectory(), folderName);
            if (!dir.exists()) {
                isDirCreated = dir.mkdirs();
            } else isDirCreated = true;
        }

        if (isDirCreated) this.fileName = folderName + "/" + fileName;
        else this.fileName = fileName;
    }

    private void writeToFile(String tag, String typeLogger, String msg) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // The date suffix sends each day's messages to a separate file.
        String filenameTmp = String.format(Locale.getDefault(), "%s_%s.txt", this.fileName, formatter.format(Calendar.getInstance().getTime()));
        File file = new File(Environment.getExternalStorageDirectory(), filenameTmp);
        // A failed create is only printed. The FileWriter below also creates a missing file.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Append mode keeps the day's earlier entries, and try-with-resources closes the writer
        // even when a write fails.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, true))) {
            SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm:ss yyy/MM/dd", Locale.getDefault());
            String timeInfo = formatter2.format(Calendar.getInstance().getTime());

            int mPid = android.os.Process.myPid();
            int mTid = android.os.Process.myTid();
            int mUid = android.os.Process.myUid();

            // Each entry is a header line with the time, level, tag and process, thread and user
            // ids, followed by the message and a blank line from newLine.
            String fullMsg = String.format(Locale.getDefault(),"\t%s \tLEVEL:%s TAG:%s  |  PID:%d TID:%d UID:%d \n%s\n", timeInfo,  typeLogger, tag, mPid, mTid, mUid, msg);
            writer.append(fullMsg);
            writer.newLine();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every level always goes to Logcat. Only the file write depends on debugEnabled.
     */
    public void debug(String tag, String msg) {
        Log.d(tag, msg);

        if (debugEnabled) {
            writeToFile(tag, "DEBUG", msg);
        }
    }

    public void error(String tag, String msg) {
        Log.e(tag, msg);

        if (debugEnabled) {
            writeToFile(tag, "ERROR", msg);
        }
    }

    public void info(String tag, String msg) {
        Log.i(tag, msg);
        if (debugEnabled) {
            writeToFile(tag, "INFO", msg);
        }
    }
}
