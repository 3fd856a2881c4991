/*
 * Edits one Jira account, either a new one or one passed in by the caller. onCreate builds a list
 * of form fields, and the change listeners in this package write each edit into account, set
 * modified and return the validation error text. The save button, the toolbar action and the
 * back-button dialog read the shared account, modified and collapsed fields. The views must be
 * built before the form is filled, because filling the form notifies the adapter and the
 * validators change the fab.
 */
package jaldanor.jira.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import app.KeyboardUtils;
import app.form.model.FormField;
import app.form.view.PreferenceAdapter;
import app.jira.model.JiraAccount;
import app.jira.ui.SaveJiraAccountPresenter;

import java.util.ArrayList;
import java.util.List;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.BaseActivity;

public class EditJiraAccountActivity extends BaseActivity {

	/**
	 * Pass null for me to create a new account; accountCount supplies the number in the default
	 * alias.
	 */
	public static void launch(int requestCode, Activity ctx, JiraAccount me, int accountCount){

		Intent i = new Intent(ctx, EditJiraAccountActivity.class);

		Bundle b = new Bundle();

		if(me!=null){
			b.putParcelable("jiraAccountPacel", me);
		}

		// The key names must match those read in onCreate. The int is stored boxed, and getInt
		// reads it back.
		b.putSerializable("numJiraAccounts", accountCount);

		i.putExtras(b);
		ctx.startActivityForResult(i,requestCode);
	}


	private PreferenceAdapter adapter;

	/**
	 * These fields have package access because the listener classes read and write them.
	 */
	JiraAccount account;
	boolean modified = false;
	boolean collapsed;
	private FloatingActionButton fab;
	private List<FormField> items;

	private SaveJiraAccountPresenter helper;
	private String accountName;

	/**
	 * Also validates the login and password fields. Each call enables or disables saving according
	 * to the value just checked.
	 */
	String validateName(String name){

		String error = "";
		if(name==null || name.trim().length()==0) {
			error = getString(jaldanor.studyTime.R.string.error_field_cannot_be_empty);
		}

		setSaveEnabled(error.length()==0);
		return error;
	}

	String validateUrl(String url) {
		String error = "";
		if(url==null || !(url.startsWith("http://") || url.startsWith("https://")))
			error = getString(jaldanor.studyTime.R.string.error_field_cannot_be_empty);

		setSaveEnabled(error.length()==0);
		return error;
	}

	/**
	 * The toolbar save action is available only while the bar is collapsed.
	 */
	void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
		setPrimaryEnabled(collapsed);
		refreshSaveState();
	}

	/**
	 * A null listener leaves the half-transparent fab with no click action.
	 */
	private void setSaveEnabled(boolean enabled){
		View.OnClickListener onConfirmButtonClick = null;
		if(enabled){
			fab.setAlpha(1f);
			onConfirmButtonClick = new FabClickListener(this);
		} else
			fab.setAlpha(.5f);
		fab.setOnClickListener(onConfirmButtonClick);
	}

	private void setupViews() {
		//setup recycler
		adapter = new PreferenceAdapter(this, items, 0, 0);
		RecyclerView appRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		appRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		appRecyclerView.setAdapter(adapter);

		//fab
		fab = (FloatingActionButton) findViewById(R.id.fab);
		// The fab must be assigned before this call, because setSaveEnabled uses it directly.
		setSaveEnabled(true);

		((AppBarLayout) findViewById(R.id.app_bar)).addOnOffsetChangedListener(new AppBarOffsetListener(this));
		setPrimaryAction(R.drawable.ic_save_white_24dp, new ToolbarSaveListener(this));
		setPrimaryEnabled(false);
	}

	/**
	 * Any non-empty error text is shown through the presenter; an empty result saves the account.
	 */
	final void save() {
		KeyboardUtils.hideKeyboard(this, null);
		String error = refreshSaveState();
		if(error!=null && error.length()>0){
			helper.showErrorMessage(error);
		}else{
			helper.saveAccount(account);
		}
	}

	/**
	 * Rebuilds the form in a fixed order: a section header, then name, server URL, login and
	 * password. Only the editable rows get a callback. String.valueOf turns a null alias into the
	 * text "null".
	 */
	private void populateItems() {
		items.clear();
		FormField item;
		item = new FormField(getString(R.string.jira_account), "", FormField.FieldType.section);
		items.add(item);

		item = new FormField(getString(R.string.name), String.valueOf(account.getAlias()));
		item.callback = new NameChangeListener(this);
		items.add(item);

		item = new FormField(getString(R.string.jira_account_server_url), account.getServerUrl(), FormField.FieldType.text);
		item.callback = new ServerUrlChangeListener(this);
		items.add(item);

		item = new FormField(getString(R.string.jira_account_login), account.getKey(), FormField.FieldType.text);
		item.callback = new LoginChangeListener(this);
		items.add(item);

		item = new FormField(getString(R.string.jira_account_password), account.getPassword(), FormField.FieldType.password);
		item.callback = new PasswordChangeListener(this);
		items.add(item);

		adapter.notifyDataSetChanged();
	}

	/**
	 * Enables saving whatever the last validation returned.
	 */
	private String refreshSaveState(){
		setSaveEnabled(true);
		return "";
	}

	@Override
	public Fragment getCurrentFragment() {
		return null;
	}

	/**
	 * modified is set by any field callback, and leaving with changes needs confirmation.
	 */
	@Override
	public void onBackPressed() {
		if(modified){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.changes_not_saved);
			builder.setMessage(R.string.leave_confirmation_changes_not_saved);

			builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
			builder.setPositiveButton(R.string.leave, new LeaveClickListener(this));

			AlertDialog dialog = builder.create();

			dialog.show();
		}else
			finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_jira_account);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayShowTitleEnabled(false);
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
		}

		int accountCount;

		Bundle b = getIntent().getExtras();
		// For a new account, a count of 2 gives the alias "<jira_account> 3".
		accountCount = b.getInt("numJiraAccounts",0);

		JiraAccount me = b.getParcelable("jiraAccountPacel");

		boolean bNewAccount = me==null;

		if(bNewAccount){
			me = new JiraAccount();
			me.setServerUrl("https://");
			me.setAlias(getString(R.string.jira_account)+ " " + (accountCount+1));
		}

		account = me;
		accountName = account.getAlias()!=null ? account.getAlias() : "";
		items = new ArrayList<>();

		helper = new SaveJiraAccountPresenter(this);

		setupViews();
		populateItems();

		// Reset after the form is built, so that only later user edits count as changes.
		modified = false;

		if(bNewAccount)
			setSaveEnabled(false);

		KeyboardUtils.hideKeyboard(this, null);
	}

	@Override
	protected void onDestroy() {
		// Observers are detached before the activity is torn down.
		helper.clearObservers();
		super.onDestroy();
	}
}
