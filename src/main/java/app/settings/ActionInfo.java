/*
 * Plain mutable record for one action: a date, title, subtitle, category, status, notes, and start
 * and end times held as long values. After the no-argument constructor every field is null or zero
 * until a setter fills it.
 */
package app.settings;

import java.util.Date;

public class ActionInfo {
    private Date date;
    private String title;
    private long startTime;
    private long endTime;
    private String status;
    private String subtitle;
    private String category;

    private String notes;
    public ActionInfo(){}

    /**
     * Returns the same Date object that setDate stored, so a change made through either reference
     * is seen by both.
     */
    public Date getDate() {
        return date;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getNotes() {
        return notes;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
