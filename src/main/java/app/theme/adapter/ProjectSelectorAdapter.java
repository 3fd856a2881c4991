/*
 * Shows a mixed list of projects, tasks and add rows in a RecyclerView and routes every
 * interaction to one ProjectSelectorListener. getItemViewType picks a type from each entry's class
 * and position, onCreateViewHolder inflates the matching holder, and onBindViewHolder dispatches
 * on the holder's class to its bind method. The bind methods fill in the text, bold the part of
 * the id that matches the filter, and choose a background from the finished and selected state.
 * They also set the icon, either as a tinted glyph or as a Jira avatar. Each holder keeps a
 * reference to this adapter, so the separate click listener classes can reach listener.
 */
package app.theme.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Project;
import app.model.Task;
import app.imageloader.ImageLoader;
import app.jira.model.JiraAccount;

import jaldanor.jira.network.JiraClient;

import java.lang.ref.WeakReference;
import java.util.List;

import jaldanor.studyTime.R;

/**
 * Mixed list of Project, Task and plain entries. Projects are type 2 and tasks are type 1. Any
 * other entry is an add-task row (3), except in the last position, where it is the add-project row
 * (4). An item's Jira account index is looked up in accountIds to load its avatar.
 */
public class ProjectSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These four codes are constant variables, which is what lets onCreateViewHolder use them as
     * case labels.
     */
    private final int typeAdd = 4;
    private final int typeItem = 3;
    private final int typeProject = 2;
    private final int typeTask = 1;
    /**
     * Keyed by the Integer returned by an item's getJiraAccount(). When the key is missing, no
     * avatar is loaded.
     */
    private SparseArray<JiraAccount> accountIds;
    private int backCol;
    private int transparentCol;
    private int bckColorSelected;
    /**
     * Null or empty means no bolding. A new value only shows on rows bound after setFilter.
     */
    private String filter;
    /**
     * The add-row listeners check this for null, but the project and task listeners call it
     * directly, so those rows need it set.
     */
    final ProjectSelectorListener listener;
    private ImageLoader loader;
    /**
     * Entries may be of any class. A last entry that is neither a Project nor a Task becomes the
     * add-project row.
     */
    private List<Object> mData;
    /**
     * Held weakly, so the adapter does not keep the context alive. get() is passed to binds and
     * image loads and returns null once the context has been collected.
     */
    private WeakReference<Context> mRef;
    /**
     * selectedId is matched against project ids and against tasks' project ids, and selectedName
     * against task ids.
     */
    private String selectedId;
    private String selectedName;

    /**
     * The positions passed to these callbacks are indices into mData as they were at bind time.
     */
    public interface ProjectSelectorListener {
        void onAddProjectClick(int i);

        void onAddTaskClick(int i);

        void onItemAction(Object obj, int i);

        void onProjectClick(Project project);

        void onTaskClick(Task task2, int i);
    }

    class AddProjectViewHolder extends RecyclerView.ViewHolder {
        // owning adapter, read by the click listeners
        final ProjectSelectorAdapter adapter = ProjectSelectorAdapter.this;
        final TextView addProject;

        public AddProjectViewHolder(View itemView) {
            super(itemView);
            this.addProject = (TextView) itemView.findViewById(R.id.text_add_project);
        }

        /**
         * A fresh listener on every bind keeps the reported position current for a recycled row.
         */
        public void bindAddProject(int position) {
            this.addProject.setOnClickListener(new AddProjectClickListener(this, position));
        }
    }

    class AddTaskViewHolder extends RecyclerView.ViewHolder {
        // owning adapter, read by the click listeners
        final ProjectSelectorAdapter adapter = ProjectSelectorAdapter.this;
        final TextView addTask;

        public AddTaskViewHolder(View itemView) {
            super(itemView);
            this.addTask = (TextView) itemView.findViewById(R.id.text_add_task);
        }

        public void bindAddTask(int position) {
            this.addTask.setOnClickListener(new AddTaskClickListener(this, position));
        }
    }

    class ProjectViewHolder extends RecyclerView.ViewHolder {
        // owning adapter, read by the click listeners
        final ProjectSelectorAdapter adapter = ProjectSelectorAdapter.this;
        final View mView;
        final ImageView mbtnAddAction;
        final ImageButton mbtnOptions;
        final TextView mtxtProjectId;
        final TextView mtxtProjectName;

        ProjectViewHolder(View v) {
            super(v);
            this.mView = v;
            this.mtxtProjectId = (TextView) v.findViewById(R.id.textView_projectName);
            this.mtxtProjectName = (TextView) v.findViewById(R.id.textView_projectDescription);
            // The leading icon: on each bind it becomes a tinted glyph or a Jira avatar.
            this.mbtnAddAction = (ImageView) v.findViewById(R.id.imageView_icon);
            this.mbtnOptions = (ImageButton) v.findViewById(R.id.imageButton_options);
        }

        public void bindProject(Project p, int position, String filter, Context context) {
            boolean selected = false;
            // A project counts as selected when selectedName is non-null and the project id equals
            // selectedId.
            if (ProjectSelectorAdapter.this.selectedName != null && p.getId().equals(ProjectSelectorAdapter.this.selectedId)) {
                selected = true;
            }
            SpannableString sp = new SpannableString(p.getId());
            // The search runs on the lowercased id, and the span uses the same offsets on the
            // original id. For example, id "MathHW" with filter "thh" gives start 2 and bolds
            // "thH", offsets 2 to 5. The filter itself is not lowercased here.
            if (filter != null && filter.length() > 0) {
                int start = p.getId().toLowerCase().indexOf(filter);
                if (start >= 0) {
                    // The end index is exclusive.
                    sp.setSpan(new StyleSpan(Typeface.BOLD), start, filter.length() + start, 0);
                }
            }
            this.mtxtProjectId.setText(sp);
            this.mtxtProjectName.setText(p.getDescription());
            // Listeners are rebuilt on each bind, so a recycled holder reports its new project and
            // position. The options button and the long press both end in onItemAction.
            this.mView.setOnClickListener(new ProjectClickListener(this, p));
            this.mbtnOptions.setOnClickListener(new ProjectOptionsClickListener(this, p, position));
            this.mView.setOnLongClickListener(new ProjectLongClickListener(this, p, position));
            // A finished project always gets the checked glyph and the finished background,
            // whatever the selection.
            if (p.isFinished()) {
                ProjectSelectorAdapter.this.applyProjectIcon(R.drawable.ic_check_box_white_24dp, this.mbtnAddAction, p.getColor());
                this.mView.setBackgroundColor(ProjectSelectorAdapter.this.backCol);
            } else {
                this.mView.setBackgroundColor(selected ? ProjectSelectorAdapter.this.bckColorSelected : ProjectSelectorAdapter.this.transparentCol);
                // An avatar needs both a Jira account index and an avatar URL; otherwise the
                // tinted project glyph is used.
                if (p.getJiraAccount() != null && p.getJiraAvatarUrl() != null) {
                    // Removes the tinted background and the white filter that a recycled holder
                    // may keep from applyProjectIcon, so the avatar is drawn untinted.
                    this.mbtnAddAction.setBackgroundResource(0);
                    this.mbtnAddAction.clearColorFilter();
                    JiraAccount acc = ProjectSelectorAdapter.this.accountIds.get(p.getJiraAccount().intValue());
                    // If no account or account id is found, nothing is loaded and the icon keeps
                    // whatever image it already had. The loader gets the account id, a basic auth
                    // value built from the account key and password, and the URL.
                    if (acc != null && acc.getId() != null) {
                        ProjectSelectorAdapter.this.loader.loadImage(acc.getId(), JiraClient.basicAuth(acc.getKey(), acc.getPassword()), p.getJiraAvatarUrl(), context, this.mbtnAddAction);
                    }
                } else {
                    ProjectSelectorAdapter.this.applyProjectIcon(R.mipmap.ic_project_48dp, this.mbtnAddAction, p.getColor());
                }
            }
        }

        @Override
        public String toString() {
            return super.toString() + " '" + this.mtxtProjectId.getText() + "'";
        }
    }

    /**
     * Plays the same role as ProjectViewHolder, but for a Task. The first text shows the task id,
     * and the second shows its description with any Jira task name in front.
     */
    class TaskViewHolder extends RecyclerView.ViewHolder {
        // owning adapter, read by the click listeners
        final ProjectSelectorAdapter adapter = ProjectSelectorAdapter.this;
        final ImageView mbtnAddAction;
        final ImageButton mbtnOptions;
        final TextView mtxtProjectDesc;
        final TextView mtxtProjectName;
        final View mView;

        TaskViewHolder(View v) {
            super(v);
            this.mView = v;
            this.mtxtProjectName = (TextView) v.findViewById(R.id.textView_projectName);
            this.mtxtProjectDesc = (TextView) v.findViewById(R.id.textView_projectDescription);
            this.mbtnAddAction = (ImageView) v.findViewById(R.id.imageView_icon);
            // A starting glyph; binding usually replaces it.
            this.mbtnAddAction.setImageResource(R.drawable.ic_playlist_add_check_white_24dp);
            this.mbtnOptions = (ImageButton) v.findViewById(R.id.imageButton_options);
        }

        public void bindTask(Task t, int position, String filter, Context context) {
            boolean selected = false;
            // The task is selected only when selectedId and selectedName are both non-null, its
            // project id equals selectedId and its task id equals selectedName.
            if (!(ProjectSelectorAdapter.this.selectedId == null || ProjectSelectorAdapter.this.selectedName == null || !t.getProjectId().equals(ProjectSelectorAdapter.this.selectedId) || !t.getTaskId().equals(ProjectSelectorAdapter.this.selectedName))) {
                selected = true;
            }
            SpannableString sp = new SpannableString(t.getTaskId());
            if (filter != null && filter.length() > 0) {
                int start = t.getTaskId().toLowerCase().indexOf(filter);
                if (start >= 0) {
                    sp.setSpan(new StyleSpan(Typeface.BOLD), start, filter.length() + start, 0);
                }
            }
            this.mtxtProjectName.setText(sp);
            String desc = t.getDescription();
            String jiraTaskName = t.getJiraTask();
            // A non-empty Jira task name goes before the description, followed by two spaces: "JT"
            // and "Fix" give "JT  Fix".
            if (jiraTaskName != null && jiraTaskName.length() > 0) {
                desc = jiraTaskName + "  " + desc;
            }
            this.mtxtProjectDesc.setText(desc);
            this.mView.setOnClickListener(new TaskClickListener(this, t, position));
            this.mbtnOptions.setOnClickListener(new TaskOptionsClickListener(this, t, position));
            this.mView.setOnLongClickListener(new TaskLongClickListener(this, t, position));
            // A finished task returns early with the checked glyph on the finished background, and
            // selection is not shown for it.
            if (t.isFinished()) {
                ProjectSelectorAdapter.this.applyProjectIcon(R.drawable.ic_check_box_black_24dp, this.mbtnAddAction, t.getColor());
                this.mView.setBackgroundColor(ProjectSelectorAdapter.this.backCol);
                return;
            }
            this.mView.setBackgroundColor(selected ? ProjectSelectorAdapter.this.bckColorSelected : ProjectSelectorAdapter.this.transparentCol);
            // Without an account index or avatar URL, the outline check box glyph is tinted with
            // the task color.
            if (t.getJiraAccount() == null || t.getJiraAvatarUrl() == null) {
                ProjectSelectorAdapter.this.applyProjectIcon(R.drawable.ic_check_box_outline_blank_black_24dp, this.mbtnAddAction, t.getColor());
                return;
            }
            // The avatar path matches bindProject: clear the tint, look up the account, and load
            // only when it has an id.
            this.mbtnAddAction.setBackgroundResource(0);
            this.mbtnAddAction.clearColorFilter();
            JiraAccount acc = ProjectSelectorAdapter.this.accountIds.get(t.getJiraAccount().intValue());
            if (acc != null && acc.getId() != null) {
                ProjectSelectorAdapter.this.loader.loadImage(acc.getId(), JiraClient.basicAuth(acc.getKey(), acc.getPassword()), t.getJiraAvatarUrl(), context, this.mbtnAddAction);
            }
        }

        @Override
        public String toString() {
            return super.toString() + " '" + this.mtxtProjectName.getText() + "'";
        }
    }

    /**
     * Draws the item background tinted with the item color (MULTIPLY), then the glyph filtered to
     * opaque white.
     */
    private void applyProjectIcon(int type, ImageView img, int color) {
        img.setBackgroundResource(R.drawable.item_project_icon_bck);
        img.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        img.setImageResource(type);
        img.setColorFilter(Color.WHITE);
    }

    /**
     * The context supplies the three colors right away and is then kept only weakly. items is
     * stored as is, not copied, so later changes to it need a notify call on this adapter.
     */
    public ProjectSelectorAdapter(List<Object> items, SparseArray<JiraAccount> accountIds, String selectedId, String selectedName, Context ctx, ProjectSelectorListener listener) {
        this.mData = items;
        this.listener = listener;
        this.accountIds = accountIds;
        this.loader = new ImageLoader();
        this.mRef = new WeakReference<>(ctx);
        this.selectedId = selectedId;
        this.selectedName = selectedName;
        this.backCol = ContextCompat.getColor(ctx, R.color.items_separator_color);
        this.transparentCol = ContextCompat.getColor(ctx, android.R.color.transparent);
        this.bckColorSelected = ContextCompat.getColor(ctx, R.color.bckColorSelectedItem);
    }

    /**
     * Does not refresh any rows; callers must notify the adapter so rows rebind with the new
     * filter.
     */
    public void setFilter(String f) {
        this.filter = f;
    }

    @Override
    public int getItemCount() {
        return this.mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The class checks come first, so only plain entries depend on position. For example,
        // [Project, Task, "a", "b"] gives 2, 1, 3, 4, and a list holding one plain entry gives 4.
        if (this.mData.get(position) instanceof Project) {
            return typeProject;
        }
        if (this.mData.get(position) instanceof Task) {
            return typeTask;
        }
        if (position != this.mData.size() - 1) {
            return typeItem;
        }
        return typeAdd;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is on the holder's class, which onCreateViewHolder chose from this entry's
        // type. Any holder not matched above is treated as an add-task row.
        Object o = this.mData.get(position);
        if (holder instanceof ProjectViewHolder) {
            ((ProjectViewHolder) holder).bindProject((Project) o, position, this.filter, this.mRef.get());
        } else if (holder instanceof TaskViewHolder) {
            ((TaskViewHolder) holder).bindTask((Task) o, position, this.filter, this.mRef.get());
        } else if (holder instanceof AddProjectViewHolder) {
            ((AddProjectViewHolder) holder).bindAddProject(position);
        } else {
            ((AddTaskViewHolder) holder).bindAddTask(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every code not listed, including typeItem, inflates an add-task row.
        switch (viewType) {
            case typeProject:
                return new ProjectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_selector, parent, false));
            case typeAdd:
                return new AddProjectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_project_selector, parent, false));
            case typeTask:
                return new TaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_selector, parent, false));
            default:
                return new AddTaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_task_selector, parent, false));
        }
    }
}
