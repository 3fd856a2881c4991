/*
 * Flattens network issue and project objects into one list-friendly type, tagging each with
 * isIssue and a caller-supplied position, and passes it through Android Parcels. fromIssues and
 * fromProjects walk a list, convert each element with the matching private factory and drop null
 * results. The Parcel constructor and writeToParcel must keep the same field order.
 */
package app.jira.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jaldanor.jira.network.model.NetJiraIssue;
import jaldanor.jira.network.model.NetJiraProject;

public class JiraItem implements Parcelable {
	public final static Parcelable.Creator CREATOR = new JiraItemCreator();
	/**
	 * True for items built from an issue, false for projects; it is package-visible and crosses
	 * the parcel as a single byte.
	 */
	boolean isIssue;
	private Integer id;
	private String avatarUrl;
	private String key;
	private String summary;
	private int position;
	private String sprintName;

	public JiraItem() {
		super();
	}

	/**
	 * Returns null for a null issue so the list builder can skip it; sprintName is only copied on
	 * this path.
	 */
	private static JiraItem fromIssue(NetJiraIssue issue, int position) {
		JiraItem item = null;
		if (issue != null) {
			item = new JiraItem();
			item.setId(issue.getId());
			item.setAvatarUrl(issue.getAvatarUrl());
			item.setKey(issue.getKey());
			item.setSummary(issue.getSummary());
			item.setPosition(position);
			item.setSprintName(issue.getSprintName());
			item.setIsIssue(true);
		}
		return item;
	}

	/**
	 * The project's name fills summary so both kinds can be shown the same way; sprintName stays
	 * null.
	 */
	private static JiraItem fromProject(NetJiraProject netJiraProject, int position) {
		JiraItem item = null;
		if (netJiraProject != null) {
			item = new JiraItem();
			item.setId(netJiraProject.getId());
			item.setAvatarUrl(netJiraProject.getAvatarUrl());
			item.setKey(netJiraProject.getKey());
			item.setSummary(netJiraProject.getName());
			item.setPosition(position);
			item.setIsIssue(false);
		}
		return item;
	}

	/**
	 * Every item gets the same position argument, not its list index: a three-issue list with
	 * position 2 yields three items all at position 2. A null list gives an empty list, never
	 * null.
	 */
	public static ArrayList<JiraItem> fromIssues(List<NetJiraIssue> issueList, int position) {
		ArrayList<JiraItem> job = new ArrayList<>();
		if (issueList != null) {
			for (NetJiraIssue app : issueList) {
				JiraItem item = JiraItem.fromIssue(app, position);
				if (item != null) {
					job.add(item);
				}
			}
		}
		return job;
	}

	/**
	 * Same contract as fromIssues, for projects; null elements are skipped, so the result can be
	 * shorter than the input.
	 */
	public static ArrayList<JiraItem> fromProjects(List<NetJiraProject> projectList, int position) {
		ArrayList<JiraItem> job = new ArrayList<>();
		if (projectList != null) {
			for (NetJiraProject app : projectList) {
				JiraItem item = JiraItem.fromProject(app, position);
				if (item != null) {
					job.add(item);
				}
			}
		}
		return job;
	}



	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setIsIssue(boolean isIssue) {
		this.isIssue = isIssue;
	}

	public int getPosition() {
		return position;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}

	public void setSprintName(String sprintName) {
		this.sprintName = sprintName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getSprintName() {
		return sprintName;
	}

	public boolean isIssue() {
		return isIssue;
	}

	/**
	 * Must read fields in exactly the order writeToParcel writes them: id, key, summary,
	 * avatarUrl, position, sprintName, isIssue.
	 */
	public JiraItem(Parcel in) {
		id = in.readInt();
		key = in.readString();
		summary = in.readString();
		avatarUrl = in.readString();
		position = in.readInt();
		sprintName = in.readString();
		isIssue = in.readByte() != 0;
	}


	/**
	 * id must be non-null here, because writeInt takes a primitive int.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(key);
		dest.writeString(summary);
		dest.writeString(avatarUrl);
		dest.writeInt(position);
		dest.writeString(sprintName);
		// The boolean goes as one byte, 1 or 0; the constructor treats any non-zero byte as true.
		dest.writeByte((byte) (isIssue ? 1 : 0));
	}
}
