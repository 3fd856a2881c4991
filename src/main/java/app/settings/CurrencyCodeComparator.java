/*
 * Orders Currency objects by their currency code strings, compared lexicographically and
 * case-sensitively.
 */
package app.settings;

import java.util.Comparator;
import java.util.Currency;

final class CurrencyCodeComparator implements Comparator<Currency> {

    @Override
    public int compare(Currency lhs, Currency rhs) {
        return lhs.getCurrencyCode().compareTo(rhs.getCurrencyCode());
    }
}
