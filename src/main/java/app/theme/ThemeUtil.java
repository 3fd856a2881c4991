/*
 * Maps the stored theme color setting to icon, style and dialog theme resources, and applies the
 * style to activities. getThemeIcon and the private getThemeStyle switch over the same six colors,
 * and light also catches any value that is not listed. getCurrentThemeStyle and applyTheme read
 * the theme from the AppSettings singleton on every call, so a changed setting takes effect the
 * next time they run. Theming is limited to API level 21 and above, and picker dialogs get their
 * own theme choice based on the SDK level.
 */
package app.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;

import app.settings.AppSettings;

import jaldanor.studyTime.R;

public class ThemeUtil {

    public static int getThemeIcon(AppSettings.ThemeColor theme) {
        // Returns the preview image for a theme. A null theme throws NullPointerException at the
        // switch, as any enum switch does.
        switch(theme) {
            case dark:
                return R.mipmap.img_theme_dark;
            case blue:
                return R.mipmap.img_theme_blue;
            case red:
                return R.mipmap.img_theme_red;
            case green:
                return R.mipmap.img_theme_green;
            case purple:
                return R.mipmap.img_theme_purple;
            case light:
            default:
                return R.mipmap.img_theme_light;
        }
    }

    private static int getThemeStyle(AppSettings.ThemeColor theme, boolean actionBar) {
        // Each color has one style with the action bar and one without. For example, blue with
        // actionBar false gives AppThemeBlue_NoActionBar.
        switch(theme) {
            case dark:
                return actionBar ? R.style.AppThemeDark : R.style.AppThemeDark_NoActionBar;
            case blue:
                return actionBar ? R.style.AppThemeBlue : R.style.AppThemeBlue_NoActionBar;
            case red:
                return actionBar ? R.style.AppThemeRed : R.style.AppThemeRed_NoActionBar;
            case green:
                return actionBar ? R.style.AppThemeGreen : R.style.AppThemeGreen_NoActionBar;
            case purple:
                return actionBar ? R.style.AppThemePurple : R.style.AppThemePurple_NoActionBar;
            case light:
            default:
                return actionBar ? R.style.AppThemeLight : R.style.AppThemeLight_NoActionBar;
        }
    }

    public static int getCurrentThemeStyle(boolean actionBar) {
        return getThemeStyle(AppSettings.getInstance().getTheme(), actionBar);
    }

    public static void applyTheme(Activity activity, boolean actionBar) {
        // Below API 21 the activity keeps the theme it was started with. Activity.setTheme only
        // affects views inflated after it, so callers run this before setContentView.
        if(!isLollipopOrLater())
            return; // only support theme in android 5.0 and upper
        activity.setTheme(getThemeStyle(AppSettings.getInstance().getTheme(), actionBar));
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP;
    }

    // Jelly Bean and KitKat always use the device default light dialog theme
    public static int getPickerDialogTheme(boolean lollipopDialogTheme) {
        // Any level not listed, including levels below Jelly Bean, reaches the default branch,
        // where the flag decides. For example, level 21 with false returns
        // CustomPickerDialogTheme.
        switch(Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.JELLY_BEAN:
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
            case Build.VERSION_CODES.KITKAT:
                return AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
            default:
                return lollipopDialogTheme ? AlertDialog.THEME_DEVICE_DEFAULT_LIGHT : R.style.CustomPickerDialogTheme;
        }
    }

}
