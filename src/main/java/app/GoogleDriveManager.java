/*
 * Reads file revisions from Google Drive for a named account. Each public call builds a fresh
 * Drive client from a shared HTTP transport and an OAuth2 credential for that account.
 * getFileVersions pages through the file listing, picks the most recently modified file with a
 * matching name, lists its revisions and maps each one into an ActionInfo row. downloadFileVersion
 * streams one revision's content by file id and revision id, which are the subtitle and title
 * values that getFileVersions puts in those rows.
 */
package app;

import android.content.Context;
import android.util.Log;

import app.settings.ActionInfo;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.Revision;
import com.google.api.services.drive.model.RevisionList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jaldanor.studyTime.R;

public class GoogleDriveManager {
    /**
     * Shared JSON parser used by every Drive client this manager builds.
     */
    private static final JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
    private static GoogleDriveManager instance = null;

    /**
     * Holds the HTTP transport, not a Drive client. The constructor creates it once, and it stays
     * null if that creation throws.
     */
    private static HttpTransport driveService = null;


    /**
     * An exception while creating the transport is only logged, which leaves driveService null.
     */
    private GoogleDriveManager() {
        try {
            driveService = new NetHttpTransport();
        } catch (Exception e) {
            Log.e("GDriveManager", "GoogleDriveRestApiManager() initialization. Exception: " + e);
        }
    }


    /**
     * Builds an OAuth2 credential with the full Drive scope and selects the given account name on
     * it.
     */
    private GoogleAccountCredential createCredential(Context aContext, String gAccountName) throws Exception {
        List<String> scopes = Arrays.asList("https://www.googleapis.com/auth/drive");
        GoogleAccountCredential googleAccountCredential = GoogleAccountCredential.usingOAuth2(aContext, scopes);
        googleAccountCredential.setSelectedAccountName(gAccountName);
        return googleAccountCredential;
    }

    /**
     * Scans every page of the file listing and returns the matching file with the latest
     * modification time, or null when no name matches. The first match is always taken, and a
     * later match replaces it only when both have times and the later one is strictly newer, so on
     * equal times the earlier match stays. Example: matches at 1000 ms and then 2000 ms yield the
     * second, while 2000 and then 1000 keep the first.
     */
    private File findFileByTitle(String fileTitle, Drive googleDriveService) throws Exception {
        File resultFileInfo = null;
        DateTime fileModificationDate = null;
        // Every page of the list is scanned.
        String pageToken = null;
        do {
        // Requests only the id, name and times of each file plus the next-page token. A null token
        // fetches the first page.
        FileList fileList = googleDriveService.files().list().setFields("nextPageToken, files(id, name, modifiedTime, createdTime)").setPageToken(pageToken).execute();
        List<File> fileItems = fileList.getFiles();
        for (File fileInfo : fileItems) {
            if (fileTitle.equals(fileInfo.getName())) {

                Log.i("GDriveManager", "fileTitle:" + fileInfo.getName() + ", fileModificationDate:" + fileInfo.getModifiedTime() + ", fileCreationDate:" + fileInfo.getCreatedTime());

                DateTime tmpDate = fileInfo.getModifiedTime();
                // A first match with a null modification time is kept, and because
                // fileModificationDate is then null, no later match can replace it.
                if (resultFileInfo == null) {
                    resultFileInfo = fileInfo;
                    fileModificationDate = fileInfo.getModifiedTime();
                } else if (fileModificationDate != null && tmpDate != null) {
                    //If fileModificationDate is older then replace
                    long somDateInMillis = fileModificationDate.getValue();
                    long tmpDateInMillis = tmpDate.getValue();

                    if (somDateInMillis < tmpDateInMillis) {
                        resultFileInfo = fileInfo;
                        fileModificationDate = tmpDate;
                    }
                }
            }
        }
        // A null token means the last page has been read and ends the loop.
        pageToken = fileList.getNextPageToken();
        } while (pageToken != null);

        return resultFileInfo;
    }

    /**
     * Creates the single instance on the first call and returns the same one afterwards.
     */
    public static GoogleDriveManager getInstance() {
        if (instance == null) instance = new GoogleDriveManager();
        return instance;
    }

    /**
     * A new credential and service object are built on every call; the application name comes from
     * R.string.app_name, the server from the system property drive.rootUrl (Drive's own by default).
     */
    private Drive getDriveService(Context aContext, String gAccountName) throws Exception {
        GoogleAccountCredential credential = createCredential(aContext, gAccountName);
        return new Drive.Builder(driveService, jsonFactory, credential).setRootUrl(System.getProperty("drive.rootUrl", Drive.DEFAULT_ROOT_URL)).setApplicationName(aContext.getString(R.string.app_name)).build();
    }


    /**
     * Builds a client and returns the raw content of revision fileVersionId of file fileId as a
     * stream. The caller must close it.
     */
    public InputStream downloadFileVersion(String fileId, String fileVersionId, String gAccountName, Context aContext) throws Exception {
        Log.d("GDriveManager", String.format("downloadFileVersionFromGDrive() [... fileId=%s]", fileId));
        Drive googleDriveService = getDriveService(aContext, gAccountName);
        return googleDriveService.revisions().get(fileId, fileVersionId).executeMediaAsInputStream();
    }


    /**
     * Returns one ActionInfo per revision of the newest file named filePath, or an empty list when
     * no file matches. Drive and credential failures propagate as exceptions.
     */
    public List<ActionInfo> getFileVersions(Context aContext, String gAccountName, String filePath) throws Exception {
        Log.d("GDriveManager", String.format("getFileVersions() [... filePath=%s]", filePath));
        List<ActionInfo> actionInfos = new ArrayList<>();

        Drive googleDriveService = getDriveService(aContext, gAccountName);

        File fileInfo = findFileByTitle(filePath, googleDriveService);
        if (fileInfo != null) {
            // Only the first page of revisions is requested, since no page token is passed.
            RevisionList revisionRetorno = googleDriveService.revisions().list(fileInfo.getId()).execute();
            List<Revision> revisions = revisionRetorno.getRevisions();
            Log.d("GDriveManager", "getFileVersions() found revisions: " + revisions);
            for (Revision revision : revisions) {
                ActionInfo actionInfo = new ActionInfo();
                // ActionInfo fields act as carriers here: title holds the revision id, subtitle
                // the file id, status the account name and category the MIME type. The ids and
                // account name are what downloadFileVersion needs.
                actionInfo.setTitle(revision.getId());
                actionInfo.setSubtitle(fileInfo.getId());
                // Converts the revision's modification time to a Date, or null when Drive sent
                // none.
                actionInfo.setDate(revision.getModifiedTime() != null ? new Date(revision.getModifiedTime().getValue()) : null);
                actionInfo.setStatus(gAccountName);
                actionInfo.setNotes(actionInfo.getNotes());
                // -1 marks the end time as unset; the start time also falls back to -1 when
                // revision.getSize() is null.
                actionInfo.setEndTime(-1L);
                actionInfo.setCategory(revision.getMimeType());
                // The start time carries the revision size, so a 2048-byte revision gets startTime
                // 2048.
                actionInfo.setStartTime(revision.getSize() != null ? revision.getSize() : -1L);

                actionInfos.add(actionInfo);
            }
        } else {
            Log.w("GDriveManager", "downloadFileFromGDrive() not valid file found");
        }


        return actionInfos;
    }
}
