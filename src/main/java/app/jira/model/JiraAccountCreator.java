/*
 * Creator registered as JiraAccount.CREATOR: it builds each instance through the Parcel
 * constructor and allocates typed arrays for Parcel readers.
 */
package app.jira.model;

import android.os.Parcel;
import android.os.Parcelable;

final class JiraAccountCreator implements
		Parcelable.Creator {
	@Override
	public JiraAccount createFromParcel(Parcel in) {
		return new JiraAccount(in);
	}

	@Override
	public JiraAccount[] newArray(int size) {
		return new JiraAccount[size];
	}
}
