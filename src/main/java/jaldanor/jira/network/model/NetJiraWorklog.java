/*
 * Carries one worklog entry between the app's JiraWorklog model and the network layer. The start
 * time is held as text in the server's timestamp pattern; setStarted formats a Date into that text
 * and getStarted parses it back. Only the text field is written out, because the formatter is
 * transient.
 */
package jaldanor.jira.network.model;

import app.jira.model.JiraWorklog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class NetJiraWorklog {
    private Long id;
    private long timeSpentSeconds;
    private String comment;
    private String started;
    /**
     * Z writes the zone as a numeric offset such as +0000, and Locale.US keeps the digits and
     * separators independent of the device language.
     */
    private transient SimpleDateFormat mJiraDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    /**
     * Copies the comment, start time and duration; id is left null.
     */
    public static NetJiraWorklog getInstanceFromWorkLog(JiraWorklog mWorkLogToSave) {
        NetJiraWorklog logToSave = new NetJiraWorklog();

        logToSave.setComment(mWorkLogToSave.getComment());
        logToSave.setStarted(mWorkLogToSave.getStarted());
        logToSave.setTimeSpentSeconds(mWorkLogToSave.getTimeSpentSeconds());

        return logToSave;
    }

    public String getComment() {
        return comment;
    }

    public Long getId() {
        return id;
    }

    /**
     * Throws ParseException when started does not match the pattern.
     */
    public Date getStarted() throws ParseException {
        return mJiraDateFormat.parse(started);
    }

    public long getTimeSpentSeconds() {
        return timeSpentSeconds;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Formats now, so a later change to the Date object does not change the stored text.
     */
    public void setStarted(Date started) {
        this.started = mJiraDateFormat.format(started);
    }

    public void setTimeSpentSeconds(long timeSpentSeconds) {
        this.timeSpentSeconds = timeSpentSeconds;
    }
}
