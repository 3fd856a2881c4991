/*
 * Gathers into one non-leaf activity record the work sessions whose getProjectName, which is the
 * task phase, equals one label. Worked time is added up as each session comes in, while earnings
 * are summed from the stored sessions on each call. Color and rate come from the project. getId
 * returns the label, which WorkedProject uses as the map key, while getName returns the project
 * id.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Groups the {@link WorkSession}s of a project that share the same name.
 */
public class ProjectSummary implements ActivityRecord {
    private String projectName;
    private List<WorkSession> sessions;
    private long timeWorked;
    private Project project;

    protected ProjectSummary(Project project, String projectName) {
        this.projectName = projectName;
        this.project = project;
        this.timeWorked = 0;
        sessions = new ArrayList<>();
    }

    @Override
    public String getName() {
        return project.getId();
    }

    /**
     * Adds a session to the summary
     *
     * @param workSession work session
     * @return True if successfully added, false otherwise.
     */
    protected boolean addSession(WorkSession workSession) {
        // Sessions with another label are rejected, so neither the list nor timeWorked changes and
        // the caller gets false.
        if (workSession.getProjectName().equals(projectName)) {
            sessions.add(workSession);
            timeWorked += workSession.getTimeWorked();
            return true;
        }
        return false;
    }

    @Override
    public long getTimeWorked() {
        return timeWorked;
    }

    @Override
    public float getEarnings() {
        float earnings = 0;
        for (WorkSession session : sessions) {
            earnings += session.getEarnings();
        }
        return earnings;
    }

    @Override
    public long getPausedTime() {
        // Reported as zero even when the sessions carry paused time.
        return 0;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public int getColor() {
        return project.getColor();
    }

    @Override
    public String getId() {
        return projectName;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s-%s : timeWorked:%d",
                projectName,
                project.toString(),
                timeWorked);
    }

    @Override
    public float getRate() {
        return project.getPrice();
    }
}
