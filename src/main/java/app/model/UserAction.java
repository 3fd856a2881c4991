/*
 * Models one timestamped entry in a day's log: an action type plus an optional comment, a money
 * amount with units, and, for working actions, a project task. Instances are read from and written
 * to an XML Action element whose text is the enum name and whose attributes carry time, comment,
 * money and project and task ids. Both sides take the date format from AppSettings and format
 * money in US style, so reader and writer must stay in step. Task references are resolved through
 * ProjectManager, and for working actions the getters fall back to the default user task or
 * default project when no usable task is set. Static helpers map types to theme attributes, icons,
 * names and hint strings for the UI.
 */
package app.model;

import android.content.Context;
import android.util.Log;

import app.ViewUtils;
import app.settings.AppSettings;
import app.settings.ProjectManager;

import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

import jaldanor.studyTime.R;

@SuppressWarnings("WeakerAccess")
public class UserAction {

    /**
     * Constant names are exchanged through valueOf in the XML constructor and toString in
     * writeToXml, so element text that matches no constant sends the Node constructor into its
     * catch block.
     */
    public enum ActionType {
        // WARNING: Action names are used in XML file format. If changed, a new conversor MUST be written
        unknown,
        working,
        coffeTime,
        mealTime,
        traveling,
        doctor,
        sports,
        money_income,
        endDay
    }

    /**
     * Log tag shared by the XML reading and writing error messages.
     */
    private final String tag = "UserAction";

    private ActionType actionType;
    private String comment;
    private Date time;
    /**
     * Null means no money was recorded; getMoneyIncomeValue reads it as 0, and writeToXml then
     * omits both money attributes.
     */
    private Float moneyIncome;
    private String moneyIncomeUnits;
    /**
     * Only meaningful for working actions: setActionType clears it for other types, and getTask
     * ignores it for them.
     */
    private Task task;

    /***
     * Constructor
     *
     * @param time Time associated with this instance
     * @param type Action type for the instance
     */
    public UserAction(Date time, ActionType type) {
        super();
        this.time = new Date(time.getTime()); // defensive copy of the given date
        actionType = type;
        task = null;
        comment = "";
    }

    /***
     * Load construction from node into a xml file
     *
     * @param action XML node with the data
     */
    public UserAction(Node action) {
        super();
        try {
            // Uses the same AppSettings formatter as writeToXml, so a time written there parses
            // back here.
            DateFormat df = AppSettings.getInstance().createDateFormat();

            // The element's first child text is the enum name. A missing child or an unknown name
            // throws and jumps to the catch block, leaving every field not yet set as null;
            // getComment and getTask tolerate that.
            actionType = Enum.valueOf(ActionType.class, action.getFirstChild().getNodeValue());
            time = df.parse(action.getAttributes().getNamedItem("time").getNodeValue());
            Node auxComment = action.getAttributes().getNamedItem("comment");
            if (auxComment != null) {
                comment = auxComment.getNodeValue();
            } else {
                comment = "";
            }

            task = null;
            Node projectAttr = action.getAttributes().getNamedItem("idProject");
            Node taskAttr = action.getAttributes().getNamedItem("idTask");
            // A task is looked up only when both ids are present and the project exists. Otherwise
            // the action keeps no task, and getTask then gives working actions the default user
            // task.
            if (taskAttr != null && projectAttr != null) {
                Project selectedProject = ProjectManager.getInstance().getProject(projectAttr.getNodeValue());
                if (selectedProject != null) {
                    task = selectedProject.getTaskById(taskAttr.getNodeValue());
                }
            }

            Node money = action.getAttributes().getNamedItem("moneyIncome");
            if (money != null) {
                String numString = money.getNodeValue();
                try {
                    // US format matches the Locale.US "%f" text that writeToXml emits, so
                    // "12.500000" parses to 12.5 whatever the device locale; an unparsable value
                    // just leaves the amount null.
                    NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
                    Number n = format.parse(numString);
                    moneyIncome = (float) n.doubleValue();
                } catch (ParseException e) {
                    moneyIncome = null;
                }
            } else {
                moneyIncome = null;
            }

            auxComment = action.getAttributes().getNamedItem("moneyIncomeUnits");
            if (auxComment != null) {
                moneyIncomeUnits = auxComment.getNodeValue();
            } else {
                moneyIncomeUnits = null;
            }
        } catch (Exception e) {
            // if parsing fails, read the time in the old numeric format
            if (time == null) {
                // A time the formatter could not parse is retried as a plain millisecond count, so
                // "0" gives the epoch. If this also fails, its exception leaves the constructor. A
                // time that parsed before a later failure is kept.
                time = new Date(java.lang.Long.valueOf(
                        action.getAttributes().getNamedItem("time").getNodeValue()));
            }
            Log.e(tag, String.format("UserAccion(): Excepcion: %s", e.getMessage()));
        }
    }

    /**
     * Resolves the themed color associated with a UserAction type used by UI
     */
    public static int getActionThemedColor(Context context, ActionType actionType) {
        // Picks the attribute for the type and resolves it against the context's theme; unknown,
        // working and money_income all get working_dark through the default branch.
        int colorAttrId;
        switch (actionType) {
            case coffeTime:
                colorAttrId = R.attr.coffeeTime_dark;
                break;
            case mealTime:
                colorAttrId = R.attr.mealTime_dark;
                break;
            case sports:
                colorAttrId = R.attr.sports_dark;
                break;
            case doctor:
                colorAttrId = R.attr.doctor_dark;
                break;
            case traveling:
                colorAttrId = R.attr.travels_dark;
                break;
            case endDay:
                colorAttrId = R.attr.estimatedEndDay_dark;
                break;
            case working:
            default:
                colorAttrId = R.attr.working_dark;
                break;
        }
        return ViewUtils.resolveThemeAttribute(context, colorAttrId);
    }

    /**
     * The icon choice is delegated entirely to AppSettings.
     */
    public static int getIconRes( ActionType actionType) {
        return AppSettings.getInstance().getIconRes(actionType);
    }

    public static String getCommentHint(Context context) {
        // A char plus a String concatenates, so the result is the resource text wrapped in dashes.
        return '-' + context.getString(R.string.insertComment) + '-';
    }

    public static String getActionName(Context c, ActionType actionType) {
        return AppSettings.getInstance().getActionName(actionType, c);
    }

    /**
     * Returns the raw attribute id without resolving it against a theme, unlike
     * getActionThemedColor; any type without its own case gets working_dark.
     */
    public static int getActionAttr(ActionType actionType) {
        int color;
        switch (actionType) {
            case coffeTime:
                color = R.attr.coffeeTime_dark;
                break;
            case mealTime:
                color = R.attr.mealTime_dark;
                break;
            case sports:
                color = R.attr.sports_dark;
                break;
            case doctor:
                color = R.attr.doctor_dark;
                break;
            case traveling:
                color = R.attr.travels_dark;
                break;
            case working:
            default:
                color = R.attr.working_dark;
                break;
        }
        return color;
    }

    public int getActionAttr() {
        return UserAction.getActionAttr(actionType);
    }

    public static String getMoneyHint(Context context) {
        return '-' + context.getString(R.string.insert_money_income) + '-';
    }

    public static String getTaskHint(Context context) {
        return '<' + context.getString(R.string.selectProyectTask) + '>';
    }

    /**
     * With the pick-task setting on, a working action is titled by its task, or by the task hint
     * when there is no task or only the default user task. Every other case shows the comment, and
     * falls back to getDefaultName when the comment is empty.
     */
    public String getDisplayName(Context context) {
        String result = "";
        if (AppSettings.getInstance().isPickTaskNewAction() &&
                actionType == ActionType.working) {
            if (this.task != null && !this.task.equals(ProjectManager.getInstance().getDefaultUser())) {
                result = buildDisplayTitle();
            } else {
                result = getTaskHint(context);
            }
        } else {
            result = getComment();
            if (result == null || result.isEmpty()) {
                result = getDefaultName(context);
            }
        }

        return result == null ? "" : result;
    }

    private String buildDisplayTitle() { // "WK-1  Project X"
        Task task = getTask();
        String jira = task.getJiraTask();
        String result;

        // With jira "AB-2" equal to the task id and description "Setup", the result is "AB-2
        // Setup". With jira "AB-2" and task id "T7", it is "AB-2  T7". With no jira, project "P1"
        // and task "T7", it is "P1 / T7".
        if (jira != null && jira.length() > 0) {
            if (task.getTaskId().equals(jira)) {
                String desc = task.getDescription();
                if (desc != null && desc.length() > 0) {
                    result = String.format("%s  %s", jira, desc);
                } else {
                    // Without a description only the id is shown; getTaskId reads the field, not
                    // the local task.
                    result = String.format("%s", getTaskId());
                }
            } else {
                result = String.format("%s  %s", jira, getTaskId());
            }
        } else {
            result = String.format("%s / %s", getProjectId(), getTaskId());
        }

        return result;
    }

    /**
     * Returns the icon resource from AppSettings, the same value that getIconRes gives.
     */
    public int getColor() {
        return getIconRes(actionType);
    }

    public int getThemedColor(Context context) {
        return getActionThemedColor(context, actionType);
    }

    /**
     * The constructor copies the time, so the clone's date is independent; the task is the same
     * object, while the comment and money are immutable values.
     */
    @Override
    public UserAction clone() {
        UserAction newAction = new UserAction(time, actionType);
        newAction.setTask(task);
        newAction.setComment(comment);
        newAction.setMoney(moneyIncome, moneyIncomeUnits);
        return newAction;
    }

    public String getComment() {
        return comment == null ? "" : comment;
    }

    public String getDefaultName(Context context) {
        return AppSettings.getInstance().isPickTaskNewAction() &&
                actionType == ActionType.working ?
                getTaskHint(context) :
                actionType == ActionType.money_income ?
                        getMoneyHint(context) :
                        getCommentHint(context);
    }


    public void setTask(Task t) {
        task = t;
    }

    /**
     * Keeps the rule that only working actions hold a task by dropping it for any other type.
     */
    protected void setActionType(ActionType type) {
        actionType = type;
        if (actionType != ActionType.working) {
            task = null;
        }
    }

    public void setMoney(Float candidate, String units) {
        moneyIncome = candidate;
        moneyIncomeUnits = units;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Stores the given Date itself rather than copying it as the constructor does, so later
     * changes to that Date show here.
     */
    public void setTime(Date time) {
        this.time = time;
    }

    public Date getTime() {
        return time;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UserAction) {
            UserAction otherAction = (UserAction) obj;

            Task thisTask = getTask();
            Task otherTask = otherAction.getTask();

            // Type, time, comment, money value, units and effective task must all match. A null
            // amount equals 0, null strings equal empty ones, and tasks are compared as getTask
            // returns them, so an unset task and a dirty task both count as the default user task.
            // A null time on this side gives false.
            return (actionType.compareTo(otherAction.getActionType()) == 0) &&
                    time != null && (time.compareTo(otherAction.getTime()) == 0 &&
                    getComment().equals(otherAction.getComment()) &&
                    getMoneyIncomeValue() == otherAction.getMoneyIncomeValue() &&
                    getMoneyUnits().equals(otherAction.getMoneyUnits()) &&
                    (thisTask == otherTask || (thisTask != null && thisTask.equals(otherTask))));
        }
        return false;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public String getLabel(Context context) {
        return getActionName(context, actionType);
    }

    public Float getMoneyIncome() {
        return moneyIncome;
    }

    /**
     * A null amount reads as 0.0, so a missing amount and an explicit 0 compare equal in equals
     * and isSameAs.
     */
    public float getMoneyIncomeValue() {
        return moneyIncome != null ? moneyIncome : 0.0f;
    }

    public String getMoneyIncomeUnits() {
        return moneyIncomeUnits;
    }

    /**
     * Gives null units as an empty string so comparisons need no null checks.
     */
    public String getMoneyUnits() {
        return moneyIncomeUnits == null ? "" : moneyIncomeUnits;
    }

    /**
     * A dirty task is treated like no task and yields "" instead of its project id.
     */
    public String getProjectId() {
        if (task == null || task.isDirty()) return "";
        return task.getProjectId();
    }

    public String getTaskId() {
        if (task == null || task.isDirty()) return "";
        return task.getTaskId();
    }

    /**
     * A non-dirty task gives its own project. A working action without one falls back to the
     * default project, and other types give null.
     */
    public Project getProject() {
        Task t = getTask();
        if (t != null && !t.isDirty()) return t.getProject();
        if (ActionType.working == actionType) return ProjectManager.getInstance().getDefaultProject();
        return null;
    }

    /**
     * A working action never gets null here, because a missing or dirty task is replaced by the
     * default user task; other types always get null, whatever the field holds.
     */
    public Task getTask() {
        if (ActionType.working == actionType) {
            return task != null && !task.isDirty() ? task : ProjectManager.getInstance().getDefaultUser();
        }
        return null;
    }

    public Calendar getCalendar() {
        // Gives a fresh Calendar in the default time zone, so changing it does not touch this
        // action.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        return calendar;
    }

    @Override
    public String toString() {
        // Display text only, in the device locale; this is not the XML format.
        DateFormat formatter = new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()); // NON-NLS
        return String.format("%s  ->  %s", formatter.format(time), actionType.toString());
    }

    /***
     * Save to XML the user action
     *
     * @param writer XML serializer for the action
     */
    public void writeToXml(XmlSerializer writer) throws IOException {
        // WARNING. Don't edit unless you want to build a converter from old behavior
        writer.startTag("", "Action"); // NON-NLS
        // Attribute writing sits in a try so the Action end tag is still written if formatting
        // fails, which keeps the document well formed.
        try {
            DateFormat formatter = AppSettings.getInstance().createDateFormat();
            writer.attribute("", "time", formatter.format(time)); // NON-NLS
            writer.attribute("", "comment", comment); // NON-NLS
            if (moneyIncome != null) {
                // Money attributes are written only when an amount is set, and the units default
                // to an empty string.
                writer.attribute("", "moneyIncome", String.format(Locale.US, "%f", moneyIncome)); // NON-NLS
                writer.attribute("", "moneyIncomeUnits", moneyIncomeUnits != null ? moneyIncomeUnits : ""); // NON-NLS
            }
            // Dirty tasks are not written, so reading the file back leaves such an action without
            // a task.
            if (task != null && !task.isDirty()) {
                writer.attribute("", "idProject", task.getProjectId());
                writer.attribute("", "idTask", task.getTaskId());
            }
            // The enum name becomes the element text, which the Node constructor reads back as the
            // first child.
            writer.text(actionType.toString());
        } catch (Exception e) {
            Log.e(tag, String.format("toXmlFile(): Excepcion: %s", e.getMessage()));
        }
        writer.endTag("", "Action"); // NON-NLS
    }

    /**
     * Same comparison as equals except that time is ignored, so two actions logged at different
     * moments can still match.
     */
    public boolean isSameAs(UserAction o) {
        Task thisTask = getTask();
        Task otherTask = o.getTask();

        return (actionType.compareTo(o.getActionType()) == 0) &&
                getComment().equals(o.getComment()) &&
                getMoneyIncomeValue() == o.getMoneyIncomeValue() &&
                getMoneyUnits().equals(o.getMoneyUnits()) &&
                (thisTask == otherTask || (thisTask != null && thisTask.equals(otherTask)));
    }
}
