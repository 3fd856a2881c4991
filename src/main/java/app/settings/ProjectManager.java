/*
 * Holds the in-memory list of projects and keeps it in step with the database and with XML
 * backups. Projects are loaded with loadFromStorage or loadFromXml, looked up by id with
 * getProject, and written back with syncAll or saveToXml. The list is a synchronized list, and
 * every iteration here locks on it. A separate default project with one task, both using the id
 * "???", is built in the constructor. buildReport merges worked days by id and renders one
 * separator-delimited line per project or per task.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import app.model.ActivityRecord;
import app.model.Project;
import app.model.Task;
import app.model.WorkSession;
import app.model.WorkedDay;
import app.model.WorkedProject;
import app.worktime.db.ProjectDao;
import app.worktime.db.TaskTable;
import app.worktime.db.UserActionTable;

public class ProjectManager {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ProjectManager instance = null;
    private final String TAG = "ProjectManager";
    /**
     * Set only by loadFromStorage; loadFromXml leaves it unchanged.
     */
    private boolean loaded = false;
    private Project defaultProject;
    private final List<Project> projects = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filled only through addId and emptied by clearAll. It is independent of the project list.
     */
    private final Set<String> projectIds;

    /**
     * Rounds to two decimals. For example, 1.2345 becomes 123.45, which rounds to 123 and gives
     * about 1.23.
     */
    private float roundToHundredths(float value) {
        return Math.round(value * 100.0f) / 100.0f;
    }

    /**
     * Reads the theme and default price from AppSettings when the instance is first created. The
     * default project's color therefore reflects the theme active at that moment.
     */
    private ProjectManager() {
        // Parámetros del proyecto default.
        boolean darkTheme = AppSettings.getInstance().getTheme() == AppSettings.ThemeColor.dark;
        int defaultProjectColor = darkTheme ? Color.LTGRAY : Color.GRAY;
        this.defaultProject = new Project("???", "", defaultProjectColor, AppSettings.getInstance().getDefaultPriceProject());
        this.defaultProject.addExistingTask(new Task("???", "", "", this.defaultProject, this.defaultProject.getColor()));
        projectIds = Collections.synchronizedSet(new HashSet<>());
    }

    public static ProjectManager getInstance() {
        if (instance == null) {
            synchronized (ProjectManager.class) {
                if (instance == null) {
                    instance = new ProjectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null, not the existing project, when the id is already present, so a non-null result
     * always means a new project was added. A null or empty id never matches in getProject, so
     * such a project is always added.
     */
    public Project createProject(String sIdProject, String sName, int iColor, float fDefaultPrice) {
        Log.d(TAG, String.format("getProject() [sIdProject=%s]", sIdProject));
        Project project = this.getProject(sIdProject);

        if (project == null) {
            project = new Project(sIdProject, sName, iColor, fDefaultPrice);
            this.projects.add(project);
        } else {
            project = null;
        }
        return project;
    }

    /**
     * Each project summed over all days yields one line. With groupByLabel, each task inside it
     * yields its own line instead. Lines follow HashMap iteration order.
     */
    public String buildReport(List<WorkedDay> results,
                              boolean includeLabel, boolean includeProject, boolean groupByLabel, boolean includeTime,
                              boolean includePaused, boolean includeAmount, boolean includeRate,
                              char cDecimalSep, Activity activity) {

        StringBuilder report = new StringBuilder();

        Map<String, ActivityRecord> idMap = collectById(results);

        Collection<ActivityRecord> projects = idMap.values();
        for (ActivityRecord project : projects) {

            if (!groupByLabel) {
                report.append(formatRecord(project, includeLabel, includeProject, groupByLabel, includeTime, includePaused, includeAmount, includeRate, cDecimalSep, false));
            } else {
                // Assumes every value from collectById is a WorkedProject.
                Collection<ActivityRecord> tasks = ((WorkedProject) project).getSessionsByTask().values();

                for (ActivityRecord task : tasks) {
                    report.append(formatRecord(task, includeLabel, includeProject, groupByLabel, includeTime, includePaused, includeAmount, includeRate, cDecimalSep, true));
                }
            }
        }
        return report.toString();
    }

    /**
     * Builds the line with '|' as a placeholder separator and swaps it for cDecimalSep at the end.
     * Task lines (grouped) put the id first and the name after the project column. Project lines
     * put the name first and, since groupByLabel is false for them, carry no id.
     */
    private String formatRecord(ActivityRecord record, boolean includeLabel, boolean includeProject, boolean groupByLabel, boolean includeTime, boolean includePaused, boolean includeAmount, boolean includeRate, char cDecimalSep, boolean grouped) {
        String plainString;
        // Converts milliseconds to hours: 5400000 ms gives 1.5.
        float hours = record.getTimeWorked() / 3600000.0f;
        hours = roundToHundredths(hours);

        plainString = "";

        if (!grouped) {
            if (includeLabel) {
                plainString += "" + '|' + record.getName();
            }
        } else {
            if (groupByLabel) {
                plainString += "" + '|' + record.getId();
            }
        }

        if (includeProject) {
            // Leaf records are WorkSessions and carry a project name. Other records get an empty
            // column so the columns stay aligned.
            if (record.isLeaf()) {
                plainString = plainString + '|' + ((WorkSession) record).getProjectName();
            } else {
                plainString = plainString + '|';
            }
        }

        if (grouped) {
            if (includeLabel) {
                plainString = plainString + '|' + record.getName();
            }
        } else {
            if (groupByLabel) {
                plainString = plainString + '|' + record.getId();
            }
        }


        if (includeTime) {
            // Locale.getDefault may format the number with a decimal comma, such as "1,50".
            plainString += (String.format(Locale.getDefault(), "%c %.2f", '|', hours));
        }

        if (includePaused) {
            float fPauseTime = record.getPausedTime() / 3600000.0f;
            fPauseTime = roundToHundredths(fPauseTime);
            plainString += (String.format(Locale.getDefault(), "%c %.2f", '|', fPauseTime));
        }

        if (includeAmount) {
            plainString += (String.format(Locale.getDefault(), "%c %.2f", '|', record.getEarnings()));
        }

        if (includeRate) {
            plainString += (String.format(Locale.getDefault(), "%c %.2f", '|', record.getRate()));
        }
        plainString += '\n';
        // When the separator is itself a comma, decimal commas become points first so they cannot
        // be read as separators. For example, "| 1,50" becomes "| 1.50" and then ", 1.50".
        if (cDecimalSep == ',') {
            plainString = plainString.replace(',', '.');
        }
        char cSeparador = '|';
        // With any other separator, such as ';', a locale's decimal comma stays as the decimal
        // mark.
        plainString = plainString.replace(cSeparador, cDecimalSep);
        return plainString;
    }

    /**
     * The first record seen for an id is stored itself. Records with the same id from later days
     * go to its `mergeProject`. Null days are skipped.
     */
    public HashMap<String, ActivityRecord> collectById(List<WorkedDay> results) {
        HashMap<String, ActivityRecord> idMap = new HashMap<>();

        /*We count for project or task.*/
        for (WorkedDay workedDay :
                results) {
            if (workedDay != null) {
                Collection<ActivityRecord> collection2 = workedDay.getProjectsSummaryMap().values();
                for (ActivityRecord elected : collection2) {
                    String id = elected.getId();
                    // Casts every stored value to WorkedProject, so each day's summary map must
                    // hold WorkedProject values.
                    WorkedProject project = (WorkedProject) idMap.get(id);
                    if (project == null) {
                        idMap.put(id, elected);
                    } else {
                        project.mergeProject((WorkedProject) elected);
                    }
                }
            }
        }
        return idMap;
    }

    /**
     * Does not reset loaded or the default project.
     */
    public void clearAll() {
        this.projects.clear();
        this.projectIds.clear();
    }

    /**
     * Replaces the list with the database contents. The DAO is closed even when reading throws,
     * but in that case loaded stays false.
     */
    public void loadFromStorage(Context context) {
        ProjectDao projectDao = new ProjectDao(context, new ProjectLoadCorruptionHandler(this, context));
        try {
            projectDao.openReadable();
            this.projects.clear();
            this.projects.addAll(projectDao.getAllProjects());
        } finally {
            projectDao.close();
        }
        this.loaded = true;
    }

    /**
     * Stamps both the task and its project with the current time, persists both, then records the
     * task in AppSettings through setProject.
     */
    public void saveProjectUpdate(Task task, Context context) {
        task.setDate(new Date());
        task.saveDate(context);
        Project project = task.getProject();
        project.setDate(new Date());
        project.update(context);
        AppSettings.getInstance().setProject(task);
    }

    /**
     * Adds to projectIds only, not to projects. Because it is a set, duplicate ids collapse into
     * one.
     */
    public void addId(String newItem) {
        this.projectIds.add(newItem);
    }

    /**
     * Holds the list lock for the whole write so that no other thread changes the list during
     * serialization. Null entries are skipped.
     */
    void saveToXml(XmlSerializer serializer) throws IOException {
        Log.d(TAG, "saveToXmlData(XmlSerializer)");

        serializer.text("\n");
        serializer.startTag("", "ProjectManager");
        serializer.text("\n\n");
        synchronized (this.projects) {
            for (Project project : this.projects) {
                if (project != null) {
                    project.writeXml(serializer);
                    serializer.text("\n");
                }
            }
        }
        serializer.text("\n\n");
        serializer.endTag("", "ProjectManager");
    }

    // Process

    private boolean uploadProject(Context context, Task task2, Project project) {
        boolean response;
        TaskTable taskTable = new TaskTable(context, new TaskCorruptionHandler(this, context));
        taskTable.openWritable();
        response = taskTable.updateProjectId(task2.getTaskId(), project.getId());
        taskTable.close();
        return response;
    }

    /**
     * Moves the task's recorded user actions from the old project id to the new one in the user
     * action table.
     */
    private boolean validateTransfer(Context context, Task task2, Project oldProject, Project newProject) {
        boolean response;
        UserActionTable userActionTable = new UserActionTable(context, new UserActionCorruptionHandler(this, context));
        userActionTable.open2();
        response = userActionTable.updateProjectIdForTask(task2.getTaskId(), oldProject.getId(), newProject.getId());
        userActionTable.close();
        return response;
    }

    /**
     * The task table is updated first, then the user actions. The in-memory move between projects
     * happens only after both table updates report success. An unknown project id returns false
     * before any write.
     */
    public boolean updateProject(Context context, Task task2, String sNewProjectId) {
        boolean response = false;
        Project subjectProject2 = getProject(sNewProjectId);
        if (subjectProject2 != null && uploadProject(context, task2, subjectProject2)) {
            Project oldProject = task2.getProject();
            if (validateTransfer(context, task2, oldProject, subjectProject2)) {
                // The task leaves the old project before it is added to the new one. Its project
                // reference changes only if that add succeeds.
                oldProject.removeTask(task2.getTaskId());
                response = subjectProject2.addExistingTask(task2);
                if (response) {
                    task2.setProject(subjectProject2);
                }
            }
        }
        return response;
    }

    // Projects

    public boolean syncAll(Context context, boolean b) {
        boolean response = false;
        ProjectDao projectDao = new ProjectDao(context, new ProjectSyncCorruptionHandler(this, context));
        projectDao.openWritable();
        response = projectDao.saveProjects(getProjects(), b);
        projectDao.close();
        return response;
    }

    /**
     * Clears the list before parsing. A node that throws leaves only the projects parsed before it
     * and returns false. A null input leaves the list untouched and also returns false.
     */
    public boolean loadFromXml(NodeList projectNodes) {
        Log.d(TAG, "loadDataFromXml()");
        boolean bOk = false;
        if (projectNodes != null) {
            synchronized (this.projects) {
                this.projects.clear();
                try {
                    for (int index = 0; index < projectNodes.getLength(); index++) {
                        Project project = new Project(projectNodes.item(index));
                        this.projects.add(project);
                    }
                    bOk = true;
                } catch (Exception e) {
                    Log.e(TAG, "loadDataFromXml(String): Excepcion: " + e);
                }
            }
        }
        return bOk;
    }

    public int getProjectCount() {
        return projects.size();
    }

    /**
     * Linear search by exact id. A null or empty id returns null without searching.
     */
    public Project getProject(String sIdProject) {
        Log.d(TAG, String.format("getProject() [sIdProject=%s]", sIdProject));
        Project project = null;
        if (sIdProject != null && sIdProject.length() > 0) {
            synchronized (this.projects) {
                for (Project project2 : this.projects) {
                    if (project2.getId().equals(sIdProject)) {
                        project = project2;
                        break;
                    }
                }
            }
        }
        return project;
    }

    /**
     * Copies the ids under the set's lock, then sorts the copy outside it with
     * NaturalOrderComparator.
     */
    public List<String> getSortedIds() {
        List<String> ids;
        synchronized (this.projectIds) {
            ids = new ArrayList<>(this.projectIds);
        }
        if (!ids.isEmpty()) {
            Collections.sort(ids, new NaturalOrderComparator(this));
        }
        return ids;
    }

    /**
     * Marks the project deleted before dropping it from the list, so callers still holding a
     * reference see the flag.
     */
    public boolean removeProject(String sIdProject) {
        boolean removed = false;
        Project project = getProject(sIdProject);
        if (project != null) {
            project.markDeleted();
            removed = this.projects.remove(project);
        }
        return removed;
    }

    /**
     * Returns a copy, so changes to the returned list do not affect the manager.
     */
    public ArrayList<Project> getProjects() {
        synchronized (projects) {
            return new ArrayList<>(projects);
        }
    }

    /**
     * Filters a copy of the list, leaving out projects that are finished or deleted.
     */
    public List<Project> getActiveProjects() {
        List<Project> list = new ArrayList<>();
        List<Project> projects;
        boolean haveCompleted;
        boolean haveDeleted;
        projects = getProjects();
        for (Project project : projects) {
            haveCompleted = project.isFinished();
            haveDeleted = project.isDeleted();

            if (!haveCompleted && !haveDeleted) {
                list.add(project);
            }
        }
        return list;
    }

    /**
     * Returns the task with id "???" that the constructor added to the default project.
     */
    public Task getDefaultUser() {
        return this.defaultProject.getTaskById("???");
    }

    public Project getDefaultProject() {
        return this.defaultProject;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
