/*
 * Holds a time value with an optional task; getProject returns null when no task is set instead of
 * dereferencing it.
 */
package app.model;

/**
 * Pairs a time value with a {@link Task}.
 */
public class TimeRecord {
    private long time;
    private Task task;

    public TimeRecord(long time, Task task) {
        this.time = time;
        this.task = task;
    }

    public long getTime() {
        return this.time;
    }

    public Project getProject() {
        return task != null ? task.getProject() : null;
    }

    public Task getTask() {
        return task;
    }
}
