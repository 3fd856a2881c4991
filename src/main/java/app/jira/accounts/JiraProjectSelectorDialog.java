/*
 * Shows a list of Jira items passed in the arguments and reports the item the user picks. In task
 * mode it adds a search box. Typed text goes through SearchQueryListener to filterProjects, which
 * either restores the initial list or asks a JiraTaskPresenter for a remote search, and the
 * results come back through ProjectsObserver into showProjects. Outside task mode a close button
 * dismisses the dialog instead. A pick goes to the target fragment, or else to the host activity,
 * and then the dialog closes.
 */
package app.jira.accounts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.jira.model.JiraItem;
import app.jira.ui.JiraTaskPresenter;
import app.reports.CallbackDialogFragment;
import app.ui.adapter.JiraProjectAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jaldanor.studyTime.R;

public class JiraProjectSelectorDialog extends CallbackDialogFragment implements JiraProjectAdapter.ProjectListener {
    /**
     * Separate copy of the initial items, so clearing a search can restore them after projects has
     * been overwritten by results.
     */
    private List<JiraItem> allProjects;
    private JiraProjectAdapter adapter;
    private int accountId;
    private TextView emptyMessageView;
    /**
     * The list shown by the adapter, taken from the arguments bundle and then only refilled in
     * place by showProjects.
     */
    private List<JiraItem> projects;
    /**
     * Created only in task mode when an activity is present; otherwise it stays null.
     */
    private JiraTaskPresenter projectLoader;
    /**
     * Sent with each remote search. It is an empty string when the argument is absent.
     */
    private String projectKey;

    public interface OnProjectSelectedListener {
        void onProjectSelected(JiraItem jiraItem);
    }

    /**
     * jiraAccountId is unboxed, so a null id throws here. The auth header and account id are later
     * handed to the adapter.
     */
    public static JiraProjectSelectorDialog newInstance(ArrayList<JiraItem> projects, Integer jiraAccountId, String sAtuhHeader, boolean bIsTasks, String iJiraProjectKey) {
        JiraProjectSelectorDialog fragment = new JiraProjectSelectorDialog();
        Bundle args = new Bundle();
        args.putInt("iJiraAccountId", jiraAccountId.intValue());
        args.putParcelableArrayList("initialProjectTaskLists", projects);
        args.putString("sAtuhHeader", sAtuhHeader);
        args.putBoolean("bIsTasks", bIsTasks);
        args.putString("iJiraProjectKey", iJiraProjectKey);
        fragment.setArguments(args);
        return fragment;
    }

    // Short queries restore the initial list; longer ones are searched remotely.
    void filterProjects(String keyword) {
        // Example: "abc" (3 characters) shows the saved list, while "abcd" issues a search. The
        // loading text appears right after the request, and the results replace it through
        // showProjects.
        if (keyword == null || keyword.length() <= 3) {
            showProjects(this.allProjects);
            return;
        }
        this.projectLoader.loadTasksByQuery(keyword, this.projectKey, this.accountId);
        showSearching();
    }

    /**
     * Used both for restoring the saved list and for remote results. The shown list is refilled in
     * place, then the empty message is updated.
     */
    void showProjects(List<JiraItem> projects) {
        this.projects.clear();
        this.projects.addAll(projects);
        this.adapter.notifyDataSetChanged();
        updateEmptyMessage();
    }

    /**
     * Replaces the loading text set by showSearching with the no-results message, which is visible
     * only when the list is empty.
     */
    private void updateEmptyMessage() {
        this.emptyMessageView.setText(R.string.no_results);
        this.emptyMessageView.setVisibility(this.projects.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void dismissDialog() {
        getDialog().dismiss();
    }

    private void showSearching() {
        this.emptyMessageView.setText(R.string.loading);
        this.emptyMessageView.setVisibility(View.VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow();
        return dialog;
    }

    /**
     * A target fragment that implements OnProjectSelectedListener gets a direct call. Any other
     * target gets onActivityResult with RESULT_OK, the target request code and the item under the
     * jiraProject extra. With no target, the activity is called only if it implements the
     * interface. The dialog is dismissed in every case.
     */
    @Override
    public void onProjectClick(JiraItem project, int position) {
        Intent intent = new Intent();
        intent.putExtra("jiraProject", project);
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            if (targetFragment instanceof OnProjectSelectedListener) {
                ((OnProjectSelectedListener) targetFragment).onProjectSelected(project);
            } else {
                targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }
        } else if (getActivity() instanceof OnProjectSelectedListener) {
            ((OnProjectSelectedListener) getActivity()).onProjectSelected(project);
        }
        dismissDialog();
    }

    /**
     * Returns a new listener on each call. onCreateView attaches one to the search box.
     */
    public SearchView.OnQueryTextListener getQueryListener() {
        return new SearchQueryListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Expects the bundle built by newInstance. allProjects is filled from projects before
        // anything can change that list.
        Bundle args = getArguments();
        this.projects = args.getParcelableArrayList("initialProjectTaskLists");
        String authHeader = args.getString("sAtuhHeader", "");
        this.accountId = args.getInt("iJiraAccountId");
        boolean bIsTasks = args.getBoolean("bIsTasks", false);
        this.projectKey = args.getString("iJiraProjectKey", "");
        this.allProjects = new ArrayList();
        this.allProjects.addAll(this.projects);

        View view = inflater.inflate(R.layout.fragment_dialog_jira_project_selector, container, false);
        TextView titleView = view.findViewById(R.id.text_fragment_dialog_header_title);
        titleView.setText(R.string.select_option);
        Context context = view.getContext();
        RecyclerView recyclerView = view.findViewById(R.id.list);
        this.adapter = new JiraProjectAdapter(context, this.projects, this.accountId, authHeader, this);
        recyclerView.setAdapter(this.adapter);
        // Task mode: a presenter for remote queries plus the search UI.
        if (bIsTasks) {
            if (getActivity() != null) {
                this.projectLoader = new JiraTaskPresenter(getActivity());
                this.projectLoader.setObserver(new ProjectsObserver(this));
            }
            SearchView mSearchView = view.findViewById(R.id.searchView);
            if (mSearchView != null) {
                mSearchView.setVisibility(View.VISIBLE);
                mSearchView.setQuery("", true);
                notifyListener();
                mSearchView.setOnQueryTextListener(getQueryListener());
                WeakReference<SearchView> viewRef = new WeakReference(mSearchView);
                // The callback holds the search view only weakly, and it is registered with the
                // base class as its action listener.
                setListener(new ClearSearchCallback(this, viewRef));
                // Hides the title while the search box has focus and shows it again when the
                // search is closed.
                mSearchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this, titleView));
                mSearchView.setOnCloseListener(new SearchCloseListener(this, titleView));
            }
        } else {
            // Non-task mode has no search, so a visible close button dismisses the dialog.
            View closeView = view.findViewById(R.id.image_fragment_dialog_header_close);
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(v -> dismissDialog());
        }

        this.emptyMessageView = view.findViewById(R.id.viewm_empty_msg);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
