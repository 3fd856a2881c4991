/*
 * Drives the screen that shows and edits one worked day. It loads a WorkedDay from
 * WorkedTimeStore, either the stored object itself or a clone when editing a copy, and turns list
 * callbacks, pickers and dialogs into changes on that day's UserActions. After each change it
 * calls publish, which notifies ObservableHolder observers and then rebuilds the WorkedDayView
 * chart and the RecyclerView list. The flags hasChanges, awaitingResult and pendingAction tie the
 * flow together: edits mark the day dirty, picker activities park the action being edited until
 * onResult, and canLeave or saveChanges write the day back. The constructor must run before
 * setRecyclerView or setMenuItem, because both read the loaded day or the change flag.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Observer;

import app.AdManager;
import app.AnalyticsHelper;
import app.CalendarHelper;
import app.DisplayHelper;
import app.NumberFormatter;
import app.ViewUtils;
import app.model.ActivityRecord;
import app.model.Project;
import app.model.Task;
import app.model.UserAction;
import app.model.UserAction.ActionType;
import app.model.WorkedDay;
import app.settings.AppSettings;
import app.settings.CoinsManager;
import app.settings.NfcActionParser;
import app.settings.NotificationHelper;
import app.settings.ProjectManager;
import app.settings.RemoteConfigManager;
import app.settings.TourManager;
import app.settings.WorkedTimeStore;
import app.theme.ThemeUtil;
import app.theme.adapter.ActionsAdapter;
import app.reports.AdsWillBeShownFragment;
import jaldanor.common.views.LinearLayoutManagerStopable;
import jaldanor.common.views.options.OptionItem;
import jaldanor.common.views.options.OptionListView;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.EditMoneyIncomeActivity;
import jaldanor.timeWorked.view.activities.MainActivity;
import jaldanor.timeWorked.view.activities.ProjectsSelectorActivity;
import jaldanor.timeWorked.view.custom.CommentCreationView;
import jaldanor.timeWorked.view.custom.DayEntry;
import jaldanor.timeWorked.view.custom.WorkedDayView;
import jaldanor.timeWorked.view.custom.WorkedDayView.SlotKind;
import jaldanor.timeWorked.view.custom.chart2.ChronoEntry;
import jaldanor.timeWorked.view.custom.chart2.LabelChronoEntry;
import jaldanor.timeWorked.view.custom.chart2.RunningChronoEntry;
import jaldanor.bralelio.service.WifiService;

/**
 * Receives the row events of ActionsAdapter (click, delete, options, new action, reset, time
 * editing) through ActionListener, and overrides publish and clearObservers from ObservableHolder
 * so that each notification also redraws the views and unregisters the store observers.
 */
@SuppressWarnings("SimplifiableIfStatement")
public
class DayEditPresenter
extends ObservableHolder
implements ActionsAdapter.ActionListener {
    /**
     * onResult switches on these two request codes to tell a project-picker result from a
     * money-income result; a result with any other code is ignored and nothing is published.
     */
    private static final int REQUEST_CODE_PROJECT_PICKER = 123;
    private static final int REQUEST_CODE_MONEY_INCOME = 345;
    static final String TAG = "Ya";
    /**
     * The day as held by WorkedTimeStore. day is the same object when not editing a copy, or a
     * clone of it otherwise; discardChanges rebuilds day from a fresh clone of baseDay.
     */
    WorkedDay baseDay;
    WorkedDay day;
    WeakReference<FragmentActivity> activityRef;
    /**
     * When true, day is a detached clone: single-action saves through saveAction are skipped,
     * addActionAt does not run the end-of-day extras, and saveChanges does not start
     * ShowDialogRunnable.
     */
    boolean editingCopy;
    /**
     * Changed only through setChangesMade, which keeps menuItem visibility equal to it.
     * saveChanges writes the day only while it is true.
     */
    boolean hasChanges;
    /**
     * Cleared each time showTimeEditor opens a time picker.
     */
    boolean dialogShowing;
    RecyclerView recyclerView;
    /**
     * Set to true when an edited time was rejected for lying in the future and the editor was
     * reopened, and back to false once a time is accepted.
     */
    boolean invalidTime = false;
    /**
     * True from the moment assignProject or editMoneyIncome starts a picker activity. canLeave
     * then returns true without saving; reloadDay clears it again.
     */
    private boolean awaitingResult;
    /**
     * Registered by loadDay with addSummaryObserver when the day is pending; dayObserver is
     * registered with addYearObserver otherwise. clearObservers removes both from the store.
     */
    private Observer actionObserver;
    private Observer dayObserver;
    private WorkedDayView workedDayView;
    private MenuItem menuItem;
    /**
     * The action a picker activity is editing. It is held weakly, so onResult returns without
     * change if it was collected; the project branch clears it after use.
     */
    private WeakReference<UserAction> pendingAction;
    /**
     * Backing list handed to the adapter. refreshAdapter refills this same instance instead of
     * replacing it, so the adapter keeps seeing its contents.
     */
    private List<UserAction> actions;
    private ActionsAdapter adapter;

    /**
     * Builds the presenter for aDate (null means today) and loads that day at once. aWorkedDayView
     * may be null; in that case only its styling here is skipped.
     */
    public
    DayEditPresenter (FragmentActivity aActivity,
                      Date aDate,
                      WorkedDayView aWorkedDayView,
                      boolean aEditingCopy) {
        super();
        // Must be assigned before loadDay, which reads it to choose between the stored day and a
        // clone and to decide whether the end-of-day dialog may appear.
        editingCopy = aEditingCopy;
        activityRef = new WeakReference<>(aActivity);
        awaitingResult = false;
        // Both observers are created before loadDay because loadDay registers one of them with the
        // store.
        dayObserver = new DateObserver(this, aDate);
        actionObserver = new ModelObserver(this);
        loadDay(aDate);

        workedDayView = aWorkedDayView;

        if (workedDayView != null) {
            Resources resources = activityRef.get().getResources();

            workedDayView.setColors2(ViewUtils.resolveThemeAttribute(aActivity, R.attr.card_background_light),
                    ViewUtils.resolveThemeAttribute(aActivity, R.attr.color_border_cards),
                    resources.getDimensionPixelSize(R.dimen.border_workedView_width),
                    resources.getDimensionPixelSize(R.dimen.border_workedView_radius));
            workedDayView.setDetailsLessIcons(R.drawable.ic_chart_mode_less, R.drawable.ic_chart_mode_less_press);
            workedDayView.setDetailsPlusIcons(R.drawable.ic_chart_mode_plus, R.drawable.ic_chart_mode_plus_press);
            // The click callback also receives the copy flag, so chart taps can behave differently
            // while editing a copy.
            workedDayView.setOnClicWorkedDayView(new WorkedDayViewCallback(DayEditPresenter.this, aEditingCopy));

            // Screen metrics are needed to turn the dp and sp minimums below into pixels for this
            // display.
            DisplayMetrics displaymetrics = new DisplayMetrics();

            aActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            // Minimum sizes for drawing the chart, given in dp (and one in sp) and converted for
            // the current density.
            workedDayView.setMinimums(
                    DisplayHelper.toPixels(54, displaymetrics),
                    DisplayHelper.toPixels(12, displaymetrics),
                    DisplayHelper.toScaledPixels(10, displaymetrics),
                    DisplayHelper.toPixels(20, displaymetrics)
            );
            workedDayView.setMinHeightToDrawDetails(DisplayHelper.toPixels(54, displaymetrics));
        }
    }

    /**
     * Opens a time picker for a new action of aType, preset to aHour:aMinutes. The picker result
     * goes through ShowTimePickerRunnable, which shares the same Calendar. When the day is empty
     * and the clock reads hour 4 or earlier (for example 02:30), a date picker is shown first so
     * the first action can be dated to the previous day; DateSetListener receives the runnable to
     * run after the date is chosen.
     */
    private
    void addActionWithPicker (int aMinutes,
                              int aHour,
                              ActionType aType) {
        final Calendar calendar = Calendar.getInstance();
        // - si estamos en el caso noche, se ajusta el calendario
        final boolean lNightTime = day.getActionCount() == 0
                                && calendar.get(Calendar.HOUR_OF_DAY) <= 4;
        // Orientation is passed along so the picker can pick a theme that fits landscape.
        final boolean lLandscapeMode = activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Runnable showTimePickerRunnable = new ShowTimePickerRunnable(this, lLandscapeMode, lNightTime, calendar, aType, aHour, aMinutes);

        // - o llamas al selector del día antes de seleccionar la hora
        if (lNightTime) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    activityRef.get(),
                    new DateSetListener(this, calendar, showTimePickerRunnable),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE)
            );

            // Limits the date picker to yesterday through now. The two adds cancel out, so the
            // shared calendar is back at its original instant when the listener and runnable later
            // read it. Any exception from the limits is only logged, and the dialog is still
            // shown.
            try {
                // poner limite por debajo = ayer
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                datePickerDialog.getDatePicker().setMinDate(calendar.getTime().getTime());
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                datePickerDialog.getDatePicker().setMaxDate(calendar.getTime().getTime());
            } catch (Exception e) {
                Log.e(TAG, "Error: " + e);
            }

            datePickerDialog.show();
        } else {
            // o llamas al selector de hora
            showTimePickerRunnable.run();
        }
    }

    /**
     * Accepts aTime for a new action only if it passes two checks, each allowing 59 s of slack. On
     * a pending day it may not lie in the future, and it may not be earlier than the day's last
     * action. On success it goes through addActionAt. On failure a toast explains why and the
     * picker reopens preset to the current clock time, not to the rejected time.
     */
    final
    void addActionIfValid (final ActionType aType,
                           final Calendar aTime) {
        Calendar calendar = Calendar.getInstance();
        // - añadir la nueva acción solo si la hora es válida
        boolean lAdded = false;
        // - una acción no puede estar en el futuro si el día está en progreso
        boolean lPendingDay = day.isPendingDay();
        // Seconds and milliseconds are dropped before comparing, so an action always lands on a
        // whole minute.
        aTime.set(Calendar.SECOND, 0);
        aTime.set(Calendar.MILLISECOND, 0);
        // now - aTime must exceed -59000 ms. At 10:00:30, a pick of 10:01 gives -30000 and passes,
        // while 10:02 gives -90000 and is rejected. Days that are not pending skip this check
        // entirely.
        if (calendar.getTimeInMillis() - aTime.getTimeInMillis() > -59 * 1000 || !lPendingDay) {
            // - la acción no puede ser anterior a la anterior
            if (day.getLastAction() != null) {
                Calendar calendarPrev = Calendar.getInstance();
                calendarPrev.setTime(day.getLastAction().getTime());
                // Same tolerance backwards: with the last action at 09:15:40, a pick of 09:15
                // gives -40000 ms and is still accepted.
                if (aTime.getTimeInMillis() - calendarPrev.getTimeInMillis() < -59 * 1000) {
                    String lStrPrevHour = activityRef.get().getString(R.string.TimePickedInvalid_LastUserAction);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    Toast.makeText(
                            activityRef.get(),
                            String.format("%s %s", lStrPrevHour, dateFormat.format(calendarPrev.getTime())),
                            Toast.LENGTH_LONG
                    ).show();
                } else {
                    addActionAt(aTime.getTime(), aType);
                    lAdded = true;
                }
            } else {
                addActionAt(aTime.getTime(), aType);
                lAdded = true;
            }
        } else {
            Toast.makeText(activityRef.get(), R.string.TimePickedInvalid_Actual, Toast.LENGTH_LONG).show();
        }

        // Any rejection loops back into the picker, so the user keeps choosing until a valid time
        // is given or the picker is dismissed.
        if (!lAdded) {
            addActionWithPicker(calendar.get(Calendar.MINUTE), calendar.get(Calendar.HOUR_OF_DAY), aType);
        }
    }

    /**
     * Applies a picked hour and minute to an existing action while keeping its date, then
     * validates and stores it through day.changeActionTime. For a money-income action without an
     * amount, the income editor opens next. For a working action, while new actions must pick a
     * task, a project is either set directly or asked for. A future time on a pending day is
     * refused and the editor reopens.
     */
    final
    void editActionTime (UserAction aAction,
                         int aHour,
                         int aMinutes,
                         int aActionIndex,
                         boolean aStartDragging) {
        // - se pone el segundo a 0
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(aAction.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, aHour);
        calendar.set(Calendar.MINUTE, aMinutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // - metemos como mínimo la fecha del día, salvo si es la primera acción,
        //   en cuyo caso puede ser del día anterior
        UserAction lAction = day.getActionAt(0);
        boolean lFirstAction = false;
        if (lAction != null) {
            lFirstAction = lAction.equals(aAction);
        }
        if (!lFirstAction) {
            clampToDay(calendar);
        }
        boolean lValidTime = true;
        // - no se puede poner una hora mayor que el actual
        if (day.isPendingDay()) {
            // The check runs on the clamped calendar, so a time shifted by clampToDay onto the
            // next day can be refused here as well.
            if (CalendarHelper.isTimeOfDayInFuture(calendar)) {
                Toast.makeText(activityRef.get(), R.string.noTimeGreaterTodayAllowed, Toast.LENGTH_LONG).show();
                lValidTime = false;
            }
        }
        if (lValidTime) {
            invalidTime = false;
            // When changeActionTime returns false, nothing is published and hasChanges stays as it
            // was.
            if (day.changeActionTime(aAction, calendar.getTime())) {
                // para abrir diag con el monto
                if (aAction.getActionType() == ActionType.money_income) {
                    if (aAction.getMoneyIncome() == null) {
                        editMoneyIncome(aAction);
                    }
                } else if (!aAction.getTaskId().equals("") && AppSettings.getInstance().isPickTaskNewAction()) {
                    if (aAction.getActionType() == ActionType.working) {
                        // - se usa el último proyecto del día o, si no hay, el último usado globalmente
                        Task lastProject;
                        lastProject = day.getLastProject();
                        // (si es el 'Sin proyecto' se ignora)
                        if (lastProject != null && lastProject.equals(ProjectManager.getInstance().getDefaultUser())) {
                            lastProject = null;
                        }
                        //   si no hay último en el día se pone el último usado globalmente
                        if (lastProject == null) {
                            lastProject = AppSettings.getInstance().getLastProject();
                        }
                        // - si la acción anterior es de trabajo (o no hay proyecto) se pide el proyecto
                        boolean lPreviousWorking = false;
                        UserAction lPrevAction = day.getPreviousAction();
                        if (lPrevAction != null) {
                            if (lPrevAction.getActionType() == ActionType.working) {
                                lPreviousWorking = true;
                            }
                        }
                        // A known project is assigned silently unless the previous action was also
                        // working. In that case, or when no project is known at all, the picker
                        // opens with lastProject preselected (it may be null).
                        if (lastProject != null && !lPreviousWorking) {
                            aAction.setTask(lastProject);
                        } else {
                            assignProject(aAction, lastProject);
                        }
                    }
                }
                // Published before setChangesMade, so observers see the new time while hasChanges
                // may still be false.
                publish(day);
                setChangesMade(true);
            }
        } else {
            invalidTime = true;
            showTimeEditor(aAction, aActionIndex, aStartDragging);
        }
    }

    /**
     * Changes an action's type and redraws. When the old type was unknown (an action just created
     * by addUnknownAction), the time editor follows at once with aStartDragging set, so a newly
     * typed action also gets a time chosen.
     */
    final
    void changeActionType (UserAction aAction,
                           int aActionIndex,
                           ActionType aNewType) {
        ActionType lOldType = aAction.getActionType();
        // Captured before day.changeActionType, because afterwards the action already carries the
        // new type.
        boolean lUserAction = lOldType == ActionType.unknown;

        day.changeActionType(aAction, aNewType);
        setChangesMade(true);
        publish(day);
        // - para unknow alertar con el diálogo de tiempo
        if (lUserAction) {
            showTimeEditor(aAction, aActionIndex, true);
        }
    }

    /**
     * Sets an action's comment. The action is written to storage at once only when day is the
     * stored object; a copy waits for a full save. The text also goes into the recent-items list
     * used for suggestions.
     */
    final
    void setActionConcept (UserAction aAction,
                           int aActionIndex,
                           String aConcept) {
        setChangesMade(true);
        aAction.setComment(aConcept);
        if (!editingCopy) {
            day.saveAction(activityRef.get(), aAction);
        }
        WorkedTimeStore.getInstance().addRecentItem(aConcept);
        publish(day);
    }

    /**
     * Starts the project picker for aAction. The action's own task is preselected if it has one
     * that is not a placeholder; otherwise aActualRef is. The answer arrives later in onResult
     * under REQUEST_CODE_PROJECT_PICKER, which finds the action through pendingAction and expects
     * awaitingResult to be set.
     */
    private
    void assignProject (UserAction aAction,
                        Task aActualRef) {
        // - el proyecto puede formar parte de la acción o ser la referencia al último
        if (aAction.getTask() != null && !aAction.getTask().isPlaceholder()) {
            aActualRef = aAction.getTask();
        }
        awaitingResult = true;
        ProjectsSelectorActivity.startForResult(
                activityRef.get(),
                aActualRef,
                REQUEST_CODE_PROJECT_PICKER
        );
        pendingAction = new WeakReference<>(aAction);
    }

    /**
     * In the normal chart mode a tap opens event editing. In the projects mode it shows the tapped
     * project's total for the day in hours, with one decimal.
     */
    final
    void showTotal (String aProjectName,
                    boolean aShowDayView) {
        if (day != null) {
            // - en la vista de día se abre la edición, si no se muestra el total del proyecto
            if (workedDayView.isNormalMode()) {
                openEditEvents(aShowDayView);
            } else {
                ActivityRecord project = day.getProjectByName(aProjectName);
                if (project != null) {
                    // Milliseconds are divided by 360000 (a tenth of an hour), rounded, and
                    // divided by 10. For example, 5,500,000 ms gives 15.28, then 15, then 1.5 h.
                    float time = Math.round(project.getTimeWorked() / (1000 * 60 * 60 / 10f)) / 10f;
                    Toast.makeText(
                            activityRef.get(),
                            String.format(Locale.getDefault(), "%s: %.1f h", aProjectName, time),
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }
        }
    }

    /**
     * Moves aCal by at most one day so that it falls within 24 hours after the day's first action.
     * Example: if the first action is Monday 22:00, a time built as Monday 01:00 is before it and
     * becomes Tuesday 01:00; Tuesday 23:00 is 25 h after it and becomes Monday 23:00. With no
     * first action, aCal is left as is.
     */
    final
    void clampToDay (Calendar aCal) {
        // - poner igual a la fecha del día, si el tiempo no está dentro del día
        if (day.getFirstActionDate() != null) {
            Calendar lActualTime = Calendar.getInstance();
            lActualTime.setTime(day.getFirstActionDate());
            long diff = aCal.getTimeInMillis() - lActualTime.getTimeInMillis();
            if (diff < 0) {
                aCal.add(Calendar.DAY_OF_YEAR, 1);
            } else if (diff > 24 * 60 * 60 * 1000) {
                aCal.add(Calendar.DAY_OF_YEAR, -1);
            }
        }
    }

    /**
     * Title for the comment dialog: "HH:mm - label" for an action, or the day's own label when
     * aAction is null (a note on the whole day).
     */
    private
    String describeAction (UserAction aAction) {
        String lStr;
        if (aAction != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(aAction.getTime());
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String lStrDate = dateFormat.format(calendar.getTime());
            String lTxtName = aAction.getLabel(activityRef.get());
            lStr = String.format(Locale.getDefault(), "%s - %s", lStrDate, lTxtName);
        } else {
            lStr = day.getDayLabel();
        }
        return lStr;
    }

    /**
     * Non-cancelable dialog with a single Edit button. It warns that an earlier day was left
     * unfinished and hands aDate to ShowDailyEventsListener to open that day.
     */
    private
    void showEndDayDialog (Date aDate) {
        DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String lStrDate = dateFormatter.format(aDate);
        String message = String.format(
                activityRef.get().getResources().getString(R.string.EndingDayBefore),
                lStrDate
        );

        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
        builder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(
                        R.string.edit,
                        new ShowDailyEventsListener(this, aDate)
                );
        AlertDialog alert = builder.create();
        alert.setTitle(activityRef.get().getString(R.string.EndDayDialogConf_Title));
        alert.setIcon(R.mipmap.ic_launcher);
        alert.show();
    }

    /**
     * Navigates to the event editor only when the day view is not already shown; with aShowDayView
     * true the call does nothing.
     */
    final
    void openEditEvents (boolean aShowDayView) {
        if (!aShowDayView) {
            MainActivity.navigateTo(activityRef.get(), R.id.nav_edit_events, null, false);
        }
    }

    /**
     * Sets the day-level comment; the day receives the activity context to store it. The text is
     * also remembered as a recent item.
     */
    final
    void addNote (String magicText) {
        setChangesMade(true);
        day.setComment(magicText, activityRef.get());
        WorkedTimeStore.getInstance().addRecentItem(magicText);
        publish(day);
    }

    /**
     * Loads the day for aDate into baseDay and day, and creates and stores an empty one if the
     * store has none. A null date counts as today. Before loading, when opening today outside copy
     * mode, the latest stored day is checked: if it is not pending, not ended, and still has open
     * actions, the end-of-day dialog is shown for its date.
     */
    final
    void loadDay (Date aDate) {
        // -si no están editando y el aDate apunta a hoy ir a endday (mostrar diag)
        boolean lIsToday = (aDate == null || CalendarHelper.isTodayDate(aDate));
        if (!editingCopy && lIsToday) {
            WorkedDay lastWorkedDay = WorkedTimeStore.getInstance().getLatestWorkedDay();
            if (lastWorkedDay != null) {
                if (!lastWorkedDay.isPendingDay() && !lastWorkedDay.isEndOfDay() && lastWorkedDay.hasOpenActions()) {
                    showEndDayDialog(lastWorkedDay.getDate());
                }
            }
        }
        // Cleared first so that a freshly loaded day never starts out dirty.
        setChangesMade(false);
        baseDay = WorkedTimeStore.getInstance().getWorkedDay(aDate);
        // A missing day is created and stored at once through setTodayWorkedDay.
        if (baseDay == null) {
            baseDay = WorkedTimeStore.getInstance().newWorkedDay(aDate);
            WorkedTimeStore.getInstance().setTodayWorkedDay(activityRef.get(), baseDay);
        }
        // In copy mode every edit goes to a clone, so nothing reaches the stored object until
        // saveChanges passes day to setTodayWorkedDay.
        day = editingCopy
                ? baseDay.clone()
                : baseDay;
        // - al cargar el día si es pendiente observar cambios en el resumen
        if (day != null) {
            // A pending day listens to summary changes with actionObserver; any other day listens
            // to year changes with dayObserver. clearObservers undoes both.
            if (day.isPendingDay()) {
                WorkedTimeStore.getInstance().addSummaryObserver(actionObserver);
            } else {
                WorkedTimeStore.getInstance().addYearObserver(dayObserver);
            }
        }
    }

    /**
     * The menu item may not exist yet; setMenuItem applies the current flag when it is attached.
     */
    final
    void setChangesMade (boolean aChanges) {
        hasChanges = aChanges;
        if (menuItem != null) {
            menuItem.setVisible(hasChanges);
        }
    }

    /**
     * Dialog listing action types so the user can choose one for aAction. A choice goes to
     * StatusChoiceDismissListener, which also receives the dialog; cancelling goes to
     * DayDialogCancelListener together with the action.
     */
    private
    void showActionPicker (UserAction aAction,
                           int aActionIndex) {
        AlertDialog alertDialog = new AlertDialog
                .Builder(activityRef.get())
                .setTitle(activityRef.get().getString(R.string.SelectAction))
                .setCancelable(true)
                .setOnCancelListener(new DayDialogCancelListener(this, aAction))
                .create();
        ActionType[] possibleActions = ActionType.values();
        OptionListView optionListView = new OptionListView(activityRef.get());
        List<OptionItem> options = new ArrayList<>();

        // Starts at index 1, so the first constant of ActionType in declaration order is never
        // offered.
        for (int i = 1; i < possibleActions.length; i++) {
            ActionType type = possibleActions[i];
            String actionName = UserAction.getActionName(activityRef.get(), type);
            options.add(new OptionItem(
                    actionName,
                    type,
                    UserAction.getIconRes(type))
            );
            boolean lChecked = actionName.equals(aAction.getLabel(activityRef.get()));
        }
        optionListView.setOptions(options, new StatusChoiceDismissListener(this, aAction, alertDialog));

        alertDialog.setView(optionListView);
        alertDialog.show();
    }

    /**
     * Follow-up work after a day is closed. Only when the day holds a single endDay action, it
     * shows at most one prompt (contribution, otherwise rating, otherwise an ad) and then
     * increments the finished-days counter. In every case it then handles backup, stops the Wi-Fi
     * service once its auto-off time has passed, cancels notifications 1 to 3, and logs the press.
     */
    private
    void runEndDayActions () {
        // - con más de un fin de día no se cuenta como día terminado
        boolean lMonthlyEndDay = day.countActions(ActionType.endDay) > 1;
        int lDaysFinished = AppSettings.getInstance().getDaysFinishedCount();

        if (!lMonthlyEndDay) {
            // Uses the counter from before this day is added. With a contribution interval of 10,
            // a count of 20 qualifies (20 > 10 and 20 % 10 == 0), but 10 does not, because the
            // comparison is strict. The rating check below uses >= instead.
            if (lDaysFinished > RemoteConfigManager.getInstance().getDaysBeforeRemindContribution()
                    && (lDaysFinished % RemoteConfigManager.getInstance().getDaysBeforeRemindContribution() == 0)
                    && !CoinsManager.getInstance().isInGracePeriod()
                    ) {
                DialogHelper.showContributionDialog(activityRef.get());
            } else if (lDaysFinished >= RemoteConfigManager.getInstance().getDaysBeforeRemindRankApp()
                    && (lDaysFinished % RemoteConfigManager.getInstance().getDaysBeforeRemindRankApp() == 0)
                    && !AppSettings.getInstance().isAppRanked()
                    ) {
                DialogHelper.showRankDialog(activityRef.get());
            } else if (!CoinsManager.getInstance().isInGracePeriod()
                    && (lDaysFinished % RemoteConfigManager.getInstance().getDaysToShowAdsEndingDay() == 0)
                    ) {
                // - Mostrar anuncio
                if (RemoteConfigManager.getInstance().shouldShowAdsEndDayDirectly()) {
                    AdManager.getInstance().loadInterstitialAd2();
                } else {
                    showFragmentDialog();
                }

            }

            AppSettings.getInstance().setDaysFinishedCount(lDaysFinished + 1);
        }

        // With automatic backup on, it always runs. Otherwise a reminder appears only when more
        // than 4 days were worked since the last export and the finished-days count is a multiple
        // of 4.
        if (AppSettings.getInstance().isBackupAuto()) {
            DialogHelper.autoBackup(activityRef.get());
        } else {
            Calendar lExportDate = AppSettings.getInstance().getLastExportDate();
            int lCountWorkedDays = WorkedTimeStore.getInstance().countWorkedDays(lExportDate);
            if (lCountWorkedDays > 4) {
                if (lDaysFinished % 4 == 0) {
                    showBackupDialog();
                }
            }
        }
        // - si el estado del Wifi se controlaba con la app y el autoOff ha pasado apaga el servicio
        Date lAutoDate = AppSettings.getInstance().getWifiOffAutoDate();
        // The service is stopped only if it is running and the saved auto-off time is no longer in
        // the future.
        if (WifiService.isRunning() && lAutoDate != null) {
            if (!CalendarHelper.isTimeOfDayInFutureDate(lAutoDate)) {
                WifiService.stopService(activityRef.get());
            }
        }
        NotificationHelper.getInstance().cancelNotification(activityRef.get(), 1);
        NotificationHelper.getInstance().cancelNotification(activityRef.get(), 2);
        NotificationHelper.getInstance().cancelNotification(activityRef.get(), 3);
        AnalyticsHelper.logButtonPress("actionsOnStopToday()", "endDay");
    }

    /**
     * Builds the counter tiles shown over the chart. This happens only for a normal day in normal
     * chart mode; otherwise the list is empty. Each per-type time that is above zero becomes a
     * running counter, in a fixed order: working, coffee, meal, traveling, sports, doctor. An
     * income label follows if there is income, and a GAP counter follows if the day has ended.
     */
    private
    List<ChronoEntry> buildChartSegments() {
        List<ChronoEntry> result = new ArrayList<>();
        AppSettings settings = AppSettings.getInstance();

        // - cronómetros por tipo de acción, solo en la vista de día
        if (day.isNormalDay()) {
            if (workedDayView.isNormalMode()) {
                long lWorkingTime = day.getWorkingTimeNow();
                if (lWorkingTime > 0) {
                    result.add(
                            new RunningChronoEntry(
                                    "",
                                    lWorkingTime,
                                    UserAction.getActionAttr(ActionType.working),
                                    ContextCompat.getDrawable(activityRef.get(), R.mipmap.ic_working_48dp)
                            )
                    );
                }
                long lCoffeTime = day.getCoffeeTimeNow();
                if (lCoffeTime > 0) {
                    result.add(
                            new RunningChronoEntry(
                                    "",
                                    lCoffeTime,
                                    UserAction.getActionAttr(ActionType.coffeTime),
                                    ContextCompat.getDrawable(activityRef.get(), settings.getIconRes(ActionType.coffeTime))
                            )
                    );
                }
                long lMealTime = day.getTimeOfTypeNow(ActionType.mealTime);
                if (lMealTime > 0) {
                    result.add(
                            new RunningChronoEntry(
                                    "",
                                    lMealTime,
                                    UserAction.getActionAttr(ActionType.mealTime),
                                    ContextCompat.getDrawable(activityRef.get(), settings.getIconRes(ActionType.mealTime))
                            )
                    );
                }
                long lTravelingTime = day.getTimeOfTypeNow(ActionType.traveling);
                if (lTravelingTime > 0) {
                    result.add(
                            new RunningChronoEntry(
                                    "",
                                    lTravelingTime,
                                    UserAction.getActionAttr(ActionType.traveling),
                                    ContextCompat.getDrawable(activityRef.get(), settings.getIconRes(ActionType.traveling))
                            )
                    );
                }
                long lSportsTime = day.getTimeOfTypeNow(ActionType.sports);
                if (lSportsTime > 0) {
                    result.add(
                            new RunningChronoEntry(
                                    "",
                                    lSportsTime,
                                    UserAction.getActionAttr(ActionType.sports),
                                    ContextCompat.getDrawable(activityRef.get(), settings.getIconRes(ActionType.sports))
                            )
                    );
                }
                long lDoctorTime = day.getTimeOfTypeNow(ActionType.doctor);
                if (lDoctorTime > 0) {
                    result.add(
                            new RunningChronoEntry(
                                    "",
                                    lDoctorTime,
                                    UserAction.getActionAttr(ActionType.doctor),
                                    ContextCompat.getDrawable(activityRef.get(), settings.getIconRes(ActionType.doctor))
                            )
                    );
                }
                // - ingresos
                if (day.hasMoneyIncome()) {
                    // The income text is built twice: as plain "value units" and as HTML with the
                    // units in small type. LabelChronoEntry receives both.
                    float incomeValue = day.getMoneyIncomeTotal();
                    String units = AppSettings.getInstance().getCurrencySymbol();
                    String str = NumberFormatter.formatFloat(incomeValue);
                    String strSpanned = String.format(
                            Locale.getDefault(),
                            "%s %s",
                            str,
                            units
                    );
                    Spanned spanned = Html.fromHtml(
                            String.format(
                                    Locale.getDefault(),
                                    "%s<small> %s<sup> </sup></small>",
                                    str,
                                    units
                            )
                    );
                    int color = R.attr.positiveGAP_dark;
                    // The sign of the total picks the positive or negative GAP color; zero counts
                    // as positive.
                    if (incomeValue < 0) {
                        color = R.attr.negativeGAP_dark;
                    }
                    result.add(
                            new LabelChronoEntry(
                                    strSpanned,
                                    spanned,
                                    color,
                                    ContextCompat.getDrawable(
                                            activityRef.get(),
                                            settings.getIconRes(ActionType.money_income)
                                    )
                            )
                    );
                }
                // - si es el final del día mostrar GAP
                if (day.isEndOfDay()) {
                    // The regular-time balance is shown even when negative; the color attribute
                    // tells overtime from a shortfall.
                    long lGapTime = day.getRegularTimeNow();
                    int color = R.attr.positiveGAP_dark;
                    if (lGapTime < 0) {
                        color = R.attr.negativeGAP_dark;
                    }
                    result.add(
                            new RunningChronoEntry(
                                    "",
                                    lGapTime,
                                    color,
                                    ContextCompat.getDrawable(activityRef.get(), R.drawable.ico_overtime)
                            )
                    );
                }
            }
        }
        return result;
    }

    /**
     * Legend of project names and colors, filled only in the projects chart mode; in normal mode
     * it stays empty.
     */
    private
    ArrayList<Pair<String, Integer>> buildLegend() {
        ArrayList<Pair<String, Integer>> result = new ArrayList<>();
        // - mostrar un listado de proyectos con su color
        if (!workedDayView.isNormalMode()) {
            for (Project project : day.getProjects()) {
                String projetName = project.getId();
                // - si es el proyecto no definido forzar el string
                if (projetName.equals("???")) {
                    projetName = activityRef.get().getString(R.string.unknow);
                }
                result.add(
                        new Pair<>(
                                projetName,
                                project.getColor()
                        )
                );
            }
        }
        return result;
    }

    /**
     * Converts the day's actions into chart slots measured in hours from midnight of the first
     * action's day. Each slot runs from an action to the next action that is not money income.
     * Times on a later calendar day get +24, so an action at 01:30 after a 22:00 start maps to
     * 25.5. Returns null when the day has no actions; refreshDayView then shows a no-data message.
     */
    private
    ArrayList<DayEntry> buildWorkedDaySlots() /*@Nullable*/ {
        // - colores de los gap
        int positiveVal = ViewUtils.resolveThemeAttribute(activityRef.get(), R.attr.positiveGAP_dark);
        int negativeVal = ViewUtils.resolveThemeAttribute(activityRef.get(), R.attr.negativeGAP_dark);
        int estimatedVal = ViewUtils.resolveThemeAttribute(activityRef.get(), R.attr.estimatedEndDay_dark);
        int endDayTag = ViewUtils.resolveThemeAttribute(activityRef.get(), R.attr.estimatedEndDay_dark);
        List<UserAction> actions = day.getActions();

        // Below, color always holds the most recently resolved value, and the final current-time
        // marker reuses it as its color.
        if (actions.size() > 0) {
            Date baseDate = day.getFirstActionDate();
            // - si sólo hay acciones de money_income no se marca el final
            boolean lOnlyMoneyIncome = day.hasOnlyMoneyIncome();
            int color = 0;
            ArrayList<DayEntry> result = new ArrayList<>();
            int lastIndex = actions.size() - 1;
            for (int i = 0; i <= lastIndex; i++) {
                UserAction action = actions.get(i);
                // - recoger la hora de la acción y su color
                ActionType actionType = action.getActionType();
                Project project = action.getProject();
                // - usar el color del proyecto si lo tiene
                int attr = project != null ? project.getColor() : action.getColor();
                float initialHours = CalendarHelper.getHourOfDayOfDate(action.getTime());
                // - añadir 24 si la acción es de un día posterior al inicial
                if (CalendarHelper.isLaterDay(baseDate, action.getTime())) {
                    initialHours += 24;
                }
                // Income is drawn as a thin marker 0.005 h (18 s) wide instead of a span, and it
                // never becomes the end point of another slot.
                if (actionType == ActionType.money_income) {
                    result.add(new DayEntry("", "", initialHours, initialHours + 0.005f, SlotKind.endDay, endDayTag));
                } else {
                    String title = "";
                    // - poner etiqueta de hora al inicio del día
                    String leyend = i == 0 ? CalendarHelper.formatHourMinute(initialHours) : "";
                    // - siguiente acción (saltando money income)
                    UserAction nextAction = day.getNextNonMoneyAction(i);
                    float finalHours;
                    if (nextAction != null) {
                        Date finalTime = nextAction.getTime();
                        finalHours = CalendarHelper.getHourOfDayOfDate(finalTime);
                        // - añadir 24 si la siguiente acción esta fuera del día
                        if (CalendarHelper.isLaterDay(baseDate, finalTime)) {
                            finalHours += 24;
                        }
                    } else if (CalendarHelper.isTodayDate(day.getDate())) {
                        // - la última acción de hoy llega hasta la hora actual
                        finalHours = CalendarHelper.getCurrentHourOfDay();
                        if (CalendarHelper.isLaterDay(baseDate, day.getDate())) {
                            finalHours += 24;
                        }
                    } else {
                        // - hora estimada: 4 horas tras la última acción o, si no vale, la actual
                        Calendar lCalend = Calendar.getInstance();
                        lCalend.setTime(day.getLastAction().getTime());
                        lCalend.add(Calendar.HOUR_OF_DAY, 4);
                        if (lCalend.getTimeInMillis() > System.currentTimeMillis() || !CalendarHelper.isOlderThanOneDay(lCalend.getTime())) {
                            lCalend = Calendar.getInstance();
                        }
                        finalHours = CalendarHelper.getHourOfDay(lCalend);
                        if (CalendarHelper.isLaterDay(baseDate, lCalend.getTime())) {
                            finalHours += 24;
                        }
                    }
                    color = ViewUtils.resolveThemeAttribute(activityRef.get(), UserAction.getActionAttr(actionType));
                    boolean addEntry = false;
                    SlotKind kind = null;
                    // Working slots are always drawn. Coffee, meal, sports, doctor and traveling
                    // slots are drawn only in normal mode. Any other type gets no slot.
                    switch (actionType) {
                        case working:
                            // - en la vista de día el color del tipo, si no la duración como título
                            if (workedDayView.isNormalMode()) {
                                // In normal mode a working slot uses its type color, or the
                                // positive GAP color on an extra festive day. In projects mode it
                                // keeps the project or action color and shows its duration as the
                                // title.
                                attr = day.isExtraFestive() ? positiveVal : color;
                            } else {
                                // Hours become milliseconds by multiplying by 3.6e6, so a 1.5 h
                                // span gives 5,400,000 ms.
                                long value = (long) ((finalHours - initialHours) * 3.6E06F);
                                title = CalendarHelper.formatHoursSuffix(value);
                            }
                            kind = SlotKind.working;
                            color = attr;
                            addEntry = true;
                            break;
                        case coffeTime:
                            if (workedDayView.isNormalMode()) {
                                // Break durations are labelled only on inner actions; the first
                                // and last action of the day get no minutes title.
                                if (i > 0 && i < lastIndex) {
                                    long value = (long) ((finalHours - initialHours) * 3.6E06F);
                                    title = CalendarHelper.formatMinutesSuffix(value);
                                }
                                kind = SlotKind.resting;
                                addEntry = true;
                            }
                            break;
                        case mealTime:
                            if (workedDayView.isNormalMode()) {
                                if (i > 0 && i < lastIndex) {
                                    long value = (long) ((finalHours - initialHours) * 3.6E06F);
                                    title = CalendarHelper.formatMinutesSuffix(value);
                                }
                                kind = SlotKind.resting;
                                addEntry = true;
                            }
                            break;
                        case sports:
                            if (workedDayView.isNormalMode()) {
                                if (i > 0 && i < lastIndex) {
                                    long value = (long) ((finalHours - initialHours) * 3.6E06F);
                                    title = CalendarHelper.formatMinutesSuffix(value);
                                }
                                kind = SlotKind.resting;
                                addEntry = true;
                            }
                            break;
                        case doctor:
                            if (workedDayView.isNormalMode()) {
                                if (i > 0 && i < lastIndex) {
                                    long value = (long) ((finalHours - initialHours) * 3.6E06F);
                                    title = CalendarHelper.formatMinutesSuffix(value);
                                }
                                kind = SlotKind.resting;
                                addEntry = true;
                            }
                            break;
                        case traveling:
                            if (workedDayView.isNormalMode()) {
                                if (i > 0 && i < lastIndex) {
                                    long value = (long) ((finalHours - initialHours) * 3.6E06F);
                                    title = CalendarHelper.formatMinutesSuffix(value);
                                }
                                kind = SlotKind.resting;
                                addEntry = true;
                            }
                            break;
                        default:
                            break;
                    }
                    if (addEntry) {
                        result.add(new DayEntry(title, leyend, initialHours, finalHours, kind, color));
                    }
                }
            }

            if (!lOnlyMoneyIncome) {
                // An ended day, or a day in projects mode with no work action, gets an end marker
                // at the last work time, or at the last action when there is none, and the method
                // returns here.
                if (day.isEndOfDay() || !workedDayView.isNormalMode() && !day.hasWorkAction()) {
                    // - marcar el final del día
                    Date dateTime = day.getLastWorkDate();
                    float endDayHours = CalendarHelper.getHourOfDayOfDate(dateTime == null ? day.getLastAction().getTime() : dateTime);
                    result.add(new DayEntry("", CalendarHelper.formatHourMinute(endDayHours), endDayHours, endDayHours, SlotKind.endDay, estimatedVal));
                    if (workedDayView.isNormalMode() && AppSettings.getInstance().isShowGaps() && !day.isExtraFestive()) {
                        // lDiff is the regular-time balance in hours; a positive balance means
                        // more time than the target.
                        float lDiff = day.getRegularTime() / 3.6E06F;
                        int gapColor;
                        if (lDiff < 0) {
                            gapColor = negativeVal;
                        } else {
                            gapColor = positiveVal;
                        }
                        DayEntry gapEntry;
                        // A positive balance is drawn backwards from the end marker and is capped
                        // by the last interval. With +0.5 h and a last interval of 0.25 h, the bar
                        // spans end-0.25 to end. A negative balance of -0.75 h is drawn forwards,
                        // from end to end+0.75.
                        if (lDiff > 0) {
                            float finalHoursNew = Math.min(day.getLastInterval() / 3.6E06F, lDiff);
                            gapEntry = new DayEntry(
                                    CalendarHelper.formatMinutesSuffix(day.getRegularTime()),
                                    "",
                                    endDayHours - finalHoursNew,
                                    endDayHours,
                                    SlotKind.working,
                                    gapColor
                            );
                        } else {
                            gapEntry = new DayEntry(
                                    CalendarHelper.formatMinutesSuffix(day.getRegularTime()),
                                    "",
                                    endDayHours,
                                    endDayHours - lDiff,
                                    SlotKind.working,
                                    gapColor
                            );
                        }
                        result.add(gapEntry);
                    }
                    return result;
                }
                // - marca de la hora actual (o estimada)
                float currentHourOfDay;
                String finalTime;
                // Days that have not ended get a marker for now. On a past day the marker is
                // estimated as current action + 4 h, labelled "??:??" when that moment is more
                // than a day old, and otherwise simply placed at the current time.
                if (CalendarHelper.isTodayDate(day.getDate())) {
                    currentHourOfDay = CalendarHelper.getCurrentHourOfDay();
                    // - add 24 if action is within tomorrow
                    if (CalendarHelper.isLaterDay(baseDate, day.getDate())) {
                        currentHourOfDay += 24;
                    }
                    finalTime = "";
                } else {
                    // - fecha y hora estimadas
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(day.getCurrentAction().getTime());
                    calendar.add(Calendar.HOUR_OF_DAY, 4);
                    if (calendar.getTimeInMillis() <= System.currentTimeMillis() && CalendarHelper.isOlderThanOneDay(calendar.getTime())) {
                        finalTime = "??:??";
                    } else {
                        calendar = Calendar.getInstance();
                        finalTime = "";
                    }
                    currentHourOfDay = CalendarHelper.getHourOfDay(calendar);
                    // - add 24 if action is within tomorrow
                    if (CalendarHelper.isLaterDay(baseDate, calendar.getTime())) {
                        currentHourOfDay += 24;
                    }
                }
                String title = "";
                // While new actions must pick a task, the marker is titled with the last action's
                // task, unless that task is the undefined "???" one. Normal mode shows the task's
                // project; projects mode shows the task id and takes the project's color.
                if (AppSettings.getInstance().isPickTaskNewAction()) {
                    Task lTask2 = day.getLastAction().getTask();
                    // - mostrar la tarea actual si está definida
                    if (lTask2 != null && !lTask2.getTaskId().equals("???")) {
                        if (workedDayView.isNormalMode()) {
                            title = lTask2.getProject().toString();
                        } else {
                            title = lTask2.getTaskId();
                            color = lTask2.getProject().getColor();
                        }
                    }
                }
                result.add(new DayEntry(title, finalTime, currentHourOfDay, currentHourOfDay, SlotKind.actualTime, color));
                // - draw day target time
                if (day.getTargetTime() > 0) {
                    float lTargetHours = day.getHoursWorked();
                    result.add(new DayEntry(
                            "",
                            CalendarHelper.formatHourMinute(lTargetHours),
                            lTargetHours - 0.05f,
                            lTargetHours + 0.05f,
                            SlotKind.target,
                            estimatedVal
                    ));
                    return result;
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Creates an action of type unknown and opens the type picker for it with index -1. Its time
     * copies the previous last action, or, on an empty day, the action's own date with the current
     * hour and minute and zero seconds.
     */
    final
    void addUnknownAction () {
        UserAction lastAction = day.getLastAction();
        UserAction addedAction = day.addActionOfType(ActionType.unknown);
        // - la acción se setea con la fecha del día
        Date date;
        if (lastAction != null) {
            date = lastAction.getTime();
        } else {
            Calendar actual = Calendar.getInstance();
            Calendar baseTime = Calendar.getInstance();
            baseTime.setTime(addedAction.getTime());
            baseTime.set(Calendar.HOUR_OF_DAY, actual.get(Calendar.HOUR_OF_DAY));
            baseTime.set(Calendar.MINUTE, actual.get(Calendar.MINUTE));
            baseTime.set(Calendar.SECOND, 0);
            baseTime.set(Calendar.MILLISECOND, 0);
            date = baseTime.getTime();
        }
        addedAction.setTime(date);
        showActionPicker(addedAction, -1);
    }

    /**
     * Does nothing if the activity was collected or is finishing. Otherwise it posts a view
     * refresh to the UI thread and loads ads on a separate background thread.
     */
    final
    void refreshAsync() {
        if (activityRef != null && activityRef.get() != null) {
            if (!activityRef.get().isFinishing()) {
                activityRef.get().runOnUiThread(new RefreshRunnable(this));
                new Thread(new AdLoaderRunnable(this)).start();
            }
        }
    }

    private
    void showBackupDialog () {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
        builder.setTitle(R.string.backupAuto);
        builder.setMessage(String.format(activityRef.get().getString(R.string.backupAutoDescription)));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton(R.string.backup, new BackupSettingsClickListener(this));
        builder.setNegativeButton(R.string.cameBack, new EmptyChoiceListener(this));
        builder.create().show();
    }

    private
    void showFragmentDialog () {
        AdsWillBeShownFragment.newInstance(null, null, false)
                .show(
                        activityRef.get().getSupportFragmentManager(),
                        AdsWillBeShownFragment.class.getSimpleName()
                );
    }

    final
    void onDataUpdated () {
    }

    /**
     * Does nothing until setRecyclerView has created the adapter. It refills the shared list from
     * day and passes the day type and comment, which the adapter shows alongside the rows.
     */
    private
    void refreshAdapter () {
        if (adapter != null) {
            actions.clear();
            actions.addAll(day.getActions());
            adapter.setActionType(day.getDayType(), day.getComment());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the chart and the list and re-applies the menu visibility.
     */
    private
    void refreshViews () {
        refreshDayView();
        refreshAdapter();
        if (menuItem != null) {
            menuItem.setVisible(hasChanges);
        }
    }

    /**
     * On an empty day the primary button asks for the day type; otherwise it starts a new action
     * of unknown type.
     */
    @SuppressWarnings("WeakerAccess")
    @Override
    public
    void onPrimaryAction () {
        if (day.getActionCount() == 0) {
            showHelpDialog();
        } else {
            addUnknownAction();
        }
    }

    @Override
    public
    void onReset (int aActionIndex) {
        day.reset();
        setChangesMade(true);
        publish(day);
    }

    /**
     * Handles the activities started by assignProject and editMoneyIncome. A project result sets
     * the chosen task. A money result sets amount, units, concept and the project's first task. In
     * both cases the action is saved immediately unless editing a copy. Early returns skip
     * publish, so a cancelled or lost result leaves the views as they were.
     */
    public
    void onResult (int requestCode,
                   int resultCode,
                   Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PROJECT_PICKER:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (pendingAction == null || pendingAction.get() == null) {
                    return;
                }
                // Both extras are needed, and the project must know the task; otherwise the result
                // is dropped without change.
                String projectId = data.getStringExtra("idProject");
                String taskId = data.getStringExtra("idTask");
                Task task = null;
                if (projectId != null && taskId != null) {
                    Project project = ProjectManager.getInstance().getProject(projectId);
                    if (project != null) {
                        task = project.getTaskById(taskId);
                    }
                }
                if (task == null) {
                    return;
                }
                pendingAction.get().setTask(task);
                if (!editingCopy) {
                    day.saveAction(activityRef.get(), pendingAction.get());
                }
                pendingAction = null;
                setChangesMade(true);
                break;
            // pendingAction is not cleared in this branch, so it still points to the income action
            // after the result.
            case REQUEST_CODE_MONEY_INCOME:
                if (pendingAction == null || pendingAction.get() == null) {
                    return;
                }
                // On OK the income fields and task are updated, the action is saved unless
                // editing a copy, and the day is published.
                if (resultCode == Activity.RESULT_OK) {
                    UserAction pendingUserAction = pendingAction.get();
                    String lProjectId = data.getStringExtra("sProjectId");
                    String lTxtUnits = data.getStringExtra("sCurrencyUnits");
                    String lTxtComment = data.getStringExtra("sConcept");
                    // A missing amount reads as 0.
                    Float lFltValue = data.getFloatExtra("fAmount", 0f);

                    pendingUserAction.setComment(lTxtComment);
                    pendingUserAction.setMoney(lFltValue, lTxtUnits);

                    // An unknown or absent project id leaves the income with no task.
                    Project lProject = ProjectManager.getInstance().getProject(lProjectId);
                    if (lProject != null) {
                        pendingUserAction.setTask(lProject.getFirstTask());
                    } else {
                        pendingUserAction.setTask(null);
                    }
                    if (!editingCopy) {
                        day.saveAction(activityRef.get(), pendingUserAction);
                    }
                    setChangesMade(true);
                    break;
                }
                // - si se cancela sin importe se elimina la acción
                if (pendingAction.get().getMoneyIncomeValue() != 0f) {
                    return;
                }
                day.removeAction(pendingAction.get());
                break;
            default:
                return;
        }
        publish(day);
    }

    /**
     * Attaches the list. Each call makes a new backing list and adapter from the current day,
     * which is how discardChanges rebuilds the list after replacing day. The two dimensions become
     * top and bottom insets of the list.
     */
    public
    void setRecyclerView (RecyclerView aRecyclerView) {
        recyclerView = aRecyclerView;

        if (recyclerView != null) {
            LinearLayoutManagerStopable layoutManager
                    = new LinearLayoutManagerStopable(activityRef.get());
            recyclerView.setLayoutManager(layoutManager);

            Resources lResources = activityRef.get().getResources();
            actions = new ArrayList<>();
            adapter = new ActionsAdapter(
                    activityRef.get(),
                    DayEditPresenter.this,
                    actions,
                    day.getDayType(),
                    day.getComment(),
                    lResources.getDimensionPixelSize(
                            R.dimen.fragment_edit_events_inset_top_list
                    ),
                    lResources.getDimensionPixelSize(
                            R.dimen.fragment_edit_events_insert_bottom_list
                    )
            );
            recyclerView.setAdapter(adapter);

            refreshAdapter();
        }
    }

    /**
     * Takes the save menu item and shows it at once if changes are pending; aMenuItem must not be
     * null.
     */
    public
    void setMenuItem (MenuItem aMenuItem) {
        menuItem = aMenuItem;
        menuItem.setVisible(hasChanges);

    }

    /**
     * Replaces day with a fresh clone of baseDay, rebuilds the list and redraws. A clone of the
     * edits made so far goes to the Snackbar's cancel action through DayClickListener, so the
     * discard can be undone.
     */
    public
    void discardChanges (final View aView) {
        if (baseDay == null) return;

        final WorkedDay tmpCopy = day.clone();

        day = baseDay.clone();
        setChangesMade(false);
        if (recyclerView != null) {
            setRecyclerView(recyclerView);
        }
        publish(day);
        onDataUpdated();

        Snackbar snackbar = Snackbar.make(aView, R.string.removing_changes, Snackbar.LENGTH_SHORT);

        snackbar.setAction(R.string.cancel, new DayClickListener(this, tmpCopy));
        snackbar.show();

    }

    /**
     * The picker is preset to now, except on a finished day with actions, where it starts from the
     * last action's time.
     */
    public
    void addActionNow (ActionType lActionType) {
        Calendar lTime = Calendar.getInstance();
        // - si el día ya está finalizado empezar a contar por el ahora,
        //   si no desde la última acción
        if (!day.isPendingDay() && day.getLastAction() != null) {
            lTime.setTime(day.getLastAction().getTime());
        }
        addActionWithPicker(lTime.get(Calendar.MINUTE), lTime.get(Calendar.HOUR_OF_DAY), lActionType);
    }

    /**
     * Opens the income editor prefilled from aAction; the answer comes back to onResult under
     * REQUEST_CODE_MONEY_INCOME.
     */
    public
    void editMoneyIncome (UserAction aAction) {
        awaitingResult = true;
        EditMoneyIncomeActivity.start(
                REQUEST_CODE_MONEY_INCOME,
                activityRef.get(),
                aAction.getMoneyIncome(),
                aAction.getComment(),
                aAction.getProjectId(),
                aAction.getMoneyIncomeUnits()
        );
        pendingAction = new WeakReference<>(aAction);
    }

    /**
     * Tapping an income row opens the income editor; any other row opens the comment dialog.
     */
    @Override
    public
    void onActionClicked (UserAction aUserAction,
                          int aActionIndex) {
        ActionType type = aUserAction.getActionType();
        if (type != ActionType.money_income) {
            showCommentDialog(aUserAction, aActionIndex);
        } else {
            editMoneyIncome(aUserAction);
        }
    }

    /**
     * 24-hour picker preset to the action's current time. TimeChangedListener receives the picked
     * value with the index and drag flag; the dismiss listener gets the same flag and action.
     */
    @Override
    public
    void showTimeEditor (final UserAction aAction,
                         final int aActionIndex,
                         final boolean aStartDragging) {
        dialogShowing = false;
        final boolean lLandscapeMode = activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int theme = ThemeUtil.getPickerDialogTheme(lLandscapeMode);


        Calendar calendar = Calendar.getInstance();
        calendar.setTime(aAction.getTime());

        final TimePickerDialog timePickerDialog = new TimePickerDialog(
                activityRef.get(),
                theme,
                new TimeChangedListener(this, aAction, aActionIndex, aStartDragging),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true
        );
        timePickerDialog.setOnDismissListener(new DayDialogDismissListener(this, aStartDragging, aAction));
        timePickerDialog.show();
    }

    /**
     * Observers are notified before the views rebuild, so every change that goes through here
     * redraws both the chart and the list.
     */
    @SuppressWarnings("NullableProblems")
    @Override
    public
    void publish (Object aObject) {
        super.publish(aObject);
        refreshViews();
    }

    /**
     * Replaces this day's contents with those of the day at aDate: its type plus clones of its
     * actions. Today's source comes through getTodayWorkedDay with actionObserver; any other date
     * comes from the store. Nothing changes if no such day exists. A confirmation toast shows the
     * source date.
     */
    public
    void pasteDay (Date aDate) {
        boolean lToday = CalendarHelper.getDaysDifference(new Date(), aDate) == 0;
        WorkedDay workedDay;
        if (lToday) {
            workedDay = WorkedTimeStore.getInstance().getTodayWorkedDay(actionObserver);
        } else {
            workedDay = WorkedTimeStore.getInstance().getWorkedDay(aDate);
        }
        if (workedDay == null) return;
        day.reset();
        day.setDayType(workedDay.getDayType());
        // - las acciones copiadas se desplazan los días de diferencia
        int dayDiff = CalendarHelper.getDaysDifference(day.getDate(), workedDay.getDate());
        for (Iterator<UserAction> actionIterator = workedDay.iterateActions(); actionIterator.hasNext(); ) {
            UserAction next = actionIterator.next();
            if (next != null) {
                UserAction cloned = next.clone();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(next.getTime());
                calendar.add(Calendar.DAY_OF_YEAR, dayDiff);
                cloned.setTime(calendar.getTime());
                day.addAction(cloned);
            }
        }
        setChangesMade(true);
        publish(day);
        onDataUpdated();
        // - show Toast message with the copied date
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        String strMessage = String.format(activityRef.get().getString(R.string.dayPastedOK), dateFormat.format(workedDay.getDate()));
        Toast.makeText(
                activityRef.get(),
                strMessage,
                Toast.LENGTH_SHORT
        ).show();

    }

    /**
     * Adds an action at aTime and publishes at once, before any follow-up. An endDay on a pending
     * day runs the end-of-day work, but not on a copy. A working action, while tasks must be
     * picked, opens the project picker; it also cancels notifications 2 and 3 either way. Income
     * opens the amount editor. An ad initializer then starts on a background thread.
     */
    public
    void addActionAt (Date aTime,
                           ActionType aType) {
        Log.d(TAG, "addActionWithTime()");
        ActionType lastType = day.getCurrentActionType();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(aTime);
        UserAction action = day.addActionAt(aTime, aType);

        publish(day);

        boolean lActionAdded = false;
        // - when an end day acción has been added
        if (ActionType.endDay == aType && day.isPendingDay()) {
            if (!editingCopy) {
                runEndDayActions();
            }
        } else if (ActionType.working == aType) {
            if (AppSettings.getInstance().isPickTaskNewAction()) {
                Task lastTask = day.getLastProject();
                // A placeholder task is treated as no task here, which makes the picker start from
                // the globally last project.
                if (lastTask != null && lastTask.isPlaceholder()) {
                    lastTask = null;
                }
                if (lastTask == null) {
                    lastTask = AppSettings.getInstance().getLastProject();
                }
                assignProject(action, lastTask);
                lActionAdded = true;
            }
            NotificationHelper.getInstance().cancelNotification(activityRef.get(), 2);
            NotificationHelper.getInstance().cancelNotification(activityRef.get(), 3);
        } else if (ActionType.money_income == aType) {
            editMoneyIncome(action);
        }

        setChangesMade(true);
        // The end-of-day tip is skipped only when the project picker was opened.
        if (!lActionAdded) {
            TourManager.getInstance().showEndDayTip(activityRef.get(), workedDayView);
        }
        new Thread(new AdInitRunnable(this)).start();
    }

    /**
     * Re-reads and redraws the day and clears awaitingResult. With aCheckStartNewDay, a finished
     * day (not pending, no open actions) is replaced by a newly created today, and true is
     * returned. Notification 4 is always cancelled. The end-of-day tip appears when the check is
     * requested and the day has open actions.
     */
    public
    boolean reloadDay (boolean aCheckStartNewDay) {
        boolean lResult = false;
        awaitingResult = false;
        if (day != null) {
            // - si ha empezado un nuevo día se carga el de hoy
            if (aCheckStartNewDay && !day.isPendingDay() && !day.hasOpenActions()) {
                baseDay = WorkedTimeStore.getInstance().createTodayWorkedDay(actionObserver);
                 day = editingCopy ? baseDay.clone() : baseDay;
                lResult = true;
            }

            publish(day);
        }
        NotificationHelper.getInstance().cancelNotification(activityRef.get(), 4);
        if (aCheckStartNewDay && day != null) {
            if (day.hasOpenActions()) {
                TourManager.getInstance().showEndDayTip(activityRef.get(), workedDayView);
            }
        }
        return lResult;
    }

    @Override
    public
    void clearObservers () {
        // Also dismisses any tour on screen and unregisters both store observers, whichever of
        // them loadDay added.
        super.clearObservers();
        TourManager.getInstance().dismissTour();
        // - dejar de observar el resumen y los días del año
        WorkedTimeStore.getInstance().removeSummaryObserver(actionObserver);
        WorkedTimeStore.getInstance().removeYearObserver(dayObserver);
    }

    @Override
    public
    void onItemSelected (int aIndex) {
        // Every item selection opens the day-type dialog; aIndex is not used.
        showHelpDialog();
    }

    public
    void toggleChrono (View aBtnToggle) {
        // The edit-actions tip is shown only when the today-actions tip was not shown and a copy
        // is being edited.
        if (!TourManager.getInstance().showTodayActionsTip(
                activityRef.get(),
                aBtnToggle.findViewById(R.id.textMainChrono))
                ) {
            if (editingCopy) {
                TourManager.getInstance().showEditActionsTip(activityRef.get(), aBtnToggle);
            }
        }
    }

    @Override
    public
    void editAction (UserAction aAction,
                     int aActionIndex) {
        // The picker is preselected with the project the day holds for this action.
        assignProject(aAction, day.getProjectOf(aAction));
    }

    public
    void addActionByName (String aName) {
        // Empty names are ignored, and so is text the parser cannot turn into an action. A parsed
        // action is saved right away through saveChanges rather than waiting for the user.
        if (aName.length() > 0) {
            UserAction lAction = NfcActionParser.getInstance().parseNfcMessage(activityRef.get(), aName);
            if (lAction != null) {
                day.addAction(lAction);
                setChangesMade(true);
                publish(day);
                saveChanges();
            }
        }
    }

    @Override
    public
    void onNewAction (int aActionIndex) {
        // A null action makes the comment dialog edit the day's own comment.
        showCommentDialog(null, aActionIndex);
    }

    @Override
    public
    void onActionOptions (UserAction aAction,
                          int aActionIndex) {
        showActionPicker(aAction, aActionIndex);
    }

    /**
     * Offers only sports, doctor and money income. StatusChoiceListener receives the dialog and
     * handles the chosen type.
     */
    public
    void showAddDialog () {
        // - muestra el listado de acciones, al seleccionar cualquier acción se crea una en la hora actual
        AlertDialog alertDialog = new AlertDialog
                .Builder(activityRef.get())
                .setTitle(activityRef.get().getString(R.string.SelectAction))
                .setCancelable(true)
                .create();
        OptionListView optionListView = new OptionListView(activityRef.get());
        List<OptionItem> options = new ArrayList<>();

        ActionType actionType;
        actionType = ActionType.sports;
        options.add(new OptionItem(
                UserAction.getActionName(activityRef.get(), actionType),
                actionType,
                UserAction.getIconRes(actionType))
        );
        actionType = ActionType.doctor;
        options.add(new OptionItem(
                UserAction.getActionName(activityRef.get(), actionType),
                actionType,
                UserAction.getIconRes(actionType))
        );
        actionType = ActionType.money_income;
        options.add(new OptionItem(
                UserAction.getActionName(activityRef.get(), actionType),
                actionType,
                UserAction.getIconRes(actionType))
        );
        optionListView.setOptions(options, new StatusChoiceListener(this, alertDialog));

        alertDialog.setView(optionListView);
        alertDialog.show();
    }

    @Override
    public
    void onActionDeleted (UserAction aAction,
                          int aActionIndex) {
        // - se busca por la refencia, si va bien se actualiza la lista
        if (day.removeAction(aAction)) {
            setChangesMade(true);
            super.publish(day);
            int indexOf = actions.indexOf(aAction);
            actions.remove(indexOf);
            adapter.notifyItemRemoved(indexOf + 1);
            refreshDayView();
        } else {
            Toast.makeText(activityRef.get(), R.string.unknow, Toast.LENGTH_SHORT).show();
        }
    }

    public
    void showHelpDialog () {
        // DayTypeSaver gets the presenter so it can apply the chosen day type.
        DialogHelper.showDayTypeDialog(activityRef.get(), new DayTypeSaver(this));
    }

    /**
     * The same dialog edits an action's comment or, when aAction is null, the day's comment. The
     * OK listener receives isNew and the index to tell the two apart.
     */
    public
    void showCommentDialog (final UserAction aAction,
                            final int aActionIndex) {
        final Context context = activityRef.get();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // - inflate the content inside the dialog
        final CommentCreationView content = new CommentCreationView(context);

        final boolean isNew = aAction == null;
        final String label = describeAction(aAction);
        String comment;
        if (aAction != null) {
            comment = aAction.getComment();
        } else {
            comment = day.getComment();
        }
        content.setData(comment);
        dialogBuilder.setView(content);
        dialogBuilder.setTitle(label);

        dialogBuilder.setPositiveButton(R.string.insertComment, new CommentDialogOkListener(this, content, isNew, aAction, aActionIndex));

        dialogBuilder.setNegativeButton(R.string.cancel, new IgnoreClickListener(this));

        dialogBuilder.show();
    }

    public
    WorkedDay getDay () {
        return day;
    }

    /**
     * True when the day still has open actions and its current action is not an end of day.
     */
    public
    boolean isWorking () {
        boolean result = false;
        if (day != null) {
            ActionType actionType = day.getCurrentActionType();
            if (day.hasOpenActions() && actionType != ActionType.endDay) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Opens a picker for the daily target, preset from milliseconds. For example, 27,900,000 ms
     * gives hour 7 and minute 465 - 420 = 45. The title is set only in portrait.
     */
    public
    void setTargetTime () {
        long workingTime = day.getTargetTime();
        int hour = (int) (workingTime / 3600000L);
        int minute = (int) (workingTime / 60000L) - hour * 60;
        final boolean lLandscapeMode = activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int theme = ThemeUtil.getPickerDialogTheme(lLandscapeMode);

        final TimePickerDialog timePickerDialog = new TimePickerDialog(
                activityRef.get(),
                theme,
                new ReminderTimeSetListener(this),
                hour,
                minute,
                true
        );
        if (!lLandscapeMode) {
            timePickerDialog.setTitle(R.string.targetWorkedTime);
        }
        timePickerDialog.show();
    }

    public
    void copyDay () {
        // Only the date is kept, as the backup date in settings; no actions are copied here.
        AppSettings.getInstance().setBackupDate(day.getDate());
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        String strMessage = String.format(activityRef.get().getString(R.string.dayCopiedOK), dateFormat.format(day.getDate()));
        Toast.makeText(
                activityRef.get(),
                strMessage,
                Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * While a picker activity is open, leaving is allowed without saving, so the result can still
     * reach the action.
     */
    public
    boolean canLeave () {
        boolean result;
        // - save edits if any
        if (!awaitingResult) {
            result = saveChanges();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Writes the day to the store when hasChanges is set, and returns whether the day may be left.
     * A day with unknown actions is refused with its own toast. An empty normal or extra-festive
     * day is removed from the store, and from the database when removal succeeds. Pending or ended
     * days go through setTodayWorkedDay. Any other case fails with dayNotCorrect.
     */
    public
    boolean saveChanges () {
        // - salvar en la BBDD las acciones de un día pendiente
        Log.d(TAG, String.format("SaveChangesDayShowed() [_bChangesMade=%s]", (hasChanges ? "true" : "false")));
        boolean result = false;
        int toastID = R.string.dayNotCorrect;
        if (hasChanges && day != null) {
            // - check if the day has unknown actions
            if (!day.hasUnknownAction()) {
                WorkedTimeStore lTM = WorkedTimeStore.getInstance();
                boolean lEmptyDay = day.isEmptyNormal();
                if ((day.isNormalDay() || day.isExtraFestive()) && lEmptyDay) {
                    if (lTM.removeWorkedDayOn(day.getDate(), activityRef.get())) {
                        day.deleteFromDatabase(activityRef.get());
                    }
                    result = true;
                } else if (day.isPendingDay() || day.isEndOfDay()) {
                    result = lTM.setTodayWorkedDay(activityRef.get(), day);
                } else {
                    result = false;
                }

                if (result) {
                    // Successful saves of a pending day that has ended also run the end-of-day
                    // work, then clear the dirty flag.
                    if (day.isPendingDay() && day.isEndOfDay()) {
                        runEndDayActions();
                    }
                    setChangesMade(false);
                    if (!editingCopy && day.isPendingDay()) {
                        new Thread(new ShowDialogRunnable(this)).start();
                    }
                } else {
                    Toast.makeText(activityRef.get(), R.string.dayNotCorrect, Toast.LENGTH_LONG).show();
                }
                return result;
            }
            toastID = R.string.dayWithUnknowActions;
        } else if (day != null
                && (!day.hasOpenActions()
                || day.getLastAction() == null
                || !CalendarHelper.isOlderThanOneDay(day.getLastAction().getTime()))) {
            return true;
        }
        Toast.makeText(activityRef.get(), toastID, Toast.LENGTH_LONG).show();
        return result;
    }

    /**
     * Rebuilds the chart from buildWorkedDaySlots. Normal mode shows only the "more details"
     * control, and projects mode only the "less" one. With no actions, both controls are hidden
     * and a message is shown instead. The legend and counters are set and the view redrawn. For a
     * pending day the Wi-Fi service is then started or notified.
     */
    public
    void refreshDayView () {
        ArrayList<DayEntry> dayEntries = buildWorkedDaySlots();
        if (dayEntries != null) {
            workedDayView.setWorkedDayValues(dayEntries);
            if (workedDayView.isNormalMode()) {
                workedDayView.setDetailsLessVisible(false);
                workedDayView.setDetailsPlusVisible(true);
            } else {
                workedDayView.setDetailsLessVisible(true);
                workedDayView.setDetailsPlusVisible(false);
            }
        } else {
            // - no data
            workedDayView.setWorkedDayValues(new ArrayList<DayEntry>());
            String messageNoData;
            if (day.isNormalDay()) {
                messageNoData = activityRef.get().getString(R.string.AnyUserAction);
            } else {
                String festive;
                if (day.isFestive() || day.isExtraFestive()) {
                    festive = activityRef.get().getString(R.string.markAsFestive);
                } else if (day.isCompensationDay()) {
                    festive = activityRef.get().getString(R.string.markAsCompensationDay);
                } else {
                    festive = activityRef.get().getString(R.string.markAsHoliday);
                }
                // The label is followed by its first letter, so "Holiday" becomes "Holiday (H)".
                messageNoData = String.format("%s (%s)", festive, festive.charAt(0));
            }
            workedDayView.setNoDataMessage(messageNoData);
            workedDayView.setDetailsLessVisible(false);
            workedDayView.setDetailsPlusVisible(false);
        }
        // - colores default
        workedDayView.setColors(
                ViewUtils.resolveThemeAttribute(activityRef.get(), R.attr.card_background_light),
                ViewUtils.resolveThemeAttribute(activityRef.get(), R.attr.color_font_default_dark)
        );
        workedDayView.setLeyend(buildLegend());
        workedDayView.setChronos(buildChartSegments());
        workedDayView.invalidate();
        if (day.isPendingDay()) {
            // - si está habilitado notificar el servicio, si no arrancarlo
            DialogHelper.startWifiServiceOrNotify(activityRef.get(), day.getLastAction(), day.hasOpenActions());
        }
    }
}
