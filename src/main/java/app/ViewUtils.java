package app;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /** The color (or other data) that the theme of the context gives to the attribute. */
    public static int resolveThemeAttribute(Context context, int attrId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrId, value, true);
        return value.data;
    }

    /** "1 day", "3 days": the count with the singular or plural word. */
    public static String formatCount(int count, String singular, String plural) {
        return count + " " + (count == 1 ? singular : plural);
    }

    /** Takes the view out of its parent and adds it to the container; false if it can't. */
    public static boolean moveView(View view, ViewGroup container) {
        if (view == null || container == null) return false;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
        return true;
    }
}
