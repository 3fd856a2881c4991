/*
 * Locale-aware number helpers: one detects the default decimal separator, two format numbers with
 * grouping, and one checks which text the Excel writers store as numbers.
 */
package app;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatter {

    public static char decimalSeparator() {
        // For example, a German default locale gives "1,100000", so the result is ','.
        String sOneDotOne = String.format(Locale.getDefault(), "%f", 1.1);
        return (sOneDotOne.contains(",")) ? ',' : '.';
    }

	public static String formatFloat(float fValue)
	{
        // For example, 1234.5 becomes "1,234.50" in English and "1.234,50" in German.
        DecimalFormat formatter = new DecimalFormat("#,##0.00");
        formatter.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.getDefault()));
        return formatter.format(fValue);
    }

	public static String formatInt(int fValue) {
        DecimalFormat formatter = new DecimalFormat("#,##0");
        formatter.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.getDefault()));
        return formatter.format(fValue);
    }

    public static boolean isNumeric(String s) {
        // Matches "3,5" and " -12 ", but not "1.234,5", ".5", "+1" or "1e3".
        return s.trim().matches("-?[0-9]+([.,][0-9]+)?");
    }
}
