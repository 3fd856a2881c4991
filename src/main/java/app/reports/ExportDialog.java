/*
 * Dialog in which the user picks a date range, the columns to include and an output format (csv,
 * excel or jira), then confirms at the cost of a coin. The range arrives as epoch millis in the
 * arguments and is read in onCreateView, which inflates the layout, wires every control in
 * initViews, then selects excel and writes the date texts. Confirming checks the coin balance and
 * either uploads worklogs through ZalmeTecManager or runs ExportReportRunnable on a new thread.
 * Both paths show a loading dialog and receive this fragment, so they can read the dates,
 * separator and checkbox getters. Package-private fields stay open to the helper listeners created
 * in initViews.
 */
package app.reports;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.report.DialogHelper;
import app.settings.CoinsManager;
import app.zalmetec.ZalmeTecManager;
import app.NumberFormatter;
import jaldanor.studyTime.R;

public class ExportDialog extends android.support.v4.app.DialogFragment {
    static final String TAG = "L";
    /**
     * Views that belong only to the csv options: row label, row table, separator group and its
     * label. updateFormat shows them for csv and hides them for any other format.
     */
    private List<View> rowViews;
    private EditText fromDateEdit;
    private EditText untilDateEdit;
    /**
     * Range bounds, package-private so the date listeners and export helpers can reach them;
     * updateDateTexts redraws both.
     */
    Date startDate;
    Date endDate;
    /**
     * Field separator for csv output; initViews sets it to ';' and checks the matching radio
     * button.
     */
    char separator;
    private DateFormat dateFormat;
    private Button okButton;
    /**
     * updateFormat keeps these three in step and checks exactly one of them.
     */
    private RadioButton csvRadio;
    private RadioButton excelRadio;
    private RadioButton jiraRadio;

    CheckBox faseCheckBox;


    private CheckBox projectsCheckBox;

    CheckBox tasksCheckBox;
    CheckBox timeCheckBox;

    CheckBox priceCheckBox;


    private CheckBox targetTimeCheckBox;


    private enum ExportFormat {
        jira, csv, excel
    }

    /**
     * Stores both dates as epoch millis under dtInit and dtEnd; neither may be null, since getTime
     * is called on each.
     */
    public static ExportDialog newInstance(Date dtInit, Date dtEnd) {
        ExportDialog fragment = new ExportDialog();

        Bundle args = new Bundle();
        args.putLong("dtInit", dtInit.getTime());
        args.putLong("dtEnd", dtEnd.getTime());
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The one place a format takes effect: the radios, the csv-only rows and the confirm label all
     * follow from the argument.
     */
    private void updateFormat(ExportFormat exportFormat) {
        // Returns quietly when detached, because the labels below need a Context.
        if (getContext() == null) return;
        csvRadio.setChecked(exportFormat == ExportFormat.csv);
        excelRadio.setChecked(exportFormat == ExportFormat.excel);
        jiraRadio.setChecked(exportFormat == ExportFormat.jira);

        // All four csv-only views share one visibility, so choosing excel or jira hides the
        // separator group as well.
        final int visibility = exportFormat == ExportFormat.csv ? View.VISIBLE : View.GONE;
        for (View rowView : rowViews) {
            rowView.setVisibility(visibility);
        }

        String sendToEmailText = getContext().getString(R.string.sendByEmail);
        String sendToJiraText = getContext().getString(R.string.register_in_jira);
        // jira gets the register label; csv and excel both get the send-by-email label.
        String text = exportFormat == ExportFormat.jira ? sendToJiraText : sendToEmailText;

        // Outside the grace period the label gains the suffix " [-1 X]", where X is the coin
        // string, to show the cost before confirming.
        if (!CoinsManager.getInstance().isInGracePeriod()) {
            String coinsText = getContext().getString(R.string.coin);
            text += String.format(" [-1 %s]", coinsText);
        }

        okButton.setText(text);
    }

    /**
     * Opens a platform date picker preset to dtDate's year, month and day in the default time
     * zone; the chosen date goes only to listener, which must update the range itself.
     */
    void showDatePicker(Date dtDate, DatePickerDialog.OnDateSetListener listener) {
        if (getContext() == null) return;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dtDate);

        DatePickerDialog dialog = new DatePickerDialog(getContext(), listener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }


    private void initViews(View mainView) {
        rowViews = new ArrayList<>();
        rowViews.add(mainView.findViewById(R.id.ei_textViewRowsLabel));
        rowViews.add(mainView.findViewById(R.id.ei_tableLayoutRows));
        rowViews.add(mainView.findViewById(R.id.ei_RadioGroupRowSeparator));
        rowViews.add(mainView.findViewById(R.id.ei_textViewRowSeparator));

        NumberFormatter.decimalSeparator();
        // Fixed here, so the separator check below always lands on the first separator button.
        separator = ';';

        // Medium date style in the device locale, used by updateDateTexts.
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);


        fromDateEdit = (EditText) mainView.findViewById(R.id.ei_buttonDtFrom);
        untilDateEdit = (EditText) mainView.findViewById(R.id.ei_buttonDtUntil);

        priceCheckBox = (CheckBox) mainView.findViewById(R.id.ei_checkBoxPrice);
        projectsCheckBox = (CheckBox) mainView.findViewById(R.id.ei_checkBoxProjects);
        tasksCheckBox = (CheckBox) mainView.findViewById(R.id.ei_checkBoxTasks);
        timeCheckBox = (CheckBox) mainView.findViewById(R.id.ei_checkBoxTime);
        faseCheckBox = (CheckBox) mainView.findViewById(R.id.ei_checkBoxFase);
        targetTimeCheckBox = (CheckBox) mainView.findViewById(R.id.ei_checkBoxTargetTime);

        fromDateEdit.setOnClickListener(new StartDateClickListener(this));
        untilDateEdit.setOnClickListener(new EndDateClickListener(this));

        projectsCheckBox.setOnCheckedChangeListener(new FilterCheckedChangeListener(this));
        tasksCheckBox.setOnCheckedChangeListener(new CheckBoxToggleListener(this));

        // One listener serves all three format radios; any id other than the csv or jira button
        // falls back to excel.
        View.OnClickListener radioListener = v -> {
            ExportFormat exportFormat = ExportFormat.excel;
            switch (v.getId()) {
                case R.id.ei_radioButtonCSV:
                    exportFormat = ExportFormat.csv;
                    break;
                case R.id.ei_radioButtonJira:
                    exportFormat = ExportFormat.jira;
                    break;
            }
            updateFormat(exportFormat);
        };

        csvRadio = (RadioButton) mainView.findViewById(R.id.ei_radioButtonCSV);
        excelRadio = (RadioButton) mainView.findViewById(R.id.ei_radioButtonExcel);
        jiraRadio = (RadioButton) mainView.findViewById(R.id.ei_radioButtonJira);

        csvRadio.setOnClickListener(radioListener);
        excelRadio.setOnClickListener(radioListener);
        jiraRadio.setOnClickListener(radioListener);
        // When no jira accounts are counted the jira radio is hidden, so that format cannot be
        // chosen.
        int accountsQuantity = ZalmeTecManager.getInstance().countJiraAccounts(new WeakReference<Activity>(getActivity()));
        if (accountsQuantity == 0) {
            jiraRadio.setVisibility(View.GONE);
        }

        RadioGroup radioGroup = (RadioGroup) mainView.findViewById(R.id.ei_RadioGroupRowSeparator);

        int radioId = separator == ';' ? R.id.ei_radioButtonSeparator1 : R.id.ei_radioButtonSeparator2;
        RadioButton separatorRadioButton = (RadioButton) radioGroup.findViewById(radioId);
        separatorRadioButton.setChecked(true);

        // The listener is attached after the default check, so setting the default does not fire
        // it.
        radioGroup.setOnCheckedChangeListener(new SeparatorToggleListener(this));

        okButton = (Button) mainView.findViewById(R.id.button_ok);
        okButton.setOnClickListener(v -> onConfirm());

        mainView.findViewById(R.id.button_cancel).setOnClickListener(v -> dismissDialog());
    }

    private void exportInBackground() {
        if (getContext() == null) return;

        // Read here on the main thread, before the worker starts, because it looks up a radio
        // button in the view.
        final boolean isCsv = isCsvSelected();

        DialogHelper.showLoadingDialog(getContext());

        // The worker holds only a weak reference, so a running export does not keep a closed
        // activity alive.
        WeakReference<Activity> weakContext = new WeakReference<Activity>(getActivity());

        new Thread(new ExportReportRunnable(this, isCsv, weakContext)).start();


    }

    /**
     * getDialog is non-null only while the fragment is shown as a dialog; the cancel button and
     * the close image both come here.
     */
    final void dismissDialog() {
        getDialog().dismiss();
    }


    private void onConfirm() {
        // Returns when detached, because the no-coins message needs the activity.
        if (getActivity() == null) return;

        CoinsManager manager = CoinsManager.getInstance();

        // Only a positive balance lets the export go ahead; with zero or fewer coins the user gets
        // the how-to-get-coins message instead.
        if (manager.getCoins() > 0) {
            // false once the view is gone, which sends the flow to the file export.
            boolean toJira = isJiraSelected();
            if (toJira) {
                syncReport();
            } else {
                exportInBackground();
            }
        } else {
            DialogHelper.showMessageRes(R.string.noCoins, R.string.howGetCoins, getActivity());
        }
    }


    private void syncReport() {
        DialogHelper.showLoadingDialog(getContext());
        WeakReference<Activity> weakActivity = new WeakReference<Activity>(getActivity());
        // Uploads worklogs for startDate to endDate; the callback receives this fragment and the
        // same weak activity to finish the flow.
        ZalmeTecManager.getInstance().exportWorklogs(startDate, endDate, weakActivity, new WorklogUploadCallback(this, weakActivity));

    }

    final void updateDateTexts() {
        fromDateEdit.setText(dateFormat.format(startDate));
        untilDateEdit.setText(dateFormat.format(endDate));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow();
        return dialog;
    }

    /**
     * Datos
     */
    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * CheckBoxes
     */
    public Boolean getFaseChecked() {
        return faseCheckBox.isChecked();
    }

    public Boolean getMoneyEarnedChecked() {
        // Looked up by id on each call instead of being cached; returns false once the view has
        // been destroyed.
        if (getView() == null) return false;
        CheckBox checkBoxMoneyEarned = (CheckBox) getView().findViewById(R.id.ei_checkBoxMoneyEarned);
        return checkBoxMoneyEarned.isChecked();
    }

    public Boolean getOvertimeChecked() {
        if (getView() == null) return false;
        CheckBox checkBoxOvertime = (CheckBox) getView().findViewById(R.id.ei_checkBoxOvertime);
        return checkBoxOvertime.isChecked();
    }

    public Boolean getPriceChecked() {
        return priceCheckBox.isChecked();
    }

    public Boolean getProjectsChecked() {
        return projectsCheckBox.isChecked();
    }

    public Boolean getTargetTimeChecked() {
        return targetTimeCheckBox.isChecked();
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

        Bundle bundle = getArguments();

        // getArguments is null unless the fragment was made as in newInstance; a missing key reads
        // as 0, the epoch.
        startDate = new Date(bundle.getLong("dtInit"));
        endDate = new Date(bundle.getLong("dtEnd"));

        View showView = inflater.inflate(R.layout.view_export_inform, container, false);

        View exitButton = showView.findViewById(R.id.image_fragment_dialog_header_close);
        exitButton.setVisibility(View.VISIBLE);
        exitButton.setOnClickListener(v -> dismissDialog());

        TextView header = (TextView) showView.findViewById(R.id.text_fragment_dialog_header_title);
        header.setText(R.string.exportCsv);

        initViews(showView);

        // excel is the starting format, so the csv rows start hidden and the button shows the
        // email label.
        updateFormat(ExportFormat.excel);
        // Needs dateFormat and the edit fields from initViews, so it must come after that call.
        updateDateTexts();

        return showView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Get
     */
    public Boolean getPriceCheckedTasks() {
        // Returns the state of tasksCheckBox.
        return tasksCheckBox.isChecked();
    }

    public Boolean getTimeChecked() {
        return timeCheckBox.isChecked();
    }

    public Boolean getTimeWorkedChecked() {
        if (getView() == null) return false;
        CheckBox checkBoxTimeWorked = (CheckBox) getView().findViewById(R.id.ei_checkBoxTimeWorked);
        return checkBoxTimeWorked.isChecked();
    }

    public char getSeparator() {
        return separator;
    }

    /**
     * Reads the csv radio from the view on each call; false once the view is destroyed.
     */
    public boolean isCsvSelected() {
        if (getView() == null) return false;
        RadioButton radioButtonFileType = (RadioButton) getView().findViewById(R.id.ei_radioButtonCSV);
        return radioButtonFileType.isChecked();
    }


    public boolean isJiraSelected() {
        if (getView() == null) return false;
        RadioButton radioButtonFileType = (RadioButton) getView().findViewById(R.id.ei_radioButtonJira);
        return radioButtonFileType.isChecked();
    }
}
