/*
 * Full-screen dialog that lists saved versions of a data file from a Drive account chosen through
 * an ImportController, in a swipe-to-refresh list. onCreateView creates the controller, then the
 * views, then registers the observer, so every callback that touches views finds them in place.
 * Loading is shown by the refresh spinner plus a loading message. Controller notifications end in
 * showAccountData, which stops the spinner, writes the account line and refills the list the
 * adapter reads. Tapping a version while a refresh runs does nothing; otherwise the entry goes to
 * the controller's import dialog.
 */
package app.reports;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.report.ImportController;
import app.settings.ActionInfo;
import app.theme.ThemeUtil;
import app.theme.adapter.DateVersionAdapter;
import jaldanor.studyTime.R;

public class DriveFileVersionsFragment extends android.support.v4.app.DialogFragment implements DateVersionAdapter.OnDateClickListener {

    private TextView         emptyMessage;
    private TextView                   accountText;
    /**
     * The adapter is given this list; it is refilled in place and never reassigned after
     * initViews, so the adapter keeps seeing it.
     */
    private ArrayList<ActionInfo> driveFiles;
    private DateVersionAdapter     adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Package-private so SwipeRefreshListener can call loadVersions directly.
     */
    ImportController accountManager;

    public DriveFileVersionsFragment() {
        // Set in the constructor so the frameless style is in place before the dialog is created.
        setStyle(STYLE_NO_FRAME, ThemeUtil.getCurrentThemeStyle(true));
    }

    private void initViews(View v) {
        accountText = (TextView) v.findViewById(R.id.textViewAccountSelected);
        v.findViewById(R.id.layoutAccountSelected).setOnClickListener(new AccountClickListener(this));

        emptyMessage = (TextView) v.findViewById(R.id.textView_noDataMsg);
        driveFiles = new ArrayList<>();
        Context context = v.getContext();
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DateVersionAdapter(this.driveFiles, this, 0, 0);
        recyclerView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshListener(this));
    }

    private void showFileNotFound() {
        swipeRefresh.setRefreshing(false);
        emptyMessage.setText(R.string.importErrorFileNotFound);
    }

    /**
     * Runs on a click on the account row: the loading state is shown before control passes to the
     * controller's attach.
     */
    final void refreshAccount() {
        showLoading();
        accountManager.attach();
    }

    final void showLoading() {
        swipeRefresh.setRefreshing(true);
        emptyMessage.setText(R.string.loading);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gd_data_file_versions, parent, false);
        view.findViewById(R.id.imageBack).setOnClickListener(new BackClickListener(this));

        // Must exist before initViews and setObserver, because onResume and every listener
        // dereference it.
        accountManager = new ImportController(getActivity());

        initViews(view);

        accountManager.setObserver(new AccountObserver(this));

        // The view starts in the loading state; onResume then either starts a load or draws the
        // current data at once.
        showLoading();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Observers are dropped with the view, so later notifications cannot reach views that no
        // longer exist.
        accountManager.clearObservers();

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An active controller starts a fresh version load and keeps the spinner on; otherwise the
        // current state is drawn at once.
        if (accountManager.isActive()) {
            accountManager.loadVersions();
            showLoading();
        } else {
            showAccountData();
        }
    }

    final void showAccountData() {
        // Stops the spinner and sets the not-found text first; the branches below then overwrite
        // the message.
        showFileNotFound();
        String path = accountManager.getDataPath();
        // A path shorter than 3 characters counts as no account: a 2-character path shows the none
        // text and the account prompt, just as null does.
        if (path != null && path.length() >= 3) {
            accountText.setText(String.format(getString(R.string.selected_account_google_drive), path));
            emptyMessage.setText(R.string.importErrorFileNotFound);
        } else {
            accountText.setText(String.format(getString(R.string.selected_account_google_drive), getString(R.string.none)));
            emptyMessage.setText(R.string.accountGDrive);
        }
        // adapter is null only before initViews has run; in that case the list is left as it is.
        if (adapter != null) {
            driveFiles.clear();
            driveFiles.addAll(accountManager.getVersions());
            adapter.notifyDataSetChanged();
            if (emptyMessage != null) {
                // The message shows only when the refilled list is empty, so a non-empty list
                // hides whatever text was set above.
                emptyMessage.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onDateClick(int position) {
        // Taps are dropped while the spinner runs, so no import starts from a list that is being
        // reloaded; position indexes driveFiles directly.
        if (!swipeRefresh.isRefreshing()) {
            accountManager.showImportDialog(driveFiles.get(position));
            showLoading();
        }
    }
}
