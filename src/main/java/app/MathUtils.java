/*
 * Small numeric helpers for drawing: trimming text by measured width, converting and measuring
 * angles, computing distance, picking colors, and testing whether a point lies in a rectangle.
 */
package app;

import android.graphics.Color;
import android.graphics.RectF;

import java.util.Random;

public class MathUtils {

    /**
     * Estimates the average character width as fTextWidth divided by the length, drops that many
     * characters to cover the overflow plus two more, and appends a period; 10 characters 100 wide
     * with 25 of overflow drop 2 + 2 and keep 6. Returns ... when nothing would remain.
     */
    public static String ellipsizeText(String text, float fTextWidth, float fOverflowWidth) {
        int overflowChars = (int) (fOverflowWidth / (fTextWidth / text.length()));
        int index = text.length() - overflowChars - 2;
        return index > 0 ? text.substring(0, index) + "." : "...";
    }

    public static float degreesToRadians(float degrees) {
        return (float) (degrees / 360f * (2 * Math.PI));
    }

    public static float radiansToDegrees(float radians) {
        return (float) (360f * radians / (2 * Math.PI));
    }

    /**
     * Returns the angle from the positive y axis towards positive x, shifted by π when y is
     * negative and by 2π when only x is, giving 0 to 2π.
     */
    public static float angleOf(float p1x, float p1y) {
        float a = (float) Math.atan(p1x / p1y);
        if (p1y < 0) {
            a = (float) (a + Math.PI);
        } else if (p1x < 0) {
            a = (float) (a + 2 * Math.PI);
        }
        return a;
    }

    public static float distance(float p1x, float p1y, float p2x, float p2y) {
        float dx = p2x - p1x;
        float dy = p2y - p1y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static int randomColor() {
        return -new Random().nextInt(256 * 256 * 256);
    }

    public static int complementaryColor(int color) {
        // Gray has no hue to rotate, so these two grays are mapped to lighter grays explicitly.
        if (Color.GRAY == color)
            return Color.WHITE;
        if (Color.DKGRAY == color)
            return Color.LTGRAY;

        float[] hsvColor = new float[3];
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsvColor);

        hsvColor[0] = (hsvColor[0] + 180) % 360;

        return Color.HSVToColor(hsvColor);
    }

    public static boolean isPointInRect(RectF rect, float x, float y) {
        return !(x < rect.left || x > rect.right) &&
                !(y < rect.top || y > rect.bottom);
    }

}
