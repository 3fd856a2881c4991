package app.model;

import app.settings.AppSettings;

import java.util.Date;
import java.util.Locale;

/**
 * Inner leaf on {@link ActivityRecord} tree.
 * A session of work for a {@link Task}.
 */
public class WorkSession implements ActivityRecord {
    private long timeWorked;
    private long pausedTime;
    private Date startDate;
    private Task task;

    /**
     * Create a work session for the given task, duration timeWorked, start date startDate
     * @param task Task for the session
     * @param timeWorked Duration of the session
     * @param startDate Start date of the session
     */
    protected WorkSession(Task task, long timeWorked, Date startDate) {
        this.task = task;
        this.timeWorked = timeWorked;
        this.startDate = startDate;
        this.pausedTime = 0;
    }

    @Override
    public String getName() {
        // Named after the project id, not the task.
        return task.getProject().getId();
    }

    /**
     * Accumulates time into {@link #pausedTime}.
     * @param l time to add to pausedTime
     */
    public void addPausedTime(long l) {
        pausedTime += l;
    }

    @Override
    public long getTimeWorked() {
        return timeWorked;
    }

    public void setTimeWorked(long timeWorked) {
        this.timeWorked = timeWorked;
    }

    /**
     * Get earnings accordingly to the time worked, hour price and extra pay.
     * @return Corresponding earnings
     */
    @Override
    public float getEarnings() {
        // Float division keeps fractions of an hour. For example, 2 h worked with 30 min paused
        // gives (7200000 - 1800000) / 3600000 = 1.5 h.
        float hoursWorked = (this.timeWorked - this.pausedTime) / 3600000f;

        // Paused time is paid only through getExtraPay(). With rate 10 and multiplier 1.5 this
        // gives 1.5 * 10 + 0.5 * 1.5 * 10 = 22.5.
        return getRate() * hoursWorked + getExtraPay();
    }

    @Override
    protected Object clone() {
        // The copy shares the task but gets its own Date. pausedTime is copied as well.
        WorkSession copy = new WorkSession(task, timeWorked, (Date) startDate.clone());
        copy.pausedTime = pausedTime;
        return copy;
    }

    /**
     * Getter for {@link #pausedTime}
     * @return the time paused
     */
    @Override
    public long getPausedTime() {
        return pausedTime;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    /**
     * Getter for {@link #startDate}
     * @return Get start date
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Getter for the {@link #task} phase.
     * @return {@link #task} phase.
     */
    public String getProjectName() {
        // The task phase is used as the grouping name by ProjectSummary and getSummariesByName().
        return task.getPhase();
    }

    /**
     * Get the extra pay of the project session.
     * @return Extra pay of the project session.
     */
    public float getExtraPay() {
        // Overtime price multiplier
        float pricePaused = AppSettings.getInstance().getPriceOvertimeMult();

        // Milliseconds to hours
        float pauseRate = ( this.pausedTime / 3600000f);

        return pauseRate * (pricePaused * getRate());
    }

    /**
     * Returns the {@link #task} {@link Project}.
     * @return The {@link #task} {@link Project}.
     */
    public Project getProject() {
        return task.getProject();
    }

    /**
     * Returns the referenced {@link #task}.
     * @return The referenced {@link #task}.
     */
    public Task getTask() {
        return task;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s : timeWorked:%d, dateTimeInit:%s",
                task.toString(),
                timeWorked, startDate);
    }

    /**
     * Proxy for {@link Project#getPrice()}
     * @return Price of the project.
     */
    @Override
    public float getRate() {
        return task.getProject().getPrice();
    }

    /**
     * Proxy for {@link Task#getColor()}
     * @return The color of the task
     */
    @Override
    public int getColor() {
        return task.getColor();
    }

    /**
     * Proxy for {@link Task#getTaskId()}
     * @return The id of the task
     */
    @Override
    public String getId() {
        return task.getTaskId();
    }
}
