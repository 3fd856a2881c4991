/*
 * Creator behind JiraItem.CREATOR: it rebuilds items through the Parcel constructor and allocates
 * JiraItem arrays of the requested size.
 */
package app.jira.model;

import android.os.Parcel;
import android.os.Parcelable;

final class JiraItemCreator implements Parcelable.Creator {
	@Override
	public JiraItem createFromParcel(Parcel in) {
		return new JiraItem(in);
	}
	@Override
	public JiraItem[] newArray(int size) {
		return new JiraItem[size];
	}
}
