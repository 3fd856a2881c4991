package app.model;

import android.content.Context;
import android.util.Log;

import app.settings.ProjectManager;
import app.worktime.db.TaskTable;

import java.io.IOException;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * Represents a task than can be performed during the user activity
 *
 */

public class Task implements Serializable {

    private final String tag = "Task2";

    private String taskId;
    private String description;
    private int color;
    private String phase;

    private Integer jiraAccount;
    private Date date;

    private Project project;
    private boolean finished;

    private String jiraTask;
    private String jiraAvatarUrl;

    private boolean dirty = false;

    /**
     * A null description becomes "". A null project throws once the fields are set. A non-empty
     * phase is registered with ProjectManager.
     */
    public Task(String taskId, String description, String phase, Project project, int color) {
        super();
        this.taskId = taskId;
        this.description = description == null ? "" : description;
        this.project = project;
        this.color = color;
        this.phase = phase;
        finished = false;
        // ExceptionInInitializerError is an Error, so a catch of Exception does not stop it.
        if (this.project == null)
            throw new ExceptionInInitializerError("The project for the task is null");
        registerPhase();
    }

    /**
     * Contructor from Node element for loading from XML files
     *
     * @param task    node with the task data from an Xml file
     * @param project project which the task belongs to
     */
    protected Task(Node task, Project project) {
        super();
        this.project = project;
        // The "id" attribute is required. Without it this line throws NullPointerException.
        taskId = task.getAttributes().getNamedItem("id").getNodeValue();
        // The description is the first child's value. A task element with no children gets "".
        Node desc = task.getFirstChild();
        if (desc != null)
            description = desc.getNodeValue();
        else
            description = "";
        Node faseNode = task.getAttributes().getNamedItem("fase");
        if (faseNode != null) {
            phase = faseNode.getNodeValue();
        } else {
            phase = "";
        }

        // This random fallback is kept when "color" is missing or unparsable. It is -x for x in
        // 0..0xFFFFFF. For example, x = 0x123456 gives 0xFFEDCBAA, so the top byte is 0xFF for
        // every x except 0.
        color = -(new Random().nextInt(0x1000000));
        Node colorNode = task.getAttributes().getNamedItem("color");
        if (colorNode != null) {
            String numString = colorNode.getNodeValue();
            try {
                // Locale.US keeps "." as the decimal separator on any device. NumberFormat.parse
                // reads only a leading number, so "12abc" gives 12.
                NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
                Number n = format.parse(numString);
                // Going through a double truncates fractions, e.g. "255.9" becomes 255.
                color = (int) n.doubleValue();
            } catch (ParseException e) {
                Log.e(tag, "Task2(Node, ProjectType): Error casting color value");
            }
        }

        Node finishedNode = task.getAttributes().getNamedItem("finished");
        if (finishedNode != null) {
            // Only the exact text "true" marks the task finished.
            finished = finishedNode.getNodeValue().equals("true");
        } else {
            finished = false;
        }

        Node jiraAccountNode = task.getAttributes().getNamedItem("jiraAccount");
        if (jiraAccountNode != null) {
            try {
                // A non-numeric value is logged and leaves jiraAccount null.
                jiraAccount = Integer.parseInt(jiraAccountNode.getNodeValue());
            } catch (NumberFormatException nb) {
                Log.e(tag, "Error reading jiraAccount");
            }
        }

        Node jiraTaskNode = task.getAttributes().getNamedItem("jiraTask");
        if (jiraTaskNode != null) {
            jiraTask = jiraTaskNode.getNodeValue();
        }

        Node jiraAvatarUrlNode = task.getAttributes().getNamedItem("jiraAvatarUrl");
        if (jiraAvatarUrlNode != null) {
            jiraAvatarUrl = jiraAvatarUrlNode.getNodeValue();
        }

        registerPhase();
    }

    /**
     * A null or empty phase is never added to ProjectManager.
     */
    private void registerPhase() {
        if (phase != null && !phase.equals("")) {
            ProjectManager.getInstance().addId(this.phase);
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setProject(Project project) {
        this.project = project;
        // Assigning a project clears the mark set by markDirty.
        dirty = false;
    }

    public void setJiraAccount(Integer jiraAccount) {
        this.jiraAccount = jiraAccount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /***
     * Write to XML the task data
     *
     * @param writer Xml serializer
     */
    protected void writeToXml(XmlSerializer writer) throws IOException {
        Log.d(tag, String.format("saveToXmlFile(): [task= %s]", toString()));

        writer.startTag("", "Task"); // NON-NLS
        writer.attribute("", "id", taskId); // NON-NLS
        writer.attribute("", "fase", phase); // NON-NLS
        writer.attribute("", "color", String.format("%d", color)); // NON-NLS
        writer.attribute("", "finished", finished ? "true" : "false"); // NON-NLS
        if (jiraTask != null && jiraTask.length() > 0) {
            writer.attribute("", "jiraTask", jiraTask);
        }

        if (jiraAccount != null) {
            writer.attribute("", "jiraAccount", String.valueOf(jiraAccount));
        }
        if (jiraAvatarUrl != null) {
            writer.attribute("", "jiraAvatarUrl", jiraAvatarUrl);
        }

        writer.text(description);
        writer.endTag("", "Task"); // NON-NLS
    }

    public void setFinished(boolean finish) {
        this.finished = finish;
    }

    /**
     * Each database method opens its own TaskTable and closes it before returning. Only the
     * corruption handler differs between them.
     */
    public boolean deleteFromDatabase(Context context) {
        TaskTable taskTable = new TaskTable(context, new TaskReadErrorHandler(this, context));
        taskTable.openWritable();
        boolean result = taskTable.deleteTasks(taskId);
        taskTable.close();
        return result;
    }

    public boolean updateInDatabase(Context context, String oldProject, String newProject) {
        TaskTable taskTable = new TaskTable(context, new TaskSaveErrorHandler(this, context));
        taskTable.openWritable();
        boolean result = taskTable.updateTaskAndReferencesIds(this, oldProject, newProject);
        taskTable.close();
        return result;
    }

    public String getDescription() {
        return description;
    }

    public void setPhase(String phase) {
        this.phase = phase;
        registerPhase();
    }

    public boolean insertIntoDatabase(Context context) {
        TaskTable taskTable = new TaskTable(context, new TaskErrorHandler(this, context));
        taskTable.openWritable();
        boolean result = taskTable.saveTask(this);
        taskTable.close();
        return result;
    }

    public String getPhase() {
        return phase;
    }

    public void saveDate(Context context) {
        TaskTable taskTable = new TaskTable(context, new TaskUpdateErrorHandler(this, context));
        taskTable.openWritable();
        taskTable.updateLastDateUsed3(taskId, date);
        taskTable.close();
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setJiraAvatarUrl(String jiraAvatarUrl) {
        this.jiraAvatarUrl = jiraAvatarUrl;
    }

    public Integer getJiraAccount() {
        return jiraAccount;
    }

    public void setJiraTask(String jiraTask) {
        this.jiraTask = jiraTask;
    }


    /**
     * Identity is task id plus project id. Description, color, phase and flags do not take part.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Task) {
            Task task = (Task) obj;

            if (taskId.equals(task.getTaskId()) && project.getId().equals(task.getProjectId())) {
                return true;
            }
        }
        return false;
    }

    public String getJiraAvatarUrl() {
        return jiraAvatarUrl;
    }

    public String getJiraTask() {
        return jiraTask;
    }
    /**
     * A task with no date reports time 0, so the result is never null.
     */
    public Date getDate() {
        if (date == null) return new Date(0);
        else return date;
    }

    public Project getProject() {
        return project;
    }

    public String getProjectId() {
        return project.getId();
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isPlaceholder() {
        // A placeholder has "???" as both task id and project id.
        return taskId.equals("???") && getProjectId().equals("???"); // NON-NLS
    }

    /**
     * UserAction treats a dirty task as absent. getTask, getProjectId, getTaskId and writeToXml
     * all skip it.
     */
    protected void markDirty() {
        dirty = true;
    }

    @Override
    public String toString() {
        String projectName;
        // This is a reference comparison. The default project prints through String.valueOf, and
        // any other project prints its id.
        if (ProjectManager.getInstance().getDefaultProject() != this.project) {
            projectName = project.getId();
        } else {
            projectName = String.valueOf(project);
        }
        return projectName + " / " + taskId;
    }
}
