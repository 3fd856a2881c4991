/*
 * Stores projects in the SQLite Project table and loads them back together with their tasks, using
 * the database handle inherited from DatabaseHelper. Writes go through toContentValues and reads
 * go through cursorToProject, and both use the same column names. saveProject decides between
 * update and insert by first checking whether the id is already present. Batch saves and id
 * renames run inside one transaction, which is committed only when the project and task writes
 * succeed, so a failure also rolls back the Task, UserAction and Jira worklog changes made in that
 * transaction. Public methods return false, or null in getAllProjects, when the handle is null.
 */
package app.worktime.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.util.Log;

import app.db.DatabaseHelper;
import app.database.JiraWorklogStore;
import app.model.Project;
import app.model.Task;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProjectDao extends DatabaseHelper {
    private final static String TAG = "b";

    public ProjectDao(Context context, DatabaseErrorHandler listenerHandlerBd) {
        super(context, listenerHandlerBd);
    }

    //---------------------Utilities---------------------------------------------
    private Project cursorToProject(Cursor cursor){
        String id;
        String description;
        int color;
        boolean finished;
        float price;
        Long lastDate;
        Project project = null;
        Integer iJiraAccount;
        String sJiraProject;
        String sjiraAvatar;
        try{
            color = cursor.getInt(cursor.getColumnIndexOrThrow("iColor"));
            description = cursor.getString(cursor.getColumnIndexOrThrow("sDescription"));
            id = cursor.getString(cursor.getColumnIndexOrThrow("sProjectId"));
            // bIsFinished is stored as an integer, so any positive value counts as finished.
            finished = cursor.getInt(cursor.getColumnIndexOrThrow("bIsFinished")) > 0;
            price = cursor.getFloat(cursor.getColumnIndexOrThrow("fPrice"));
            int lastUseIdx = cursor.getColumnIndexOrThrow("dtDateLastUse");
            if(!cursor.isNull(lastUseIdx)){
                lastDate = cursor.getLong(lastUseIdx);
            }else
                lastDate = null;
            int jiraInt = cursor.getColumnIndexOrThrow("iJiraAccountId");
            if(!cursor.isNull(jiraInt))
                iJiraAccount =  cursor.getInt(jiraInt);
            else
                iJiraAccount = null;
            int jiraStr = cursor.getColumnIndexOrThrow("sJiraProjectId");
            if(!cursor.isNull(jiraStr))
                sJiraProject =  cursor.getString(jiraStr);
            else
                sJiraProject = null;
            int jiraAvatar = cursor.getColumnIndexOrThrow("sJiraAvatarUrl");
            if(!cursor.isNull(jiraAvatar))
                sjiraAvatar =  cursor.getString(jiraAvatar);
            else
                sjiraAvatar = null;

            project = new Project(id, description, color, price);
            project.setFinished(finished);
            if(lastDate != null)
                project.setDate(new Date(lastDate));
            project.setJiraAccount(iJiraAccount);
            project.setJiraProject(sJiraProject);
            project.setJiraAvatarUrl(sjiraAvatar);
        }catch (Exception ex){
            Log.d(TAG, "cursorToEntity() error reading data from data base "+cursor.getString(0));
        }
        return project;
    }

    /**
     * Fetches only the id column, because moveToFirst succeeding is all the check needs. LIKE
     * compares ASCII letters case-insensitively and treats % and _ in the id as wildcards, and the
     * same applies to every other "like ?" lookup here.
     */
    private boolean projectExists(String idProject){
        Log.d(TAG,"existProject() "+idProject);
        Cursor cursor = database.query("Project",
                new String[] { "sProjectId" }, "sProjectId like ?",
                new String[] { idProject }, null, null, null);
        boolean bMoved = cursor.moveToFirst();
        cursor.close();
        return bMoved;
    }

    /**
     * Rewrites every column of the rows matching idToSearch, including sProjectId itself, which is
     * how a project rename takes effect. The result is true when at least one row changed.
     */
    private boolean updateProject(Project project, String idToSearch){
        if(database == null)
            return false;
        Log.d(TAG,"updateProject() "+project+", originalId:"+idToSearch);
        ContentValues values = toContentValues(project);
        int iRows = database.update("Project", values, "sProjectId like ?", new String[]{idToSearch});
        return iRows > 0;
    }

    private boolean createProject(Project project){
        if(database == null)
            return false;
        Log.d(TAG,"createProject() "+project);
        ContentValues values = toContentValues(project);
        long iId = database.insert("Project", null, values);
        // insert returns -1 on failure, for example when the id already exists, because sProjectId
        // is the table's primary key.
        return iId >= 0;
    }

    private ContentValues toContentValues(Project project){
        ContentValues values = new ContentValues();
        values.put("sProjectId", project.getId());
        values.put("iColor", project.getColor());
        values.put("sDescription", project.getDescription());
        // The boolean is stored as 1 or 0, which matches the > 0 test in cursorToProject.
        values.put("bIsFinished", project.isFinished());
        values.put("fPrice", project.getPrice());
        values.put("dtDateLastUse", project.getDate().getTime());
        values.put("sJiraProjectId", project.getJiraProject());
        values.put("iJiraAccountId", project.getJiraAccount());
        values.put("sJiraAvatarUrl", project.getJiraAvatarUrl());
        return values;
    }

    public boolean removeProject(Project project){
        if(database == null)
            return false;
        Log.d(TAG,"removeProject() "+project);
        // Only Project rows are deleted; Task rows that carry this project id stay in place.
        int iRows = database.delete("Project", "sProjectId like ?", new String[]{project.getId()});
        return iRows > 0;
    }


    //---------------------Public Operation---------------------------------------------

    public boolean updateProjectAndReferencesIds(Project project, String oldIdProject){
        if(database == null)
            return false;
        Log.d(TAG,"updateProjectAndReferencesIds() "+project+", oldProjectId:"+oldIdProject);
        database.beginTransaction();
        boolean bOperation = updateProject(project, oldIdProject);
        // Related tables are rewritten only when the id actually changed. For a rename from "A" to
        // "B", the Task, UserAction and JiraWorklog rows holding "A" are switched to "B" inside
        // the same transaction.
        if(bOperation && !project.getId().equals(oldIdProject)){
            // Task rows are touched only when the project has tasks. The results of the UserAction
            // and Jira worklog updates are not checked, so only the Project and Task results
            // decide whether the transaction commits.
            if(project.getTaskCount() > 0){
                bOperation = TaskTable.updateProjectsIds(oldIdProject, project.getId(), database);
            }
            if(bOperation){
                UserActionTable.updateUserActionsProjectId(oldIdProject, project.getId(), database);
                JiraWorklogStore.updateProjectId(oldIdProject, project.getId(), database);
            }
        }
        if(bOperation)
            database.setTransactionSuccessful();
        // Unless setTransactionSuccessful was called, endTransaction rolls back the Project update
        // together with any reference updates.
        database.endTransaction();
        return bOperation;
    }


    public boolean updateLastDateUsed(String projectId, Date date){
        if(database == null)
            return false;
        Log.d(TAG,"updateLastDateUsed() "+projectId);
        ContentValues valuesProject = new ContentValues();
        // A null date stores NULL, which cursorToProject reads back as a project without a date.
        valuesProject.put("dtDateLastUse", (date == null)?null:date.getTime());
        int iRowsUpdated = database.update("Project", valuesProject, "sProjectId like ?", new String[]{projectId});
        return iRowsUpdated > 0;
    }


    public boolean saveProjects(List<Project> projects, boolean keepOld){
        if(database == null)
            return false;
        Log.d(TAG,"saveProjects() ");
        boolean bOperation = false;
        // An empty list opens no transaction and counts as success.
        if(projects.size() > 0) {
            database.beginTransaction();
            if(!keepOld){
                // When keepOld is false, all Project rows are deleted first. When it is true,
                // existing rows are kept and updated in place. Task rows are not deleted in either
                // case, and the delete is undone unless the transaction is marked successful.
                database.delete("Project", "1", null);
            }
            for (Project project:projects){
                bOperation = saveProject(project);
                if(!bOperation)
                    break;
                // Each project's tasks are saved right after the project itself. The first failure
                // of either kind leaves both loops with bOperation false, so the whole batch is
                // rolled back.
                List<Task> tasks = project.getTasksCopy();
                for (Task task:tasks){
                    bOperation = TaskTable.saveTaskInDb(task, database);
                    if(!bOperation)
                        break;
                }
                if(!bOperation)
                    break;
            }
            if(bOperation)
                database.setTransactionSuccessful();
            database.endTransaction();
        }else
            bOperation = true;
        return bOperation;
    }

    public boolean saveProject(Project project){
        if(database == null)
            return false;
        Log.d(TAG,"saveProject() "+project);
        // Choosing between update and insert by existence means that saving the same project twice
        // updates its row instead of failing on the primary key.
        boolean bProjectExits = projectExists(project.getId());
        if(bProjectExits)
            return updateProject(project, project.getId());
        else
            return createProject(project);
    }

    public ArrayList<Project> getAllProjects(){
        // Returns null, not an empty list, when there is no database handle.
        if(database == null)
            return null;
        Log.d(TAG,"getAllProjects()");
        ArrayList<Project> projects = new ArrayList<Project>();
        Cursor cursor = database.rawQuery("SELECT * FROM Project", null);
        if(cursor.moveToFirst()){
            do {
                Project project = cursorToProject(cursor);
                if(project != null){
                    // Tasks are loaded with a separate query for each project while the Project
                    // cursor is still open.
                    List<Task> tasks = TaskTable.getTasks(project, database);
                    for(int i=0, iSize = tasks.size(); i < iSize; i++){
                        project.addExistingTask(tasks.get(i));
                    }
                    projects.add(project);
                }
            }while(cursor.moveToNext());
        }
        cursor.close();
        return projects;
    }


}
