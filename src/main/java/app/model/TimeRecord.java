package app.model;

/**
 * Pairs a time value with a {@link Task2}.
 */
public class TimeRecord {
    private long time;
    private Task2 task;

    public TimeRecord(long time, Task2 task) {
        this.time = time;
        this.task = task;
    }

    public long getTime() {
        return this.time;
    }

    public Project getProject() {
        // A record without a task has no project, and null is returned instead of throwing.
        return task != null ? task.getProject() : null;
    }

    public Task2 getTask() {
        return task;
    }
}
