/*
 * Creates and migrates the app's SQLite schema through SQLiteOpenHelper, under the database name
 * WorkedTimeDB at schema version 13. onCreate builds all ten tables when the database has no
 * schema yet. onUpgrade either rebuilds the schema from scratch for stored versions 4 and below,
 * or runs each one-step migration in order, from the stored version up to 13. Each migration
 * catches and logs its own exceptions, so a failing statement ends only its own step and the later
 * steps still run. Because a database may come from either path, a column added to onCreate also
 * needs a matching migration step.
 */
package app.worktime.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class WorkedTimeDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "j.d.d.a";
    /**
     * The pattern produces a 24-hour timestamp with seconds. Locale.ENGLISH keeps the text
     * independent of the device's language settings.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * SQLiteOpenHelper compares the version passed here, 13, with the version stored in the file
     * and calls onUpgrade when the stored one is lower. Raising this number therefore needs a new
     * case at the end of the switch in onUpgrade.
     */
    public WorkedTimeDbHelper(Context context, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler listenerHandlerBd) {
        super(context, "WorkedTimeDB" , factory, 13,listenerHandlerBd);
    }

    /**
     * SQLite does not enforce the CHAR(n) lengths, and type names such as LONG, DATETIME and BOOL
     * only set a column's affinity without rejecting other values.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // sql to create tables
        String sUserActionTable = "CREATE TABLE UserAction ( " +
                "dtDate DATETIME NOT NULL, " +
                "sDayId CHAR(256) NOT NULL," +
                "eWorkingState CHAR(128) NOT NULL, " +
                "sProjectId CHAR(512), " +
                "sTaskId CHAR(512), " +
                //Data to Add in Version 8
                "fMoneyIncome FLOAT, " +
                "sMoneyIncomeUnits CHAR(512), " +
                "sComment CHAR(1024)" +
                ") ";
        // sID is the primary key, and lTargetTime, sComment and eTypeDay are NOT NULL without
        // defaults, so every insert must supply them.
        String sDayTable = "CREATE TABLE Day ( " +
                "sID CHAR(256) PRIMARY KEY," +
                "dtDate DATETIME ," +
                "lTargetTime LONG NOT NULL, " +
                "sComment CHAR(1024) NOT NULL, " +
                "eTypeDay CHAR(128) NOT NULL" +
                ") ";
        // sProjectId is the primary key, so a second project with the same id cannot be inserted.
        // Task has no key of its own and points to its project only through sProjectId, with no
        // foreign-key constraint.
        String sProjectTable = "CREATE TABLE Project ( " +
                "sProjectId CHAR(512) PRIMARY KEY," +
                "sJiraProjectId CHAR(512), " +
                "sJiraAvatarUrl CHAR(1024), " +
                "iJiraAccountId INTEGER , " +
                "iColor INT NOT NULL, " +
                "sDescription CHAR(1024) NOT NULL, " +
                "fPrice FLOAT NOT NULL, " +
                "dtDateLastUse LONG, " +
                "bIsFinished INT DEFAULT 0" +
                ") ";
        String sTaskTable = "CREATE TABLE Task ( " +
                "sTaskId CHAR(512) NOT NULL, " +
                "sJiraTaskId CHAR(512), " +
                "iJiraAccountId INTEGER , " +
                "sJiraAvatarUrl CHAR(1024), " +
                "sProjectId CHAR(512) NOT NULL," +
                "sPhase CHAR(1024) ," +
                "iColor INT NOT NULL, " +
                "sDescription CHAR(1024) NOT NULL, " +
                "dtDateLastUse LONG, " +
                "bFinished INT DEFAULT 0" +
                ") ";
        String sWifiZoneTable = "CREATE TABLE WifiZone ( " +
                "sId CHAR(512) NOT NULL," +
                "eTypeZone CHAR(512) NOT NULL," +
                "dtCreationDate LONG ," +
                "iTimeActivation INT NOT NULL, " +
                "iTimeDeactivation INT NOT NULL" +
                ") ";
        // These rows hold a working state with an optional project and task, the same way
        // UserAction does, but they reference a zone id instead of a day id.
        String sWifiZoneUserActionTable = "CREATE TABLE WifiZoneUserAction ( " +
                "dtDate DATETIME NOT NULL, " +
                "sWifiZoneId CHAR(256) NOT NULL," +
                "eWorkingState CHAR(128) NOT NULL, " +
                "sProjectId CHAR(512), " +
                "sTaskId CHAR(512), " +
                "bInAction INT NOT NULL, " +
                "sComment CHAR(1024)" +
                ") ";
        String sWifiSignalTable = "CREATE TABLE WifiSignal ( " +
                "sId CHAR(512) NOT NULL," +
                "sIdZone CHAR(512) NOT NULL," +
                "sName CHAR(512) NOT NULL," +
                "iScansInsideZonePercent INT NOT NULL, " +
                "iNumWifiScansInsideZone INT NOT NULL, " +
                "sListSignalValues TEXT NOT NULL," +
                "iMinWifiSignal INT NOT NULL, " +
                "iMaxWifiSignal INT NOT NULL, " +
                "fTipicDesviation FLOAT NOT NULL, " +
                "fMean FLOAT NOT NULL" +
                ") ";
        String sWorkedZoneTable =  "CREATE TABLE WorkedZone ( " +
                "sId CHAR(512) NOT NULL," +
                "dtCreationDate LONG ," +
                "dPlaceLatitude FLOAT NOT NULL ," +
                "dPlaceLongitude FLOAT NOT NULL ," +
                "sPlaceAddress TEXT ," +
                "sPlaceId TEXT NOT NULL," +
                "bDeactivated BOOL ," +
                "iTimeActivation INT NOT NULL, " +
                "iDetectionRadius INT NOT NULL, " +
                "iTimeDeactivation INT NOT NULL" +
                ") ";

        // AUTOINCREMENT makes SQLite assign iID and never reuse the id of a deleted row.
        String sjiraaccounttable = "CREATE TABLE JiraAccount ( " +
                "iID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "sKey CHAR(512) NOT NULL," +
                "sUserDisplayName TEXT ," +
                "sUserEmail CHAR(512)," +
                "sUserTimezone CHAR(128) ," +
                "sServerName CHAR(512) NOT NULL," +
                "sServerUrl CHAR(512) NOT NULL," +
                "sUserAvatarUrl CHAR(1024)," +
                "sUserPwd CHAR(64) NOT NULL" +
                ") ";
        String sjiraworklogtable = "CREATE TABLE JiraWorklog ( " +
                "lServerId LONG NOT NULL," +
                "sIssueKey  CHAR(512) NOT NULL," +
                "iJiraAccount INTEGER NOT NULL," +
                "sComment CHAR(512)," +
                "dtStarted DATETIME NOT NULL, " +
                "sStartedDate DATETIME NOT NULL, " +
                "sTaskId CHAR(512)," +
                "sProjectId CHAR(512)," +
                "lTimeSpendSeconds LONG NOT NULL" +
                ")";
        // None of the tables declares a foreign key, so the order of these statements does not
        // matter.
        db.execSQL(sDayTable);
        db.execSQL(sProjectTable);
        db.execSQL(sTaskTable);
        db.execSQL(sUserActionTable);
        db.execSQL(sWifiZoneTable);
        db.execSQL(sWifiSignalTable);
        db.execSQL(sWifiZoneUserActionTable);
        db.execSQL(sWorkedZoneTable);
        db.execSQL(sjiraaccounttable);
        db.execSQL(sjiraworklogtable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Databases at version 4 or older are not migrated. The seven listed tables are dropped
        // and onCreate rebuilds the full current schema, so their data is lost.
        if(oldVersion <= 4){
            db.execSQL("DROP TABLE IF EXISTS "+"Task");
            db.execSQL("DROP TABLE IF EXISTS "+"Project");
            db.execSQL("DROP TABLE IF EXISTS "+"UserAction");
            db.execSQL("DROP TABLE IF EXISTS "+"Day");
            db.execSQL("DROP TABLE IF EXISTS "+"WifiZone");
            db.execSQL("DROP TABLE IF EXISTS "+"WifiZoneUserAction");
            db.execSQL("DROP TABLE IF EXISTS "+"WifiSignal");
            onCreate(db);

        }else{
            // each step falls through to the following ones
            switch (oldVersion){
                //Upgrade to 6
                case 5:
                    upgradeFromVersion5To6(db);
                //Upgrade to 7
                case 6:
                    upgradeFromVersion6To7(db);
                //Upgrade to 8
                case 7:
                    upgradeFromVersion7To8(db);
                //Upgrade to 9
                case 8:
                    upgradeFromVersion8To9(db);
                //Upgrade to 10
                case 9:
                    upgradeFromVersion9To10(db);
                //Upgrade to 11
                case 10:
                    upgradeFromVersion10To11(db);
                //Upgrade to 12
                case 11:
                    upgradeFromVersion11To12(db);
                    //Upgrade to 13
                case 12:
                    upgradeFromVersion12To13(db);
            }
        }
    }

    /**
     * Existing rows get NULL in the new dtDateLastUse columns, which ProjectDao reads as "no
     * date".
     */
    private void upgradeFromVersion5To6(SQLiteDatabase db){
        try{
            db.execSQL("ALTER TABLE Project ADD dtDateLastUse LONG;");
            db.execSQL("ALTER TABLE Task ADD dtDateLastUse LONG;");
        }catch (Exception ex){
            Log.e(TAG,"upgradeFromVersion5To6() error "+ex);
        }
    }
    /**
     * Creates the three Wi-Fi tables with the same definitions as onCreate. If one CREATE fails,
     * for example because the table already exists, the CREATE statements after it in this step
     * are skipped and only a log entry remains.
     */
    private void upgradeFromVersion6To7(SQLiteDatabase db){
        try{
            String sWifiZoneTable = "CREATE TABLE WifiZone ( " +
                    "sId CHAR(512) NOT NULL," +
                    "eTypeZone CHAR(512) NOT NULL," +
                    "dtCreationDate LONG ," +
                    "iTimeActivation INT NOT NULL, " +
                    "iTimeDeactivation INT NOT NULL" +
                    ") ";
            String sWifiZoneUserActionTable = "CREATE TABLE WifiZoneUserAction ( " +
                    "dtDate DATETIME NOT NULL, " +
                    "sWifiZoneId CHAR(256) NOT NULL," +
                    "eWorkingState CHAR(128) NOT NULL, " +
                    "sProjectId CHAR(512), " +
                    "sTaskId CHAR(512), " +
                    "bInAction INT NOT NULL, " +
                    "sComment CHAR(1024)" +
                    ") ";
            String sWifiSignalTable = "CREATE TABLE WifiSignal ( " +
                    "sId CHAR(512) NOT NULL," +
                    "sIdZone CHAR(512) NOT NULL," +
                    "sName CHAR(512) NOT NULL," +
                    "iScansInsideZonePercent INT NOT NULL, " +
                    "iNumWifiScansInsideZone INT NOT NULL, " +
                    "sListSignalValues TEXT NOT NULL," +
                    "iMinWifiSignal INT NOT NULL, " +
                    "iMaxWifiSignal INT NOT NULL, " +
                    "fTipicDesviation FLOAT NOT NULL, " +
                    "fMean FLOAT NOT NULL" +
                    ") ";
            db.execSQL(sWifiZoneTable);
            db.execSQL(sWifiZoneUserActionTable);
            db.execSQL(sWifiSignalTable);
        }catch (Exception ex){
            Log.e(TAG,"upgradeFromVersion6To7() error "+ex);
        }
    }

    /**
     * Existing UserAction rows get NULL in both new money columns.
     */
    private void upgradeFromVersion7To8(SQLiteDatabase db){
        try{
            db.execSQL("ALTER TABLE UserAction ADD fMoneyIncome FLOAT;");
            db.execSQL("ALTER TABLE UserAction ADD sMoneyIncomeUnits CHAR(512);");
        }catch (Exception ex){
            Log.e(TAG,"upgradeFromVersion7To8() error "+ex);
        }
    }

    private void upgradeFromVersion8To9(SQLiteDatabase db){
        try{
            // WorkedZone is created here already holding bDeactivated, which matters for the step
            // that follows.
            String sWorkedZoneTable =  "CREATE TABLE WorkedZone ( " +
                                        "sId CHAR(512) NOT NULL," +
                                        "dtCreationDate LONG ," +
                                        "dPlaceLatitude FLOAT NOT NULL ," +
                                        "dPlaceLongitude FLOAT NOT NULL ," +
                                        "sPlaceAddress TEXT ," +
                                        "sPlaceId TEXT NOT NULL," +
                                        "bDeactivated BOOL ," +
                                        "iTimeActivation INT NOT NULL, " +
                                        "iDetectionRadius INT NOT NULL, " +
                                        "iTimeDeactivation INT NOT NULL" +
                                        ") ";
            db.execSQL(sWorkedZoneTable);
        }catch (Exception ex){
            Log.e(TAG,"upgradeFromVersion8To9() error "+ex);
        }
    }
    private void upgradeFromVersion9To10(SQLiteDatabase db){
        try{
            // Only a WorkedZone built without bDeactivated gains the column here. When the table
            // came from the 8-to-9 step, SQLite rejects the duplicate column and the catch logs
            // it, so the chain continues.
            db.execSQL("ALTER TABLE WorkedZone ADD bDeactivated BOOL;");
        }catch (Exception ex){
            Log.e(TAG,"upgradeFromVersion9To10() error "+ex);
        }
    }

    /**
     * Creates JiraAccount, then adds three nullable Jira link columns each to Project and to Task.
     * The Project ones are the columns cursorToProject reads, and existing rows get NULL in them.
     */
    private void upgradeFromVersion10To11(SQLiteDatabase db){
        try{
            String sjiraaccounttable = "CREATE TABLE JiraAccount ( " +
                    "iID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "sKey CHAR(512) NOT NULL," +
                    "sUserDisplayName TEXT ," +
                    "sUserEmail CHAR(512)," +
                    "sUserTimezone CHAR(128) ," +
                    "sServerName CHAR(512) NOT NULL," +
                    "sServerUrl CHAR(512) NOT NULL," +
                    "sUserAvatarUrl CHAR(1024)," +
                    "sUserPwd CHAR(64) NOT NULL" +
                    ") ";
            db.execSQL(sjiraaccounttable);
            db.execSQL("ALTER TABLE Project ADD sJiraProjectId CHAR(512);");
            db.execSQL("ALTER TABLE Project ADD iJiraAccountId INTEGER;");
            db.execSQL("ALTER TABLE Project ADD sJiraAvatarUrl CHAR(1024);");
            db.execSQL("ALTER TABLE Task ADD sJiraTaskId CHAR(512);");
            db.execSQL("ALTER TABLE Task ADD iJiraAccountId INTEGER;");
            db.execSQL("ALTER TABLE Task ADD sJiraAvatarUrl CHAR(1024);");
        }catch (Exception ex){
            Log.e(TAG,"upgradeFromVersion10To11() error "+ex);
        }
    }

    private void upgradeFromVersion11To12(SQLiteDatabase db){
        try{
            // JiraWorklog is created here already holding sTaskId and sProjectId.
            String sjiraworklogtable = "CREATE TABLE JiraWorklog ( " +
                    "lServerId LONG NOT NULL," +
                    "sIssueKey  CHAR(512) NOT NULL," +
                    "iJiraAccount INTEGER NOT NULL," +
                    "sComment CHAR(512)," +
                    "dtStarted DATETIME NOT NULL, " +
                    "sStartedDate DATETIME NOT NULL, " +
                    "sTaskId CHAR(512)," +
                    "sProjectId CHAR(512)," +
                    "lTimeSpendSeconds LONG NOT NULL" +
                    ")";
            db.execSQL(sjiraworklogtable);

        }catch (Exception ex){
            Log.e(TAG,"upgradeFromVersion11To12() error "+ex);
        }
    }

    private void upgradeFromVersion12To13(SQLiteDatabase db){
        try{
            // Only a JiraWorklog created without these columns gains them. When the table came
            // from the 11-to-12 step, the first ALTER throws, the catch logs it and the second
            // ALTER is not run.
            db.execSQL("ALTER TABLE JiraWorklog ADD sProjectId CHAR(512);");
            db.execSQL("ALTER TABLE JiraWorklog ADD sTaskId CHAR(512);");
        }catch (Exception ex){
            Log.e(TAG,"upgradeFromVersion12To13() error "+ex);
        }
    }
}
