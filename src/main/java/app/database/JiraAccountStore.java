/*
 * Persists Jira account records in the SQLite table "JiraAccount" and converts between JiraAccount
 * objects and rows through one pair of mappers. valuesFromAccount builds the ContentValues that
 * insertAccount and updateAccount write, and cursorToAccount rebuilds an object from a row for
 * getAccount and getAccounts. The password is stored Base64-encoded from its UTF-8 bytes and
 * decoded again on read. Every method works on the database field inherited from DatabaseHelper,
 * and most return null, false, -1 or 0 when it is null. saveAccounts replaces the whole table
 * inside one transaction using deleteAll and insertAccount.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.util.Base64;
import android.util.Log;

import app.db.DatabaseHelper;
import app.jira.model.JiraAccount;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Datastore for JiraAccounts.
 * 
 */
public class JiraAccountStore extends DatabaseHelper {

	// Tag for logging in cat
	private static final String TAG = "a";

	public JiraAccountStore(Context context, DatabaseErrorHandler errorHandler) {
		super( context, errorHandler );
	}


	/**
	 * Reads row data from cursor into JiraAccount entity.
	 *
	 * @return new JiraAccount container
	 */
	private JiraAccount cursorToAccount(Cursor cursor) {
		// Stays null when any column lookup or decode throws, so callers get null for an
		// unreadable row instead of an exception; the error is only logged.
		JiraAccount containerEntity = null;
		try {
			int iID = cursor.getInt( cursor.getColumnIndexOrThrow( "iID" ) );
			String sKey = cursor.getString( cursor.getColumnIndexOrThrow( "sKey" ) );
			String sUserDisplayName = cursor.getString( cursor.getColumnIndexOrThrow( "sUserDisplayName" ) );
			String sUserEmail = cursor.getString( cursor.getColumnIndexOrThrow( "sUserEmail" ) );
			String sUserPwd = cursor.getString( cursor.getColumnIndexOrThrow( "sUserPwd" ) );
			// Reverses the encoding in valuesFromAccount: the stored Base64 text is decoded to
			// bytes and read back as UTF-8, so "YWJj" yields "abc".
			byte[] data = Base64.decode(sUserPwd, Base64.DEFAULT);
			sUserPwd = new String(data, "UTF-8");
			final int sUserTimeZoneInxex = cursor.getColumnIndexOrThrow( "sUserTimezone" );
			// A NULL timezone becomes an empty string, while a NULL avatar URL below stays null;
			// JiraAccountAdapter loads an avatar only when that URL is non-null.
			String sUserTimezone = cursor.isNull(sUserTimeZoneInxex)? "" :  cursor.getString( sUserTimeZoneInxex );
			String sServerUrl = cursor.getString( cursor.getColumnIndexOrThrow( "sServerUrl" ) );
			String sServerName = cursor.getString( cursor.getColumnIndexOrThrow( "sServerName" ) );
			final int iUrlIndex = cursor.getColumnIndexOrThrow( "sUserAvatarUrl" );
			String sUrl = cursor.isNull(iUrlIndex) ? null : cursor.getString( iUrlIndex );

			containerEntity = new JiraAccount();
			containerEntity.setId( iID );
			containerEntity.setKey( sKey );
			containerEntity.setUserDisplayName( sUserDisplayName );
			containerEntity.setUserEmail( sUserEmail );
			containerEntity.setPassword( sUserPwd );
			containerEntity.setTimeZone( sUserTimezone );
			containerEntity.setServerUrl( sServerUrl );
			containerEntity.setAlias( sServerName );
			containerEntity.setUserAvatarUrl( sUrl );

		} catch (Exception e) {
			Log.d( TAG,  "cursorToEntity() error reading data from data base " + cursor.getString( 0 ) );
		}

		return containerEntity;
	}


	private ContentValues valuesFromAccount(JiraAccount entity) {
		ContentValues values = new ContentValues();

        // Only a positive id is written; a null or non-positive id leaves iID out of the values,
        // so insert does not set it explicitly and update leaves the stored id alone.
        if ( entity.getId() != null && entity.getId() > 0 ) {
            values.put("iID", entity.getId());
		}

		values.put( "sKey", entity.getKey() );
		values.put( "sUserDisplayName", entity.getUserDisplayName() );
		values.put( "sUserEmail", entity.getUserEmail() );

		try {
			// With Base64.DEFAULT, "abc" is stored as "YWJj" followed by a line break; if UTF-8
			// encoding threw, the password column would be left out of the values.
			String encoded = Base64.encodeToString(entity.getPassword().getBytes("UTF-8"), Base64.DEFAULT);
			values.put( "sUserPwd", encoded  );
		} catch (UnsupportedEncodingException e) {
			Log.e ( TAG, "valuesFromEntity() " + e );
		}

		values.put( "sUserTimezone", entity.getTimeZone() );
		values.put( "sServerUrl", entity.getServerUrl() );
		values.put( "sServerName", entity.getAlias() );
		values.put( "sUserAvatarUrl", entity.getUserAvatarUrl());

		return values;
	}



	public JiraAccount getAccount(int iId) {

		// Null means either no connection or no account with this id.
		if ( this.database == null ) {
			return null;
		}

		// The id is bound as a query argument, and only the first matching row is mapped.
		Cursor cursor = this.database.rawQuery( "SELECT * FROM JiraAccount WHERE iID = ?", new String[] { String.valueOf( iId ) } );

		JiraAccount containerEntity = null;
		if ( cursor.moveToFirst() ) {
			containerEntity =  this.cursorToAccount( cursor );
		}

		cursor.close();

		return containerEntity;
	}



	public boolean deleteAccount(JiraAccount entity) {

		String sWhere = "iID = ? ";

		// Rows are matched on the entity's id; the result is true when at least one row was
		// removed.
		String[] saIDs = new String[] { String.valueOf( entity.getId() ) };

		int deleted = this.database.delete( "JiraAccount", sWhere, saIDs );

		return deleted > 0;
	}



	/**
	 * Insert rows of JiraAccount into data base.
	 * If inserting completes without errors, commits into data base.
	 * Otherwise rollback all changes.
	 *
	 * @param accountEntities JiraAccounts rows to add into table "JiraAccount"
	 * @return true if data saved and committed . or false if error occured while inserting
	 */
	public boolean saveAccounts(List<JiraAccount> accountEntities) {

		if ( this.database == null ) {
			return false;
		}

		// The delete and all inserts share this transaction: unless setTransactionSuccessful runs,
		// endTransaction rolls everything back, including deleteAll, so a failed save leaves the
		// previous accounts in place.
		this.database.beginTransaction();

		// when saving new set of rows
		// .. first delete all existing rows
		this.deleteAll();

		boolean savedSuccessfully = true;

		// Stops at the first insert that returns -1, leaving savedSuccessfully false; an empty
		// list skips the loop, commits an emptied table and returns true.
		for( JiraAccount entity :  accountEntities ) {
			savedSuccessfully = insertAccount( entity ) > 0;
			if ( !savedSuccessfully ) {
				break;
			}
		}

		if ( savedSuccessfully ) {
			this.database.setTransactionSuccessful();
		}

		this.database.endTransaction();

		return savedSuccessfully;
	}


	public long insertAccount(JiraAccount entity) {
		if ( this.database == null ) {
			return -1; // =  cant insert without data base connection established
		}
		ContentValues values = this.valuesFromAccount( entity );

		return this.database.insert( "JiraAccount", null, values );
	}



	public boolean updateAccount(JiraAccount entity) {
		if ( this.database == null ) {
			return false; // =  cant update without data base connection established
		}

		ContentValues values = this.valuesFromAccount( entity );

		String sWhere = "iID = ?";

		String[] saIDs = new String[] { String.valueOf( entity.getId() ) };

		// Matches rows by the entity's id; the values include iID only when it is positive, which
		// rewrites it to the same value.
		int updated = this.database.update( "JiraAccount", values, sWhere, saIDs );

		return updated > 0;
	}


	public boolean deleteAll() {

		// Removes every row; returns true only if the table held at least one.
		int deleted = this.database.delete( "JiraAccount", null, null);

		return deleted > 0;
	}


	/* Reading rows from android sqlite table into entity */


	public List<JiraAccount> getAccounts() {

		if ( this.database == null ) {
			return null;
		}

		List<JiraAccount> accountEntities = new ArrayList<JiraAccount>();

		Cursor cursor = this.database.rawQuery( "SELECT * FROM JiraAccount", null );

		if ( cursor.moveToFirst() ) {
			do {
				accountEntities.add( this.cursorToAccount( cursor ) );
			} while ( cursor.moveToNext() );
		}
		cursor.close();

		return accountEntities;
	}


	public int getAccountCount() {

		if ( this.database == null ) {
			return 0;
		}

		// count(*) always yields exactly one row, so reading column 0 of the first row needs no
		// emptiness check; an empty table gives 0.
		Cursor cursor = this.database.rawQuery( "SELECT count(*) FROM JiraAccount", null );

		cursor.moveToFirst();

		int count = cursor.getInt( 0 );

		cursor.close();

		return count;
	}


}
