/*
 * Turns working-day data into delimited text and exports it either as a five-sheet xlsx workbook
 * shared by email or as one text export. Header helpers build each title row, and every ended
 * WorkedDay from WorkedTimeStore appends its own row through buildDateRow or buildEventRow, called
 * with the same flags as its header. exportExcel assembles the sheet strings for writeExcelFile,
 * which copies a template into the shared folder, fills one sheet per non-empty string through
 * ExcelExporter and shares the file. exportTextFile passes one header plus day rows to
 * ExcelExporter.exportData.
 */
package app.settings;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jaldanor.studyTime.R;

import app.model.WorkedDay;
import app.report.DialogHelper;
import app.AnalyticsHelper;
import app.ExcelExporter;
import app.ShareHelper;

public class DataExporter {

    private static DataExporter instance;

    private  static final String TAG = "G";

    private DataExporter()
    {
    }

    public static DataExporter getInstance()
    {
        // Double-checked creation: the lock, taken on WorkedTimeStore.class, is entered only while
        // instance is null, and the inner check stops a thread that waited for the lock from
        // building a second instance.
        if (instance == null) {
            synchronized (WorkedTimeStore.class)
            {
                if (instance == null)
                    instance = new DataExporter();
            }
        }
        return instance;
    }


    /**
     * Each chosen label is appended after a separator and substring(1) then cuts the first one, so
     * with ';' and both flags ';<started>;<finished>' becomes '<started>;<finished>'. At least one
     * flag must be true: with none, txt is empty and substring(1) throws
     * StringIndexOutOfBoundsException.
     */
    private String buildStartFinishLabel(boolean showStart, boolean showFinish, char separator, Activity activity){
        String txt = "";
        if (showStart)
            txt += separator + activity.getString(R.string.dayStarted);
        if (showFinish)
            txt += separator + activity.getString(R.string.finished);
        return txt.substring(1);
    }

    /**
     * Header for the ProjectManager report sheets; with no leading date title, the text begins
     * with a separator. showFirstTaskInfo orders the ID columns around phase: true gives task ID,
     * phase, project ID; false gives project ID, phase, task ID.
     */
    private String buildProjectTaskHeader(boolean showProject, boolean showPhase, boolean showTask,
                                          boolean showTimeWorked, boolean showOvertime, boolean showMoney,
                                         boolean showMoneyHour, char separator,  Activity activity, boolean showFirstTaskInfo)
    {
        String txt = "";
        if (showFirstTaskInfo) {
            if (showTask)
                txt += separator + activity.getString(R.string.task) + " " + activity.getString(R.string.id);
        }
        else {
            if (showProject)
                txt += separator + activity.getString(R.string.project) + " " + activity.getString(R.string.id);
        }
        if (showPhase)
            txt += separator + activity.getString(R.string.fase);
        if (showFirstTaskInfo) {
            if (showProject)
                txt += separator + activity.getString(R.string.project) + " " + activity.getString(R.string.id);
        }
        else {
            if (showTask)
                txt += separator + activity.getString(R.string.task) + " " + activity.getString(R.string.id);
        }
        if (showTimeWorked)
            txt += separator + activity.getString(R.string.timeWorked) + " (h)";
        if (showOvertime)
            txt += separator + activity.getString(R.string.overtime) + " (h)";
        if (showMoney)
            txt += separator + activity.getString(R.string.moneyEarned) + " (" + AppSettings.getInstance().getCurrencyCode() + ")";
        if (showMoneyHour)
            txt += separator + activity.getString(R.string.price) + " (" + AppSettings.getInstance().getCurrencyCode() + "/h)";
        txt += "\n";
        return txt;
    }

    /**
     * Columns come in a fixed order: date, day type, time, time worked, target time, rested
     * allowance, project ID, phase, task ID, overtime, money, price, start and finish, then the
     * break columns. showPhase and showTargetTime sit after separator in the parameter list.
     */
    private String buildDateHeaderRow(boolean showTimes, boolean showProject, boolean showTask,
                                             boolean showTimeWorked, boolean showOvertime, boolean showMoney,
                                             boolean showPrice, char separator, boolean showPhase,
                                             boolean showTargetTime, Activity activity,
                                             boolean showStart, boolean showBreak)
    {
        String txt = activity.getString(R.string.date);
        // The day-type column appears only when no project, phase or task column is shown, as in
        // exportExcel's second sheet.
        if (!showProject && !showPhase && !showTask)
            txt += separator + activity.getString(R.string.select_type_day);
        if (showTimes)
            txt += separator + activity.getString(R.string.time);
        if (showTimeWorked)
            txt += separator + activity.getString(R.string.timeWorked) + " (h)";
        if (showTargetTime)
            txt += separator + activity.getString(R.string.targetWorkedTime) + " (h)";
        // The rested-allowance column needs that same condition plus a getRestedAsWorked() value
        // above zero, so a zero setting drops it.
        if (!showProject && !showPhase && !showTask)
            if (AppSettings.getInstance().getRestedAsWorked() > 0)
                txt += separator + activity.getString(R.string.restedAllowed_export);
        if (showProject)
            txt += separator + activity.getString(R.string.project) + " " + activity.getString(R.string.id);
        if (showPhase)
            txt += separator + activity.getString(R.string.fase);
        if (showTask)
            txt += separator + activity.getString(R.string.task) + " " + activity.getString(R.string.id);
        if (showOvertime)
            txt += separator + activity.getString(R.string.overtime) + " (h)";
        if (showMoney)
            txt += separator + activity.getString(R.string.moneyEarned) + " (" + AppSettings.getInstance().getCurrencyCode() + ")";
        if (showPrice)
            txt += separator + activity.getString(R.string.price) + " (" + AppSettings.getInstance().getCurrencyCode() + "/h)";
        // Both helpers get every flag true, so their empty case cannot occur, and each has already
        // cut its own leading separator, leaving exactly one before the labels.
        if (showStart)
            txt += separator + buildStartFinishLabel(true, true, separator, activity);
        if (showBreak)
            txt += separator + buildBreakLabel(true, true, true, true, true, separator, activity);
        txt += "\n";
        return txt;
    }

    /**
     * Events sheet header: date, then times, events, comment, project ID, phase, task ID and
     * income, each only when its flag is set. activity comes before separator here, unlike
     * buildDateHeaderRow.
     */
    private String buildEventHeaderRow(boolean showTimes, boolean showEvents, boolean showProject,
                                           boolean showTask, boolean showPhase, boolean showMoneyIncome,
                                           boolean showComment, Activity activity, char separator)
    {
        String txt = activity.getString(R.string.date);
        if (showTimes)
            txt += separator + activity.getString(R.string.times);
        if (showEvents)
            txt += separator + activity.getString(R.string.TodayEvents);
        if (showComment)
            txt += separator + activity.getString(R.string.comment);
        if (showProject)
            txt += separator + activity.getString(R.string.project) + " " + activity.getString(R.string.id);
        if (showPhase)
            txt += separator + activity.getString(R.string.fase);
        if (showTask)
            txt += separator + activity.getString(R.string.task) + " " + activity.getString(R.string.id);
        if (showMoneyIncome)
            txt += separator + activity.getString(R.string.money_income_income) + " (" + AppSettings.getInstance().getCurrencyCode() + ")";
        txt += "\n";
        return txt;
    }

    /**
     * Returns true only when the template copy succeeded, at least one sheet was written and
     * ShareHelper reported success; any exception is logged, passed to AnalyticsHelper and gives
     * false.
     */
    private boolean writeExcelFile(Activity activity, List<String> sheets, Date initialDate, Date endDate, char separator){
        boolean resultOk = false;
        boolean compatibilityWithOldPhones = false;
        // Below API 21 a separate template and the writeXlsInfo writer replace the xlsx ones.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            compatibilityWithOldPhones = true;

        //filename date format  yyyyMMdd
        SimpleDateFormat migratedFormatDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // The name joins the app name, spaces turned to underscores, and the two formatted dates,
        // e.g. <App_Name>_<start>_<end>.xlsx, so exporting the same range again reuses and
        // overwrites the same file.
        String filePath = String.format(Locale.getDefault(), "%s_%s_%s.xlsx", activity.getString(R.string.app_name).replace(' ','_'), migratedFormatDate.format(initialDate), migratedFormatDate.format(endDate));
        try {
            // Copies the template from resources to output
            InputStream in = activity.getResources().openRawResource(compatibilityWithOldPhones? R.raw.export_template_android4 : R.raw.export_template);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                int read;
                byte[] data = new byte[1024];
                // Copies the raw template into memory in 1024-byte chunks; read returns -1 at end
                // of stream, and only the bytes actually read are written.
                while ((read = in.read(data, 0, data.length)) != -1)
                    buffer.write(data, 0, read);
            } finally {
                in.close();
            }
            byte[] dataBytes = buffer.toByteArray();
            String exportDirectory = AppSettings.getInstance().getSharedFolderPath(activity);
            File destResultFile = new File(exportDirectory+ File.separator +filePath);
            if (!destResultFile.getParentFile().exists()){
                destResultFile.getParentFile().mkdirs();
            }
            if (!destResultFile.exists()) {
                destResultFile.createNewFile();
            }
            // Opening with append false truncates any older content of an existing file before the
            // template bytes go in.
            FileOutputStream out = new FileOutputStream(destResultFile, false);
            try {
                out.write(dataBytes);
            } finally {
                out.close();
            }

            int firstIndex = (compatibilityWithOldPhones) ? 0: 2; // start index passed to the writer: 0 for API < 21, 2 otherwise
            // cont advances only after a successful write, so skipped or failed sheets use no
            // index. With firstIndex 2 and five sheets where the third fails: writes at 2 and 3,
            // the failure is tried at 4, the fourth and fifth go to 4 and 5, and cont ends at 6.
            int cont = firstIndex;
            for (String sheetText : sheets) {
                if (sheetText != null && sheetText.length() > 0) {
                    boolean success = (compatibilityWithOldPhones)
                            ? ExcelExporter.writeXlsInfo(activity, destResultFile, sheetText, separator, cont, "_##_")
                            : ExcelExporter.writeXlsxInfo(activity, destResultFile, sheetText, separator, cont, "_##_");
                    if (success) cont++;
                }
            }
            // If no sheet was written, the template copy stays on disk and false is returned
            // without sharing.
            if (cont > firstIndex) {
                String importMail = String.format(Locale.getDefault(), "%s_%s_%s_%s", activity.getString(R.string.app_name), activity.getString(R.string.Inform), migratedFormatDate.format(initialDate), migratedFormatDate.format(endDate));
                resultOk = shareExcelFile(importMail, "application/vnd.ms-excel", destResultFile, activity);
            }

        }
        catch (Exception e){
            Log.e(TAG, "exportDataExcelFile() ERROR " + e.getMessage());
            AnalyticsHelper.logException("exportDataExcelFile", e);
        }
        return resultOk;
    }


    /**
     * Returns ShareHelper's result; on false it also shows a message dialog built from the
     * shareData and no_compatible_app_to_share strings.
     */
    private boolean shareExcelFile(String tittleInform, String messageInform, File file, Activity activity){
        boolean dataShared = true;
        if (!ShareHelper.shareFileByEmail(tittleInform, messageInform, file, activity)) {
            DialogHelper.showMessageRes(R.string.shareData, R.string.no_compatible_app_to_share, activity);
            dataShared = false;
        }
        return dataShared;
    }

    /**
     * Break columns in the order coffee, lunch, traveling, doctor, sports, each suffixed '(h)'
     * with no space. The leading separator is cut with substring(1), so at least one flag must be
     * true or the call throws.
     */
    public String buildBreakLabel(boolean showCoffee, boolean showLunch, boolean showTraveling,
                                          boolean showDoctor, boolean showSports, char separator, Activity activity){
        String txt = "";
        if (showCoffee)
            txt += separator + activity.getString(R.string.coffee) + "(h)";
        if (showLunch)
            txt += separator + activity.getString(R.string.lunch) + "(h)";
        if (showTraveling)
            txt += separator + activity.getString(R.string.traveling) + "(h)";
        if (showDoctor)
            txt += separator + activity.getString(R.string.doctor) + "(h)";
        if (showSports)
            txt += separator + activity.getString(R.string.sports) + "(h)";
        return txt.substring(1);
    }

    /**
     * Every column flag is fixed to true, so the caller only picks the separator; returns false,
     * writing nothing, when the range holds no ended day.
     */
    public boolean exportExcel(Activity activity, Date initialDate, Date finalDate, char separator) {
        boolean resultOk = false;
        List<String> excelCombinedData = new ArrayList<>(4);
        boolean showTimes=true, showEvents=true, showProject=true, showPhase=true, showTask=true;
        boolean showTimeWorked=true, showOvertime=true, showMoney=true, showPrice=true;

        // Sheet one shows project, phase and task columns, which removes the day-type and rested
        // columns, and has no start or break columns.
        String sheetDayTimes = buildDateHeaderRow(showTimes, showProject, showTask, showTimeWorked, showOvertime, showMoney, showPrice, separator, showPhase, true, activity, false, false);
        // Sheet two drops time, project, phase and task, which brings in the day-type and possibly
        // the rested column, and adds start, finish and break columns.
        String sheetDayTimes_II = buildDateHeaderRow(false, false, false, showTimeWorked, showOvertime, showMoney, showPrice, separator, false, true, activity, true, true);
        String sheetDayEvents = buildEventHeaderRow(showTimes, showEvents, showProject, showTask, showPhase, true, true, activity, separator);
        List<WorkedDay> daysToList = WorkedTimeStore.getInstance().getWorkedDays(initialDate, finalDate);

        boolean daysFound = false;
        for (WorkedDay dayToList : daysToList) {
            // Null entries and days whose isEndOfDay() is false add no row to any of the three
            // day-based sheets.
            if (dayToList != null) {
                if (dayToList.isEndOfDay()) {
                    sheetDayTimes += dayToList.buildDateRow(showTimes, showProject, showTask, showTimeWorked, showOvertime,
                            showMoney, showPrice, separator, showPhase, true, activity, false, false);
                    sheetDayTimes_II += dayToList.buildDateRow(false, false, false, showTimeWorked, showOvertime,
                            showMoney, showPrice, separator, false, true, activity, true, true);
                    sheetDayEvents += dayToList.buildEventRow(showTimes, showEvents, showProject, showTask, showPhase, true, true, activity, separator);
                    daysFound = true;
                }
            }
        }

        // List order decides the index each sheet is written at: day times, day times II, project
        // management, project cost, events.
        excelCombinedData.add(sheetDayTimes);
        excelCombinedData.add(sheetDayTimes_II);
        boolean showFirstTaskInfo=true;
        boolean showTimeWorkTask=true, showMoneyTask=true, showMoneyHourTask=true, showFirstTaskInfoFalse=false;
        // The project management sheet puts the task ID first and omits overtime; buildReport
        // receives the whole getWorkedDays list, not just the ended days used above.
        String sheetProManageData = buildProjectTaskHeader(true, true, true, showTimeWorkTask, false, showMoneyTask, showMoneyHourTask, separator, activity, showFirstTaskInfo) + ProjectManager.getInstance().buildReport(daysToList, true, true,true, showTimeWorkTask, false, showMoneyTask, showMoneyHourTask, separator, activity);
        String sheetProCost = buildProjectTaskHeader(true,false,false, true, true, true, true, separator, activity, showFirstTaskInfoFalse) + ProjectManager.getInstance().buildReport(daysToList, true, false,false, true, true, true, true, separator, activity);
        excelCombinedData.add(sheetProManageData);
        excelCombinedData.add(sheetProCost);
        excelCombinedData.add(sheetDayEvents);

        // Only the day loop sets daysFound, so project data alone never produces a file.
        if (daysFound)
            resultOk = writeExcelFile(activity, excelCombinedData, initialDate, finalDate, separator);
        return resultOk;
    }

    /**
     * Caller chooses the columns; start, finish and break columns are always off. Nothing here
     * catches exceptions, so any thrown while reading days or exporting reaches the caller.
     */
    public boolean exportTextFile(Date initialDate, Date finalDate, boolean showTimes, boolean showProject, boolean showTask,
                                  boolean showTimeWorked, boolean showOvertime, boolean showMoney,
                                  boolean showMoneyHour, char separatorToCSV, boolean showPhase, boolean showTargetTime,
                                  Activity activity) throws  Exception
    {
        String header = buildDateHeaderRow(showTimes, showProject, showTask, showTimeWorked, showOvertime, showMoney, showMoneyHour, separatorToCSV, showPhase, showTargetTime, activity, false, false);
        String exportData = "";
        List<WorkedDay> daysToList = WorkedTimeStore.getInstance().getWorkedDays(initialDate, finalDate);
        for (WorkedDay dayToList : daysToList) {
            if (dayToList != null) {
                if (dayToList.isEndOfDay()) {
                    exportData += dayToList.buildDateRow(showTimes, showProject, showTask,
                            showTimeWorked, showOvertime, showMoney,
                            showMoneyHour, separatorToCSV, showPhase, showTargetTime, activity, false, false);
                }
            }
        }
        // With no ended day the exporter is never called and false comes back; a header alone is
        // never written.
        if (exportData.length() > 0) {
            return ExcelExporter.exportData(activity, header + exportData, initialDate, finalDate, AppSettings.getInstance().getSharedFolderPath(activity));
        }
        else {
            return false;
        }

    }

}
