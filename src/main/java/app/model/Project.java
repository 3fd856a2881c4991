/*
 * Holds a project: its id, description, color, price, finished flag, optional Jira settings and
 * its list of tasks. A project is built either from values or from a Project XML element whose
 * Task children become Task objects, and writeXml emits the same attribute names with a Tasks
 * child. Save, delete, saveWithName and update each open a writable ProjectDao, make one call and
 * close it, passing a handler that posts a toast if the database reports corruption. Tasks are
 * looked up by id, and removing a task or deleting the project marks tasks dirty so getActiveTasks
 * skips them.
 */
package app.model;

import android.content.Context;
import android.util.Log;

import app.worktime.db.ProjectDao;

import java.io.IOException;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class Project implements Serializable {

    private final String logTag;

    private String id;
    private String description;
    private int color;
    private float price;
    private ArrayList<Task> tasks;

    /**
     * Null when no Jira account is set, and writeXml then leaves the attribute out.
     */
    private Integer jiraAccount;
    private String jiraProject;
    private String jiraAvatarUrl;

    private boolean finished;
    /**
     * Last-used date that update sends to the DAO; it stays null until setDate is called.
     */
    private Date date;
    /**
     * Set only by markDeleted; writeXml does not write it and the XML constructor does not read
     * it.
     */
    private boolean deleted;

    /**
     * A null description becomes empty; tasks starts empty, finished false, and the Jira fields
     * and date stay null.
     */
    public Project(String id, String description, int color, float price) {
		logTag = "ProjectType";
		deleted = false;

        this.id = id;
        this.color = color;
        this.description = (description == null) ? "" : description;
        this.price = price;
        this.tasks = new ArrayList<>();
        this.finished = false;
    }

    public Project(Node nodeArg) {
        logTag = "ProjectType";
		deleted = false;

        Log.d(logTag, String.format("Project(node)"));

        String sValue;
        // Only the id attribute is required, and its absence throws ExceptionInInitializerError; a
        // missing description becomes empty.
        Node nodeTemp = nodeArg.getAttributes().getNamedItem("id");
        if (nodeTemp == null) {
            throw new ExceptionInInitializerError(
                    "Not element 'id' or 'description' in the Proyect node");
        }
        this.id = nodeTemp.getNodeValue();

        nodeTemp = nodeArg.getAttributes().getNamedItem("description");
        this.description = (nodeTemp != null) ? nodeTemp.getNodeValue() : "";

        nodeTemp = nodeArg.getAttributes().getNamedItem("color");
        if (nodeTemp != null) {
            sValue = nodeTemp.getNodeValue();
            try {
                // Parsed with a US number format; a missing or unparsable color falls back to a
                // random value.
                this.color = NumberFormat.getNumberInstance(Locale.US).parse(sValue).intValue();
            } catch (ParseException ex) {
                Random rndGen = new Random();
                // nextInt(0x1000000) gives 0 to 16777215, and negating it gives a value from
                // -16777215 to 0; for example, a draw of 0x00FF00 stores -65280.
                this.color = -rndGen.nextInt(0x1000000);
            }
        } else {
            Random rndGen = new Random();
            this.color = -rndGen.nextInt(0x1000000);
        }

        nodeTemp = nodeArg.getAttributes().getNamedItem("price");
        if (nodeTemp != null) {
            try {
                sValue = nodeTemp.getNodeValue();
                // The value is parsed as a double and narrowed to float; for example, "12.500000"
                // gives 12.5, and a missing or unparsable value gives 0.
                this.price = (float) NumberFormat.getNumberInstance(Locale.US).parse(sValue)
                        .doubleValue();
            } catch (ParseException ex) {
                this.price = 0f;
            }
        } else {
            this.price = 0f;
        }

        nodeTemp = nodeArg.getAttributes().getNamedItem("finished");
        if (nodeTemp != null) {
            sValue = nodeTemp.getNodeValue();
            // Only the exact string "true" sets finished; "TRUE" or "1" give false.
            this.finished = (sValue.equals("true")) ? true : false;
        } else {
            this.finished = false;
        }

        this.tasks = new ArrayList<>();
        Node nodeTasks = null;

        NodeList nlTasks = nodeArg.getChildNodes();
        for (int i = 0; i < nlTasks.getLength(); i++) {
            nodeTasks = nlTasks.item(i);
            if (nodeTasks.getNodeName().equals("Tasks")) {
                break;
            }
        }
        if (nodeTasks == null) {
            throw new ExceptionInInitializerError("Not nodes 'Tasks' in the Proyect node");
        } else {
            NodeList nlTask = nodeTasks.getChildNodes();
            for (int i = 0; i < nlTask.getLength(); i++) {
                Node sNode = nlTask.item(i);
                // Only children named Task become tasks, each given this project as owner, so
                // whitespace text nodes between them are skipped.
                if (sNode.getNodeName().equals("Task")) {
                    Task task = new Task(sNode, this);
                    this.tasks.add(task);
                }
            }
        }

        nodeTemp = nodeArg.getAttributes().getNamedItem("jiraAccount");
        if (nodeTemp != null) {
            String value = nodeTemp.getNodeValue();
            try {
                // A non-integer value is logged and jiraAccount is left null.
                jiraAccount = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Log.e(logTag, "Error reading jiraAccount");
            }
        }

        nodeTemp = nodeArg.getAttributes().getNamedItem("jiraProject");
        if (nodeTemp != null) {
            jiraProject = nodeTemp.getNodeValue();
        }

        nodeTemp = nodeArg.getAttributes().getNamedItem("jiraAvatarUrl");
        if (nodeTemp != null) {
            jiraAvatarUrl = nodeTemp.getNodeValue();
        }
    }

    private boolean hasTask(String taskId) {
        return getTaskById(taskId) != null;
    }

    public int getColor() {
        return color;
    }

    public Task getTaskById(String taskId) {
        // Linear search that returns the first task with an equal id; a null or empty id returns
        // null without scanning.
        if (taskId != null && taskId.length() > 0) {
            for (Task task : tasks) {
                if (task.getTaskId().equals(taskId)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * Returns the new Task, or null without adding anything when a task with that id already
     * exists.
     */
    public Task addTask(String id, String title, String phase, int color, float price) {
        Task task = null;

        if (getTaskById(id) == null) {
            task = new Task(id, title, phase, this, color);
            tasks.add(task);
        }

        return task;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setJiraAccount(Integer jiraAccount) {
        this.jiraAccount = jiraAccount;
    }

    public void setTasks(ArrayList<Task> tasks) {
        // Stores the caller's list itself, so later changes to that list show up in this project.
        this.tasks = tasks;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Writes one Project element; the Jira attributes appear only when set, and jiraProject must
     * also be non-empty. The text calls put each Task on its own tab-indented line.
     */
    public void writeXml(XmlSerializer serializer) throws IOException {
        Log.d(logTag, String.format("saveToXmlFile(): %s", toString()));

        serializer.startTag("", "Project");

        serializer.attribute("", "id", id);
        serializer.attribute("", "description", description);
        serializer.attribute("", "color", String.format("%d", color));
        // Locale.US keeps a decimal point, so the constructor's US parser reads the value back; %f
        // writes six decimals, for example 12.5 as "12.500000".
        serializer.attribute("", "price", String.format(Locale.US, "%f", price));
        serializer.attribute("", "finished", (finished == true) ? "true" : "false");

        if(jiraProject != null && jiraProject.length() > 0) {
        	serializer.attribute("", "jiraProject", jiraProject);
        }
		if(jiraAccount != null) {
        	serializer.attribute("", "jiraAccount", String.valueOf(jiraAccount));
        }
        if(jiraAvatarUrl != null) {
        	serializer.attribute("", "jiraAvatarUrl", jiraAvatarUrl);
        }
        
        serializer.text("\n\t");
        serializer.startTag("", "Tasks");

        for (Task pt : tasks) {
            serializer.text("\n\t\t");
            pt.writeToXml(serializer);
        }

        serializer.text("\n\t");
        serializer.endTag("", "Tasks");

        serializer.text("\n");
        serializer.endTag("", "Project");

        serializer.text("\n");
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Deletes the project through the DAO and returns its result
     */
    public boolean delete(Context context) {
        // The DAO is opened writable before removeProject and closed after it, and the result of
        // removeProject is returned unchanged.
        ProjectDao pDao = new ProjectDao(context, new DeleteErrorHandler(this, context));
        pDao.openWritable();
        boolean result = pDao.removeProject(this);
        pDao.close();

        return result;
    }

    /** Update name with checking name */
    public boolean saveWithName(Context context, String newName) {
        ProjectDao pDao = new ProjectDao(context, new SaveNamedErrorHandler(this, context));
        pDao.openWritable();
        // The id field is not changed here; the DAO receives both this project and newName.
        boolean blResult = pDao.updateProjectAndReferencesIds(this, newName);
        pDao.close();
        return blResult;
    }

    /**
     * Add existing Task object to this project. Does not add if the Task is already in
     * the project
     *
     * @return true if added false if not added
     */
    public boolean addExistingTask(Task task) {
        boolean added = false;
        // Duplicates are found by task id, so a different Task object whose id is already present
        // is rejected.
        if (!hasTask(task.getTaskId())) {
            tasks.add(task);
            added = true;
        }
        return added;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Saves the project through the DAO and returns its result.
     */
    public boolean save(Context context) {
        ProjectDao pDao = new ProjectDao(context, new SaveErrorHandler(this, context));
        pDao.openWritable();
        boolean result = pDao.saveProject(this);
        pDao.close();

        return result;
    }

    public boolean removeTask(String taskId) {
        Task taskRemoved = getTaskById(taskId);
        if (taskRemoved != null) {
        	// The task is marked dirty before it leaves the list, so code still holding that Task
        	// can see it through isDirty.
        	taskRemoved.markDirty();
            return tasks.remove(taskRemoved);
        }
        return false;
    }

    public Task getFirstTask() {
        // Returns null when the list is null or empty.
        return tasks != null && tasks.size() > 0 ? tasks.get(0) : null;
    }

    public void update(Context context) {
        ProjectDao dao = new ProjectDao(context, new UpdateErrorHandler(this, context));
        dao.openWritable();
        // Only the id and the raw date field reach the DAO, so a null date is passed as null
        // rather than the epoch that getDate returns.
        dao.updateLastDateUsed(this.id, date);
        dao.close();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getJiraAccount() {
        return jiraAccount;
    }

    public void setJiraAvatarUrl(String jiraAvatarUrl) {
		this.jiraAvatarUrl = jiraAvatarUrl;
	}
    
    public String getJiraAvatarUrl() {
		return jiraAvatarUrl;
	}
    
    public void setJiraProject(String jiraProject) {
		this.jiraProject = jiraProject;
	}
    
    public String getJiraProject() {
		return jiraProject;
	}
    
    public Date getDate() {
      // When no date has been set, returns a new Date at the epoch instead of null.
      return date == null ? new Date(0) : date;
    }

    public int getTaskCount() {
        return tasks != null ? tasks.size() : 0;
    }

    public float getPrice() {
        return price;
    }

    public ArrayList<Task> getTasksCopy() {
        // A new list that shares the same Task objects.
        return new ArrayList<Task>(tasks);
    }

    public ArrayList<Task> getActiveTasks() {
    	ArrayList<Task> result = new ArrayList<>();
    	for(Task task: tasks) {
    		// Finished and dirty tasks are both left out; the returned list is new, but it holds
    		// the same Task objects.
    		if(task.isFinished() || task.isDirty()) {
    			continue;
    		}
    		
    		result.add(task);
    	}
    	
        return result;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void markDeleted() {
    	// Every current task is marked dirty, so getActiveTasks returns an empty list until new
    	// tasks are added.
    	deleted = true;
    	for(Task task: tasks) {
    		task.markDirty();
    	}
    }

    @Override
    public String toString() {
        // Returns only the id, which is also what writeXml's debug log prints.
        return id;
    }
}
