/*
 * Converts dp and sp to pixels using a DisplayMetrics, reads the theme's action bar height, and
 * classifies screens by density and height.
 */
package app;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayHelper {

    public static int toPixels(int iDp, DisplayMetrics displayMetrics) {
        // Multiplying before the integer division keeps precision: 10 dp at 240 dpi gives 10 * 240
        // / 160 = 15, with any fraction dropped.
        return  (iDp * displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static int toScaledPixels(int iSp, DisplayMetrics displayMetrics) {
        return  Math.round(iSp * displayMetrics.scaledDensity);
    }

    /**
     * Fixed sizes for low, medium and high density; any other density, including higher ones,
     * falls back to the medium value 25.
     */
    public static int getDensityBucketSize(DisplayMetrics displayMetrics) {
        int iSize;
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                iSize = 38;
                break;
            case DisplayMetrics.DENSITY_LOW:
                iSize = 19;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
            default:
                iSize = 25;
                break;
        }
        return iSize;
    }

    public static int getActionBarHeight(final Context context) {
        final TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());

        // Reached when the theme does not resolve actionBarSize.
        return 0;
    }

    public static boolean isSmallScreen(DisplayMetrics displayMetrics) {
        int iDenisty = displayMetrics.densityDpi;
        return displayMetrics.heightPixels < 700 && DisplayMetrics.DENSITY_LOW == iDenisty ||
                displayMetrics.heightPixels < 600 && DisplayMetrics.DENSITY_MEDIUM == iDenisty;
    }
}
