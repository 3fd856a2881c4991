package app.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The Worked Project. Contains a {@link #project}, a total time worked and a list of
 * {@link WorkSession} belonging to the project
 */
public class WorkedProject implements ActivityRecord {
    /**
     * timeWorked caches the sum of the sessions' timeWorked. Sessions must be added through
     * addSession() to keep it in step.
     */
    private long timeWorked;
    private Project project;
    private List<WorkSession> sessions;

    /**
     * Constructs a Worked Project.
     *
     * @param project The project that has the session
     */
    protected WorkedProject(Project project) {
        this.project = project;
        this.timeWorked = 0;
        sessions = new ArrayList<>();
    }


    private List<WorkSession> getSessions() {
        return sessions;
    }

    /**
     * The lookup goes through the merged copies from getSessionsByTask(). The result is therefore
     * a copy: changes to it do not reach this project, and its paused time is 0.
     */
    public WorkSession findSession(String taskId) {
        return (WorkSession) getSessionsByTask().get(taskId);
    }

    /**
     * Returns the id (name) of the project
     * @return The id of the project
     */
    @Override
    public String getName() {
        return project.getId();
    }

    public void addTimeToSession(long l, String id) {
        WorkSession session = null;

        //browse all sessions, the last one with the id is kept
        for (WorkSession item : sessions ) {
            if (item.getId().equals(id)) {
                session = item;
            }
        }

        //if session found, add time paused
        if (session != null) {
            // Only pausedTime changes, so the project's timeWorked stays the same. An unknown id
            // is ignored.
            session.addPausedTime(l);
        }
    }

    /**
     * Adds a work session to the current project
     *
     * @param workSession Session to be addded
     */
    protected void addSession(WorkSession workSession) {
        sessions.add(workSession);
        timeWorked += workSession.getTimeWorked();
    }


    /**
     * Merge two projects of same id
     *
     * @param workedProject Project to merge with this
     * @return true if merge was succesful, false otherwise
     */
    public boolean mergeProject(WorkedProject workedProject) {

        boolean mergeSuccesful = false;
        // Projects match by id only. On a match, the other project's session objects are shared
        // rather than copied, and the other project keeps its own list.
        if (this.project.getId().equals(workedProject.getProject().getId())) {

            //add every session of otherProject to the current one
            for (WorkSession session : workedProject.getSessions()) {
                addSession(session);
            }
            mergeSuccesful = true;
        }
        else {
            Log.d("WorkedProjet", String.format(Locale.getDefault(),
                    "mergeProject() merging" +
                    " different projects. this" +
                    ".project: %s, merging with: %s",
                    this.project, workedProject.getProject()));
        }
        return mergeSuccesful;
    }

    /**
     * Getter for {@link #timeWorked}
     * @return Time worked on this project
     */
    @Override
    public long getTimeWorked() {
        return timeWorked;
    }

    /**
     * Get accumulated earnings from all sessions
     * @return Earnings from all sessions
     */
    @Override
    public float getEarnings() {
        float totalEarnings = 0;
        for (WorkSession session : sessions) {
            totalEarnings += session.getEarnings();
        }
        return totalEarnings;
    }

    @Override
    public long getPausedTime() {
        long pausedTime = 0;
        for (WorkSession session : sessions ) {
            if (session != null) {
                pausedTime += session.getPausedTime();
            }
        }
        return pausedTime;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    /**
     * Sums all {@link WorkSession#getExtraPay()}.
     *
     * @return sum of the extra pay of the sessions
     */
    public float getPay() {
        float pay = 0;
        for (WorkSession session : sessions) {
            if (session != null) {
                pay += session.getExtraPay();
            }
        }
        return pay;
    }

    /**
     * Getter for {@link #project}
     * @return {@link #project}
     */
    public Project getProject() {
        return project;
    }

    /**
     * Proxy for {@link Project#getColor()}
     * @return The color of the project
     */
    @Override
    public int getColor() {
        return project.getColor();
    }

    /**
     * Proxy for {@link Project#getId()}
     * @return The id of the project
     */
    @Override
    public String getId() {
        return project.getId();
    }

    /**
     * Gets the summary of the sessions
     *
     * @return Summary of the sessions
     */
    public HashMap<String, ActivityRecord> getSessionsByTask() {
        HashMap<String, ActivityRecord> sessionsSummarized = new HashMap<>();

        // Sessions of the same task are merged by task id. The first one is cloned so that adding
        // time never changes the stored session. For example, sessions of 1 h and 2 h for one task
        // give a single copy of 3 h. Both timeWorked and pausedTime are summed.
        for (WorkSession session : sessions) {
            if (sessionsSummarized.containsKey(session.getTask().getTaskId())) {
                WorkSession itemCopy = (WorkSession) sessionsSummarized.get(session.getTask().getTaskId());
                itemCopy.setTimeWorked(itemCopy.getTimeWorked() + session.getTimeWorked());
                itemCopy.addPausedTime(session.getPausedTime());
            } else {
                sessionsSummarized.put(session.getTask().getTaskId(), (WorkSession) session.clone());
            }
        }
        return sessionsSummarized;
    }

    /**
     * Summarizes sessions based on their names.
     * @return Hashmap.
     */
    public HashMap<String, ActivityRecord> getSummariesByName() {
        HashMap<String, ActivityRecord> summarized = new HashMap<>();
        for (WorkSession session : sessions ) {
            ProjectSummary summary;
            // Keyed by getProjectName(), the task phase. summary.getId() returns the same value,
            // so the lookup and the put use the same key.
            if (summarized.containsKey(session.getProjectName())) {
                summary = (ProjectSummary) summarized.get(session.getProjectName());
            } else {
                // The summary takes the project of the first session seen for that phase.
                summary = new ProjectSummary(session.getProject(),
                        session.getProjectName());
                summarized.put(summary.getId(), summary);
            }
            // Cannot be rejected here, because the summary was looked up by this session's phase.
            summary.addSession(session);
        }
        return summarized;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s : timeWorked:%d",
                project.toString(),
                timeWorked);
    }

    /**
     * Proxy for {@link Project#getPrice()}
     * @return The rate of the project
     */
    @Override
    public float getRate() {
        return project.getPrice();
    }
}
