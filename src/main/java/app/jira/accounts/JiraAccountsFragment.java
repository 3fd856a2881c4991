/*
 * Lists the user's Jira accounts and either opens each one for editing or, in select mode,
 * finishes with the tapped account through the edit presenter. The presenter is created in
 * onAttach and loads accounts, then publishes them to an AccountsObserver, which calls
 * showAccounts. A swipe refresh repeats the same load. onAttach must run before onCreateView,
 * because view setup already asks the presenter to load, and onDetach clears the presenter's
 * observers.
 */
package app.jira.accounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.jira.model.JiraAccount;
import app.jira.ui.JiraAccountEditPresenter;
import app.reports.BaseFragment;
import app.ui.adapter.JiraAccountAdapter;

import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;

import java.util.ArrayList;
import java.util.List;

import jaldanor.timeWorked.view.activities.ActionButtons;
import jaldanor.studyTime.R;

public class JiraAccountsFragment extends BaseFragment implements JiraAccountAdapter.AccountListener {
    /**
     * Handed to the adapter in initViews and afterwards only changed in place, each change
     * followed by an adapter notify call.
     */
    private ArrayList<JiraAccount> accounts;
    private JiraAccountAdapter adapter;
    private TextView emptyMessageView;
    /**
     * Package-visible so RefreshListener can reload. It is set in onAttach, so it is null before
     * the fragment is attached.
     */
    JiraAccountEditPresenter accountEditPresenter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Read from the bSelectAccountMode argument in onCreateView. When true, tapping an account
     * finishes with it instead of opening the editor.
     */
    private boolean selectMode;

    /**
     * The flag travels in the arguments bundle, which the framework keeps across recreation, and
     * onCreateView reads it back under the same key.
     */
    public static JiraAccountsFragment newInstance(boolean bSelectAccountMode) {
        JiraAccountsFragment fragment = new JiraAccountsFragment();
        Bundle args = new Bundle();
        args.putBoolean("bSelectAccountMode", bSelectAccountMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the list, adapter and refresh handling. The add action is put on the primary button
     * only when the host activity implements ActionButtons.
     */
    private void initViews(View view) {
        this.emptyMessageView = view.findViewById(R.id.textView_noDataMsg);
        this.accounts = new ArrayList();
        Context context = view.getContext();
        RecyclerView recyclerView = view.findViewById(R.id.list);
        this.adapter = new JiraAccountAdapter(context, this.accounts, this);
        recyclerView.setAdapter(this.adapter);
        this.refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        this.refreshLayout.setOnRefreshListener(new RefreshListener(this));
        if (getActivity() instanceof ActionButtons) {
            ActionButtons activity = (ActionButtons) getActivity();
            activity.setPrimaryEnabled(true);
            activity.setPrimaryAction(R.drawable.ic_add_white_24dp, new AddAccountClickListener(this));
        }
    }

    /**
     * Asks before deleting. Because the dialog is not cancelable, back and outside taps do not
     * close it, so the user must pick remove or cancel.
     */
    void showRemoveDialog(JiraAccount account) {
        new android.app.AlertDialog.Builder(getContext())
                .setTitle(R.string.removeElementConfirmationTitle)
                .setCancelable(false)
                .setPositiveButton(R.string.remove, new RemoveAccountClickListener(this, account))
                .setNegativeButton(R.string.cancel, new CancelClickListener(this))
                .show();
    }

    /**
     * Replaces the shown accounts with a newly loaded list. stopLoading resets the empty message
     * to the add-account prompt, and the message is shown only when the adapter reports zero
     * items.
     */
    void showAccounts(List<JiraAccount> accounts) {
        stopLoading();
        this.accounts.clear();
        this.accounts.addAll(accounts);
        this.adapter.notifyDataSetChanged();
        this.emptyMessageView.setVisibility(this.adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Deletes through the presenter first and drops the row only if that returns true; otherwise a
     * database error is shown and the row stays. An account not found by indexOf (-1) does
     * nothing. Example: removing the third row gives position 2, removes index 2 and animates only
     * that row.
     */
    final void removeAccount(JiraAccount account) {
        int position = this.accounts.indexOf(account);
        if (position >= 0) {
            if (this.accountEditPresenter.deleteAccount(account)) {
                this.accounts.remove(position);
                this.adapter.notifyItemRemoved(position);
                return;
            }
            this.accountEditPresenter.showErrorResource(R.string.error_saving_data_base);
        }
    }

    final void editAccount(JiraAccount account) {
        this.accountEditPresenter.openEditAccount(account);
    }

    private void stopLoading() {
        this.refreshLayout.setRefreshing(false);
        this.emptyMessageView.setText(R.string.add_account);
    }

    /**
     * Package-visible for RefreshListener. While loading, the empty-message text serves as a
     * loading label until showAccounts calls stopLoading.
     */
    final void startLoading() {
        this.refreshLayout.setRefreshing(true);
        this.emptyMessageView.setText(R.string.loading);
    }

    @Override
    public void onAccountClick(JiraAccount account, int position) {
        if (this.selectMode) {
            this.accountEditPresenter.finishWithAccount(account);
        } else {
            this.accountEditPresenter.openEditAccount(account);
        }
    }

    @Override
    public void onAddClick(Integer position) {
        this.accountEditPresenter.openNewAccount();
    }

    /**
     * Inflates the options menu into a standalone MenuBuilder and relabels its title item with the
     * account alias. It then shows the menu as an expanded list bottom sheet whose taps go to
     * AccountMenuListener. Nothing happens when no activity is attached.
     */
    @Override
    public void onOptionsClick(JiraAccount account, int position) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Menu menu = new MenuBuilder(activity);
            getActivity().getMenuInflater().inflate(R.menu.menu_jira_user_account_options, menu);
            menu.findItem(R.id.menu_title).setTitle(account.getAlias());
            BottomSheetBuilder dialog = new BottomSheetBuilder(activity);
            dialog.expandOnStart(true);
            dialog.setMode(BottomSheetBuilder.MODE_LIST);
            dialog.setMenu(menu);
            dialog.setItemTextColor(Color.GRAY);
            dialog.setItemClickListener(new AccountMenuListener(this, account));
            dialog.createDialog().show();
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.jira_accounts;
    }

    /**
     * Every activity result goes to the presenter with its request code unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.accountEditPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Casts the context to Activity, so the host must be an Activity. Each attach creates a new
     * presenter and observer.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.accountEditPresenter = new JiraAccountEditPresenter((Activity) context);
        this.accountEditPresenter.setObserver(new AccountsObserver(this));
    }

    /**
     * Order matters: selectMode is read and the views are built before startLoading touches the
     * refresh layout and the presenter starts the load whose result lands in showAccounts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jira_accounts, container, false);
        Bundle args = getArguments();
        if (args != null) {
            this.selectMode = args.getBoolean("bSelectAccountMode", false);
        }
        initViews(view);
        startLoading();
        this.accountEditPresenter.loadAccounts();
        return view;
    }

    /**
     * Asks the presenter to clear its observers before detaching, undoing the registration made in
     * onAttach.
     */
    @Override
    public void onDetach() {
        this.accountEditPresenter.clearObservers();
        super.onDetach();
    }
}
