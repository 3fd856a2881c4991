/*
 * Records one logged stretch of work and stores it as a JiraWorklog XML element. The record holds
 * an issue key, an account number, a comment, a start time, a duration in seconds and ids of the
 * worked project and task. The Node constructor reads the same attribute names writeToXml writes,
 * and both go through one shared date pattern for the start time.
 */
package app.jira.model;

import android.util.Log;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class JiraWorklog {
	/**
	 * Shared by every instance for both parsing and formatting started. The pattern carries no
	 * zone, so times are read and written in the device's default time zone. Seconds are the
	 * finest unit kept, so milliseconds are dropped on a round trip.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());
	private final String logTag = JiraWorklog.class.getSimpleName();

	private long serverId;
	private String issueKey;
	private String comment;
	private Date started;
	private long timeSpentSeconds;
	private String workedTaskId;
	private String workedProjectId;
	private int account;

	public JiraWorklog() {
	}

	/**
	 * A missing attribute makes getNamedItem return null, so the next call throws. Non-numeric
	 * account, serverId or timeSpentSeconds values throw NumberFormatException, and a started
	 * value that does not match the pattern throws ParseException.
	 */
	public JiraWorklog(Node node) throws ParseException {
		NamedNodeMap atts = node.getAttributes();
		issueKey = atts.getNamedItem("issueKey").getNodeValue();
		account = Integer.parseInt(atts.getNamedItem("account").getNodeValue());
		comment = atts.getNamedItem("comment").getNodeValue();
		serverId = Long.parseLong(atts.getNamedItem("serverId").getNodeValue());

		timeSpentSeconds = Long.parseLong(atts.getNamedItem("timeSpentSeconds").getNodeValue());
		final String timeStamp = atts.getNamedItem("started").getNodeValue();
		started = dateFormat.parse(timeStamp);
		workedProjectId = atts.getNamedItem("workedProjectId").getNodeValue();
		workedTaskId = atts.getNamedItem("workedTaskId").getNodeValue();

	}

	public int getAccount() {
		return account;
	}

	public void setAccount(final int account) {
		this.account = account;
	}

	public void setServerId(final long serverId) {
		this.serverId = serverId;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	public void setStarted(final Date started) {
		this.started = started;
	}

	/**
	 * Null string fields are written as the text null by String.valueOf and read back as that
	 * string. started must be non-null because format is called on it directly.
	 */
	public void writeToXml(XmlSerializer serializer) throws IOException {
		Log.d(logTag, "toXmlFile(XmlSerializer)");
		// The newline and tab before the element put each worklog on its own indented line.
		serializer.text("\n\t");
		serializer.startTag("", "JiraWorklog");

		serializer.attribute("", "issueKey", String.valueOf(issueKey));
		serializer.attribute("", "account", String.valueOf(account));
		serializer.attribute("", "comment", String.valueOf(comment));
		serializer.attribute("", "serverId", String.valueOf(serverId));
		serializer.attribute("", "timeSpentSeconds", String.valueOf(timeSpentSeconds));
		serializer.attribute("", "started", String.valueOf(dateFormat.format(started)));
		serializer.attribute("", "workedProjectId", String.valueOf(workedProjectId));
		serializer.attribute("", "workedTaskId", String.valueOf(workedTaskId));
		serializer.endTag("", "JiraWorklog");
	}

	public String getComment() {
		return comment;
	}

	public void setTimeSpentSeconds(long timeSpentSeconds) {
		this.timeSpentSeconds = timeSpentSeconds;
	}

	public void setIssueKey(String issueKey) {
		this.issueKey = issueKey;
	}

	public String getIssueKey() {
		return issueKey;
	}

	public void setWorkedProjectId(String workedProjectId) {
		this.workedProjectId = workedProjectId;
	}

	public long getServerId() {
		return serverId;
	}

	public void setWorkedTaskId(String workedTaskId) {
		this.workedTaskId = workedTaskId;
	}

	public Date getStarted() {
		return started;
	}

	public long getTimeSpentSeconds() {
		return timeSpentSeconds;
	}

	public String getWorkedProjectId() {
		return workedProjectId;
	}

	public String getWorkedTaskId() {
		return workedTaskId;
	}

}
