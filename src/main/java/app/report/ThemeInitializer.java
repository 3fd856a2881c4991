/*
 * Prepares a report presenter before its cards are drawn. Its work runs on whatever thread
 * executes it; only the final callback is posted to the UI thread through CallbackPoster, with a
 * null message. Day markers are the first character of localized strings, and each color is a
 * theme attribute resolved against the given activity. All of these are stored in the presenter's
 * fields before the callback fires, so the callback can rely on them.
 */
package app.report;

import android.app.Activity;
import android.os.Handler;

import java.util.Date;

import app.ViewUtils;
import jaldanor.studyTime.R;

// Loads the date, reads the day markers and theme colors, then notifies the callback on the UI thread.
class ThemeInitializer implements Runnable {
    final ReportPresenter presenter;

    final Handler.Callback callback;
    final Activity activity;

    final Date date;

    ThemeInitializer(ReportPresenter reportPresenter, Date date, Activity activity, Handler.Callback callback) {
        super();
        presenter = reportPresenter;
        this.date = date;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Data is loaded first, and markers and colors are set before the callback is posted.
        presenter.loadDate(date);
        // Only the first character of each label is kept; an empty label would throw
        // StringIndexOutOfBoundsException.
        presenter.festiveMark = activity.getString(R.string.markAsFestive).charAt(0);
        presenter.holidayMark = activity.getString(R.string.markAsHoliday).charAt(0);
        presenter.compensationMark = activity.getString(R.string.markAsCompensationDay).charAt(0);
        presenter.positiveGapColor = ViewUtils.resolveThemeAttribute(activity, R.attr.positiveGAP_dark);
        presenter.negativeGapColor = ViewUtils.resolveThemeAttribute(activity, R.attr.negativeGAP_dark);
        presenter.festiveColor = ViewUtils.resolveThemeAttribute(activity, R.attr.festives_dark);
        presenter.holidayColor = ViewUtils.resolveThemeAttribute(activity, R.attr.holidays_dark);
        presenter.compensationColor = ViewUtils.resolveThemeAttribute(activity, R.attr.compensationDay_dark);
        presenter.workingColor = ViewUtils.resolveThemeAttribute(activity, R.attr.working_dark);
        presenter.mealTimeColor = ViewUtils.resolveThemeAttribute(activity, R.attr.mealTime_dark);
        presenter.coffeeTimeColor = ViewUtils.resolveThemeAttribute(activity, R.attr.coffeeTime_dark);
        presenter.sportsColor = ViewUtils.resolveThemeAttribute(activity, R.attr.sports_dark);
        presenter.doctorColor = ViewUtils.resolveThemeAttribute(activity, R.attr.doctor_dark);
        presenter.travelColor = ViewUtils.resolveThemeAttribute(activity, R.attr.travels_dark);
        // These last three colors feed the projects chart: the font color as its chart color, then
        // the card background and border.
        presenter.defaultFontColor = ViewUtils.resolveThemeAttribute(activity, R.attr.color_font_default_dark);
        presenter.cardBackgroundColor = ViewUtils.resolveThemeAttribute(activity, R.attr.card_background_light);
        presenter.cardBorderColor = ViewUtils.resolveThemeAttribute(activity, R.attr.color_border_cards);

        // The callback is posted rather than called directly so that it always runs on the UI
        // thread.
        activity.runOnUiThread(new CallbackPoster(this));
    }
}
