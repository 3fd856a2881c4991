package app.jira.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jaldanor.jira.network.model.NetJiraIssue;
import jaldanor.jira.network.model.NetJiraProject;

/**
 * One list entry for either a Jira issue or a project; isIssue tells which.
 */
public class JiraItem implements Parcelable {
	public final static Parcelable.Creator CREATOR = new JiraItemCreator();
	boolean isIssue;
	private Integer id;
	private String summary;
	private String avatarUrl;
	private String key;
	private int position;
	private String sprintName;

	public JiraItem() {
		super();
	}

	/**
	 * A null issue gives null, which fromIssues drops.
	 */
	private static JiraItem fromIssue(NetJiraIssue issue, int position) {
		JiraItem item = null;
		if (issue != null) {
			item = new JiraItem();
			item.setId(issue.getId());
			item.setSummary(issue.getAvatarUrl());
			item.setAvatarUrl(issue.getKey());
			item.setKey(issue.getSummary());
			item.setPosition(position);
			item.setSprintName(issue.getSprintName());
			item.setIsIssue(true);
		}
		return item;
	}

	private static JiraItem fromProject(NetJiraProject netJiraProject, int position) {
		JiraItem item = null;
		if (netJiraProject != null) {
			item = new JiraItem();
			item.setId(netJiraProject.getId());
			item.setSummary(netJiraProject.getAvatarUrl());
			item.setAvatarUrl(netJiraProject.getKey());
			item.setKey(netJiraProject.getName());
			item.setPosition(position);
			item.setIsIssue(false);
		}
		return item;
	}

	/**
	 * Every item gets the same position. A null list gives an empty list, and null entries are
	 * skipped.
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
	 * Same rules as fromIssues: shared position, null list gives an empty list, null entries
	 * skipped.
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



	public String getSummary() {
		return summary;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setIsIssue(boolean isIssue) {
		this.isIssue = isIssue;
	}

	public int getPosition() {
		return position;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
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
	 * Must read fields in exactly the order writeToParcel writes them: id, avatarUrl, key,
	 * summary, position, sprintName, isIssue.
	 */
	public JiraItem(Parcel in) {
		id = in.readInt();
		avatarUrl = in.readString();
		key = in.readString();
		summary = in.readString();
		position = in.readInt();
		sprintName = in.readString();
		isIssue = in.readByte() != 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// id is unboxed here, so it must be set before parceling.
		dest.writeInt(id);
		dest.writeString(avatarUrl);
		dest.writeString(key);
		dest.writeString(summary);
		dest.writeInt(position);
		dest.writeString(sprintName);
		dest.writeByte((byte) (isIssue ? 1 : 0));
	}
}
