package app;

import android.content.Context;
import android.util.Log;

import app.settings.ActionInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jaldanor.studyTime.R;

/**
 * One shared instance, created on the first getInstance call; that null check is not synchronized.
 */
public class GoogleDriveManager {
    private static final b.e.b.a.c.c_2 jsonFactory = b.e.b.a.c.a.b_2.a();
    private static GoogleDriveManager instance = null;

    /**
     * Static, and assigned by the constructor. It stays null if construction throws, because the
     * exception is only logged.
     */
    private static b.e.b.a.b.u driveService = null;


    private GoogleDriveManager() {
        try {
            driveService = new b.e.b.a.b.a.e_2();
        } catch (Exception e) {
            Log.e("GDriveManager", "GoogleDriveRestApiManager() initialization. Exception: " + e);
        }
    }


    private b.e.b.a.a.a.a.b.a.a_2 createCredential(Context aContext, String gAccountName) throws Exception {
        // The credential gets the full drive scope and is bound to the given account name.
        List<String> scopes = Arrays.asList("https://www.googleapis.com/auth/drive");
        b.e.b.a.a.a.a.b.a.a_2 googleAccountCredential = b.e.b.a.a.a.a.b.a.a_2.a(aContext, scopes);
        googleAccountCredential.a(gAccountName);
        return googleAccountCredential;
    }

    /**
     * Returns the file whose title equals fileTitle exactly. When several match, the latest
     * modification time wins. Returns null when nothing matches.
     */
    private b.e.b.b.a.a.a_2 findFileByTitle(String fileTitle, b.e.b.b.a.a_2 googleDriveService) throws Exception {
        b.e.b.b.a.a.a_2 resultFileInfo = null;
        b.e.b.a.e.n fileModificationDate = null;
        // Only the list returned by this one call is scanned.
        b.e.b.b.a.a.b_2 fileList = googleDriveService.i().a().execute();
        List<b.e.b.b.a.a.a_2> fileItems = fileList.f();
        for (b.e.b.b.a.a.a_2 fileInfo : fileItems) {
            if (fileTitle.equals(fileInfo.l())) {

                Log.i("GDriveManager", "fileTitle:" + fileInfo.l() + ", fileModificationDate:" + fileInfo.k() + ", fileCreationDate:" + fileInfo.f());

                b.e.b.a.e.n tmpDate = fileInfo.k();
                // The first match is taken as is. If its modification date is null, no later match
                // can replace it, and matches with a null date are never chosen over it.
                if (resultFileInfo == null) {
                    resultFileInfo = fileInfo;
                    fileModificationDate = fileInfo.k();
                } else if (fileModificationDate != null && tmpDate != null) {
                    //If fileModificationDate is older then replace
                    long somDateInMillis = fileModificationDate.a();
                    long tmpDateInMillis = tmpDate.a();

                    // Only a strictly later time replaces the current pick, so on equal times the
                    // earlier-listed file is kept. For example, 1000 then 2000 keeps the 2000
                    // file.
                    if (somDateInMillis < tmpDateInMillis) {
                        resultFileInfo = fileInfo;
                        fileModificationDate = tmpDate;
                    }
                }
            }
        }

        return resultFileInfo;
    }

    public static GoogleDriveManager getInstance() {
        if (instance == null) instance = new GoogleDriveManager();
        return instance;
    }

    /**
     * A new credential and service object are built on every call; the application name comes from
     * R.string.app_name.
     */
    private b.e.b.b.a.a_2 getDriveService(Context aContext, String gAccountName) throws Exception {
        b.e.b.a.a.a.a.b.a.a_2 credential = createCredential(aContext, gAccountName);
        return new b.e.b.b.a.a_2.a_3(driveService, jsonFactory, credential).a_7(aContext.getString(R.string.app_name)).a();
    }


    /**
     * The returned stream is handed to the caller, who must close it.
     */
    public InputStream downloadFileVersion(String fileId, String fileVersionId, String gAccountName, Context aContext) throws Exception {
        Log.d("GDriveManager", String.format("downloadFileVersionFromGDrive() [... fileId=%s]", fileId));
        b.e.b.b.a.a_2 googleDriveService = getDriveService(aContext, gAccountName);
        return googleDriveService.j().a(fileId, fileVersionId).g();
    }


    /**
     * Returns one ActionInfo per revision of the newest file titled filePath, or an empty list
     * when no file matches.
     */
    public List<ActionInfo> getFileVersions2(Context aContext, String gAccountName, String filePath) throws Exception {
        Log.d("GDriveManager", String.format("getFileVersions() [... filePath=%s]", filePath));
        List<ActionInfo> actionInfos = new ArrayList<>();

        b.e.b.b.a.a_2 googleDriveService = getDriveService(aContext, gAccountName);

        b.e.b.b.a.a.a_2 fileInfo = findFileByTitle(filePath, googleDriveService);
        if (fileInfo != null) {
            b.e.b.b.a.a.d_2 revisionRetorno = googleDriveService.j().a(fileInfo.g()).execute();
            List<b.e.b.b.a.a.c_2> revisions = revisionRetorno.f();
            Log.d("GDriveManager", "getFileVersions() found revisions: " + revisions);
            for (b.e.b.b.a.a.c_2 revision : revisions) {
                ActionInfo actionInfo = new ActionInfo();
                actionInfo.setTitle(revision.f());
                // Subtitle holds the value the revisions were listed by, and status holds the
                // account name.
                actionInfo.setSubtitle(fileInfo.g());
                actionInfo.setDate(revision.k() != null ? new Date(revision.k().a()) : null);
                actionInfo.setStatus(gAccountName);
                actionInfo.setNotes(actionInfo.getNotes());
                // -1 marks the end time as unset; the start time also falls back to -1 when
                // revision.l() is null.
                actionInfo.setEndTime(-1L);
                actionInfo.setCategory(revision.g());
                actionInfo.setStartTime(revision.l() != null ? revision.l() : -1L);

                actionInfos.add(actionInfo);
            }
        } else {
            Log.w("GDriveManager", "downloadFileFromGDrive() not valid file found");
        }


        return actionInfos;
    }
}
