/*
 * Form screen that edits one money entry and hands it back to the caller through the activity
 * result. The entry has a signed amount, a concept, an optional project and currency units. start
 * packs only the non-null arguments as extras. onCreate splits the sign into a MoneyType and a
 * positive amount, then runs setupViews before buildItems, because buildItems notifies the adapter
 * that setupViews creates. Row callbacks write back into the package-visible fields. save rejects
 * a zero amount and re-applies the sign, with expense negated. Pressing back always asks before
 * leaving.
 */
package jaldanor.timeWorked.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import app.KeyboardUtils;
import app.form.model.FormField;
import app.form.model.Option;
import app.form.view.PreferenceAdapter;
import app.model.Project;
import app.settings.AppSettings;
import app.settings.ProjectManager;

import java.util.ArrayList;
import java.util.List;

import jaldanor.studyTime.R;

/**
 * Edit money income / expense properties.
 * <p>
 */

public class EditMoneyIncomeActivity extends BaseActivity {

    static final String TAG = "EditMoneyIncomeActivity";

    /**
     * Stays null when the activity starts without extras. buildItems then shows it as income, and
     * save returns a positive amount.
     */
    MoneyType type;
    /**
     * Always held non-negative after onCreate; the sign lives in type. Example: an incoming -12.5
     * becomes expense with amount 12.5.
     */
    float amount;
    String concept;
    String projectId;
    /**
     * Falls back to the app currency symbol only when extras exist but lack this key.
     */
    private String currencyUnits;
    boolean enabled;

    private PreferenceAdapter adapter;
    private List<FormField> items;
    private FloatingActionButton fab;

    /**
     * Omitted arguments let onCreate use its defaults: 0, an empty concept, no project and the app
     * currency symbol. The result returns to the caller's onActivityResult under requestCode.
     */
    public static void start(int requestCode, Activity activity, Float amount, String concept,
                             String projectId, String sCurrencyUnits) {

        Intent starter = new Intent(activity, EditMoneyIncomeActivity.class);
        Bundle bundle = new Bundle();
        if(amount!=null)
            bundle.putFloat("fAmount", amount);
        if(concept!=null)
            bundle.putString("sConcept", concept);
        if (projectId != null)
            bundle.putString("sProjectId", projectId);
        if (sCurrencyUnits != null)
            bundle.putString("sCurrencyUnits", sCurrencyUnits);

        starter.putExtras(bundle);

        activity.startActivityForResult(starter, requestCode);
    }

    private void showSnackbar(String text, int duration) {
        Snackbar.make(findViewById(R.id.content), text, duration).show();
    }

    enum MoneyType {
        expense,
        income
    }

    /**
     * Save can be enable?.
     *
     */
    final void setEnabled(boolean enable) {
        enabled = enable;
        setPrimaryEnabled(enable);
        validateAmount();
    }

    /**
     * Update save button view.
     *
     * @param enable can be enabled?.
     */
    private void updateSaveButton(boolean enable) {
        if (enable) {
            fab.setAlpha(1f);
            fab.setOnClickListener(new MoneyIncomeSaveClickListener(this));
        } else {
            fab.setAlpha(.5f);
            fab.setOnClickListener(null);
        }
    }

    /**
     * Initialize views.
     */
    private void setupViews() {
        // Items adapter
        adapter = new PreferenceAdapter(this, items, 0, 0);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Main FAB
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The FAB starts active even when the amount is 0. save catches that case through
        // validateAmount.
        updateSaveButton(true); // click saves by default

        // AppBar collapsing listener
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new EditMoneyAppBarOffsetListener(this));

        // Primary button
        setPrimaryAction(R.drawable.ic_save_white_24dp, new MoneyIncomeSaveClickListener(this));
        // The primary button stays disabled until setEnabled(true) is called.
        setPrimaryEnabled(false);

    }

    /**
     * Save data and finish activity with result.
     */
    final void save() {

        KeyboardUtils.hideKeyboard(this, null);

        // An empty string means valid, so only a non-empty message stops the save.
        String error = validateAmount();
        if (error != null && error.length() > 0) {
            showSnackbar(error, Snackbar.LENGTH_LONG);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("sProjectId", projectId);
        // Example: an expense of 12.5 returns -12.5 and an income returns 12.5, the same signed
        // form that start accepts.
        if (type == MoneyType.expense) {
            intent.putExtra("fAmount", -amount);
        } else {
            intent.putExtra("fAmount", amount);
        }
        intent.putExtra("sConcept", concept);
        intent.putExtra("sCurrencyUnits", currencyUnits);

        // This is the only place a result is set. Leaving through the back dialog finishes with
        // the default cancelled result.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Build preference items.
     */
    private void buildItems() {
        // Clearing first keeps rows from being duplicated when the form is rebuilt.
        items.clear();

        // -- Money Income
        FormField field = new FormField(getString(R.string.money_income), "", FormField.FieldType.section);
        items.add(field);

        List<Option> options = new ArrayList<>();
        options.add(new Option(MoneyType.expense.toString(), getString(R.string.money_income_expense)));
        options.add(new Option(MoneyType.income.toString(), getString(R.string.money_income_income)));
        field = new FormField(getString(R.string.money_income_expense_or_income),
                getString(type == MoneyType.expense ? R.string.money_income_expense : R.string.money_income_income),
                options);
        field.callback = new MoneyIncomeTypeSetter(this);
        items.add(field);

        field = new FormField(getString(R.string.money_income_amount),
                String.valueOf(amount),
                currencyUnits);
        field.callback = new MoneyIncomeAmountSetter(this);
        items.add(field);

        field = new FormField(getString(R.string.money_income_concept), concept, FormField.FieldType.text);
        field.callback = new MoneyIncomeTextSetter(this);
        items.add(field);

        // Project
        List<Option> optionsProj = new ArrayList<>();
        // The empty value stands for no project. A null projectId is shown as "", so this option
        // is the one selected.
        optionsProj.add(new Option("", getString(R.string.none)));
        List<Project> projects = ProjectManager.getInstance().getProjects();
        for(Project project : projects) {
            // Each project's id serves as both the stored value and the label.
            optionsProj.add(new Option(project.getId(), project.getId()));
        }
        field = new FormField(getString(R.string.project),
                projectId != null ? projectId : "",
                optionsProj);
        field.callback = new MoneyIncomeSecondTextSetter(this);
        items.add(field);

        // Requires adapter, so setupViews must already have run.
        adapter.notifyDataSetChanged();
    }

    /**
     * Validate amount, can't be 0
     */
    final String validateAmount() {
        String error = "";
        // Exact float comparison: any non-zero value, however small, passes.
        if(amount==0)
            error = getString(R.string.money_income_error_amount_not_zero);
        // Besides returning the message, every call also refreshes the FAB state.
        updateSaveButton(error.length() == 0);
        return error;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_money_income);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // load arguments
        Bundle bundle = getIntent().getExtras();
        // Without extras every field keeps its Java default: amount 0, and type, concept and
        // currencyUnits all null.
        if(bundle!=null) {

            amount = bundle.getFloat("fAmount", 0f);
            concept = bundle.getString("sConcept", "");
            projectId = bundle.getString("sProjectId", null);
            currencyUnits = bundle.getString("sCurrencyUnits", AppSettings.getInstance().getCurrencySymbol());

            // A negative amount marks an expense, and zero counts as income.
            if (amount < 0) {
                type = MoneyType.expense;
                amount = amount * -1f;
            } else
                type = MoneyType.income;
        }

        // Setup
        items = new ArrayList<>();
        setupViews();
        buildItems();
        KeyboardUtils.hideKeyboard(this, null);

    }

    /**
     * The screen hosts no fragments.
     */
    @Override
    public android.support.v4.app.Fragment getCurrentFragment() {
        return null;
    }

    /**
     * Always asks for confirmation, even when nothing was edited.
     */
    @Override
    public void onBackPressed() {
        // ask for confirmation before leaving
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.changes_not_saved);
        builder.setMessage(R.string.leave_confirmation_changes_not_saved);
        builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
        builder.setPositiveButton(R.string.leave, new FinishDialogListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
