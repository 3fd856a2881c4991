/*
 * Stores Jira worklogs in the SQLite table "JiraWorklog" and reads them back for one day or for an
 * inclusive range of days. valuesFromWorklog writes each start time twice, as epoch milliseconds
 * (dtStarted) and as a "yyyy-MM-dd" day string (sStartedDate). Both queries filter on the day
 * string only, while cursorToWorklog rebuilds the start from the milliseconds. saveWorklogs
 * replaces the table in one transaction through deleteAll and insertWorklog. Two static helpers
 * rewrite stored project and task ids on a database passed in, needing no store instance.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.db.DatabaseHelper;
import app.jira.model.JiraWorklog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Datastore for Jira Worklogs.
 */
public class JiraWorklogStore extends DatabaseHelper {

    // Tag for logging in cat
    private static final String TAG = "b";

    /**
     * Shared by writing and querying, so stored day strings and query arguments have the same
     * form; SimpleDateFormat formats in the default time zone, so the stored day depends on that
     * zone at save time.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public JiraWorklogStore(Context context, DatabaseErrorHandler errorHandler) {
        super( context, errorHandler );
    }


    /**
     * Reads row data from cursor into JiraWorklog entity.
     *
     * @return new JiraWorklog container
     */
    private JiraWorklog cursorToWorklog(Cursor cursor) {
        // Remains null if any column is missing or unreadable; both query methods skip null
        // results.
        JiraWorklog containerEntity = null;
        try {
            String sIssueKey = cursor.getString( cursor.getColumnIndexOrThrow( "sIssueKey" ) );
            int iAccount = cursor.getInt( cursor.getColumnIndexOrThrow( "iJiraAccount" ) );
            String sComment = cursor.getString( cursor.getColumnIndexOrThrow( "sComment" ) );
            long lServerId = cursor.getLong( cursor.getColumnIndexOrThrow( "lServerId" ) );
            long lTimeSpendSeconds = cursor.getLong( cursor.getColumnIndexOrThrow( "lTimeSpendSeconds" ) );
            long dtStarted = cursor.getLong( cursor.getColumnIndexOrThrow( "dtStarted" ) );
            // dtStarted holds milliseconds since the epoch, written by getTime() in
            // valuesFromWorklog, so new Date restores the exact instant and not just the day.
            Date dateStarted = new Date( dtStarted );

            String sProjectId = cursor.getString( cursor.getColumnIndexOrThrow( "sProjectId" ) );
            String sTaskId = cursor.getString( cursor.getColumnIndexOrThrow( "sTaskId" ) );

            containerEntity = new JiraWorklog();
            containerEntity.setAccount( iAccount );
            containerEntity.setComment( sComment );
            containerEntity.setIssueKey( sIssueKey );
            containerEntity.setServerId( lServerId );
            containerEntity.setStarted( dateStarted );
            containerEntity.setTimeSpentSeconds( lTimeSpendSeconds );
            containerEntity.setWorkedProjectId( sProjectId );
            containerEntity.setWorkedTaskId( sTaskId );

        } catch (Exception e) {
            Log.d( TAG,  "cursorToEntity() error reading data from data base " + cursor.getString( 0 ) );
        }

        return containerEntity;
    }


    public static boolean updateProjectId(final String oldProjectId, final String newProjectId,
                                   final SQLiteDatabase database)
    {
        // Returns false without touching the database when the database is null or either id is
        // empty.
        if (database == null || TextUtils.isEmpty(newProjectId) || TextUtils.isEmpty(oldProjectId) ) {
            return false;
        }

        final ContentValues cv = new ContentValues();
        cv.put("sProjectId", newProjectId);

        // SQLite LIKE without wildcards acts as an equality test that ignores ASCII case, so "abc"
        // also matches "ABC"; a % or _ in the old id acts as a wildcard. Returns false when no row
        // matched.
        int rows = database.update("JiraWorklog", cv, "sProjectId like ?", new String[]{oldProjectId});
        return rows > 0;
    }



    public static boolean updateTaskId(final String oldTaskId, final String newTaskId,
                                            final String projectId, final SQLiteDatabase database)
    {
        if (database == null || TextUtils.isEmpty(newTaskId) || TextUtils.isEmpty(oldTaskId)
                || TextUtils.isEmpty(projectId) ) {
            return false;
        }

        final ContentValues cv = new ContentValues();
        cv.put("sTaskId", newTaskId);
        // The task id must match exactly, and only within rows whose project id matches under the
        // same LIKE rules as updateProjectId, so equal task ids under other projects stay
        // untouched.
        int rows = database.update("JiraWorklog", cv, "sTaskId = ? AND sProjectId like ?",
                new String[]{oldTaskId, projectId});
        return rows > 0;
    }


    private ContentValues valuesFromWorklog(JiraWorklog entity) {
        ContentValues values = new ContentValues();

        values.put( "sIssueKey", entity.getIssueKey() );
        values.put( "iJiraAccount", entity.getAccount() );
        values.put( "sComment", entity.getComment() );
        values.put( "lServerId", entity.getServerId() );
        values.put( "lTimeSpendSeconds", entity.getTimeSpentSeconds() );
        // The same Date is stored as milliseconds for exact reconstruction and, on the next line,
        // as a formatted day that getWorklogs and getWorklogsBetween filter on.
        values.put( "dtStarted", entity.getStarted().getTime() );

        values.put( "sStartedDate", DATE_FORMAT.format( entity.getStarted() ));

        values.put( "sProjectId", entity.getWorkedProjectId() );
        values.put( "sTaskId", entity.getWorkedTaskId() );


        return values;
    }

    /* Reading rows from android sqlite table into entity */


    public List<JiraWorklog> getWorklogs(Date fromDate) {

        if ( this.database == null ) {
            return null;
        }

        List<JiraWorklog> worklogEntities = new ArrayList<JiraWorklog>();

        Date startDate =  fromDate ;

        // Only rows whose stored day equals fromDate's day match; the time of day in fromDate is
        // ignored, so any instant on that day returns the same rows.
        String startedDateAnd = "sStartedDate = ?";
        String[] saIDs = new String[] { String.valueOf( DATE_FORMAT.format( startDate )) };

        Cursor cursor = this.database.query("JiraWorklog",null, startedDateAnd , saIDs ,
                null, null, null);

        if ( cursor.moveToFirst() ) {
            do {
                JiraWorklog item = this.cursorToWorklog( cursor );
                if( item != null ) {
                    worklogEntities.add( item );
                }
            } while ( cursor.moveToNext() );
        }
        cursor.close();

        return worklogEntities;
    }


    public List<JiraWorklog> getWorklogsBetween(Date dateFrom, Date dateTo) {

        if ( this.database == null ) {
            return null;
        }

        List<JiraWorklog> worklogEntities = new ArrayList<JiraWorklog>();


        // SQLite date() normalizes both sides to YYYY-MM-DD and BETWEEN is inclusive, so the days
        // of dateFrom and dateTo are both included; if dateFrom falls after dateTo, no rows match.
        String periodCondition = "date(sStartedDate) BETWEEN date(?) AND date(?)";

        String[] saPeriodArgs = new String[] { DATE_FORMAT.format(dateFrom), DATE_FORMAT.format( dateTo ) };

        Cursor cursor = this.database.query("JiraWorklog",null, periodCondition, saPeriodArgs ,
                null, null, null);

        if ( cursor.moveToFirst() ) {
            do {
                JiraWorklog item = this.cursorToWorklog( cursor );
                if( item != null ) {
                    worklogEntities.add( item );
                }
            } while ( cursor.moveToNext() );
        }
        cursor.close();

        return worklogEntities;
    }


    public boolean deleteWorklog(JiraWorklog entity) {

        // Matches on the server id, so every local row sharing that id is removed; returns true if
        // at least one was.
        String sWhere = "lServerId = ? ";

        String[] saIDs = new String[] { String.valueOf( entity.getServerId() ) };

        int deleted = this.database.delete( "JiraWorklog", sWhere, saIDs );

        return deleted > 0;
    }



    /**
     * Replaces all rows of table "JiraWorklog" with the given worklog entities.
     * @param entities worklogs to insert
     * @return true if the last insert succeeded
     */
    public boolean saveWorklogs(List<JiraWorklog> entities) {
        if ( this.database == null ) {
            return false;
        }

        // Starts at -1 so an empty list leaves it non-positive; because the loop breaks at the
        // first failed insert, a positive value afterwards means every insert succeeded.
        long insertedKey = -1;

        database.beginTransaction();

        // when saving new set of rows
        // .. first delete all existing rows
        deleteAll();

        for( JiraWorklog entity :  entities ) {
            insertedKey = insertWorklog( entity );
            if ( insertedKey <= 0 ) {
                break;
            }
        }

        // An empty list still commits, leaving the table emptied, yet the method returns false for
        // it; a failed insert skips the commit, so endTransaction rolls back deleteAll and the
        // earlier inserts.
        if ( entities.isEmpty() || insertedKey > 0 ) {
            database.setTransactionSuccessful();
        }

        database.endTransaction();

        return insertedKey > 0;
    }


    public long insertWorklog(JiraWorklog entity) {
        if ( this.database == null ) {
            return -1; // =  cant insert without data base connection established
        }

        ContentValues values = this.valuesFromWorklog( entity );

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, which saveWorklogs
        // treats as a failed save.
        return this.database.insert( "JiraWorklog", null, values );
    }







    public boolean deleteAll() {

        // Runs inside saveWorklogs' transaction there, so the removal is undone when saving fails;
        // returns true only if rows existed.
        int deleted = this.database.delete( "JiraWorklog", null, null);

        return deleted > 0;
    }

}
