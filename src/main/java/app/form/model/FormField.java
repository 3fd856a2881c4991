/*
 * Models one row of a settings-style form: a key, a current string value, a FieldType that picks
 * how the row is shown, and extras for some types such as options, colour index or number text.
 * Listeners in the view package read and write value directly and report changes through the
 * ValueCallback. Select fields map between the option labels shown to the user and the option
 * values stored in value, and cache the chosen index lazily.
 */
package app.form.model;

import java.text.DateFormat;
import java.util.List;

public class FormField {
    public String key;
    public String value;
    public FieldType type;
    public List<String> items;
    public int colorIndex;
    public String convertedText;
    public String numberText;
    public DateFormat dateFormat;
    public List<Option> options;
    public ValueCallback callback;

    private Integer selectedIndex;
    private Coordinates coordinates;

    public Coordinates getCoordinates() {
        return this.coordinates;
    }

    public enum FieldType {
        action,
        section,
        text,
        password,
        phone,
        only_read,
        bool_value,
        map,
        text_area,
        text_area_only_read,
        number_float,
        date,
        select,
        color,
    }

    /**
     * Throws IndexOutOfBoundsException from List.get when index is outside the options.
     */
    public String getLabel(int index) throws IndexOutOfBoundsException {
        return this.options.get(index).label;
    }

    public void setCallback(ValueCallback callback) {
        this.callback = callback;
    }

    public void setItems(List<String> list) {
        this.items = list;
    }

    public String getValue(final int index) throws IndexOutOfBoundsException {
        return this.options.get(index).value;
    }

    /**
     * Collects labels, not values, in option order, matching the indices that getSelectedIndex and
     * setSelectedIndex use.
     */
    public String[] getValues() {
        String values[] = new String[this.options.size()];

        for (int i = 0; i < this.options.size(); i++) {
            values[i] = this.options.get(i).label;
        }

        return values;
    }

    /**
     * Only select fields have an index; every other type returns -1. The first call scans for the
     * option whose value or label equals value, and the last match wins. That result is cached until
     * setSelectedIndex runs; no match also gives -1.
     */
    public int getSelectedIndex() {
        if (this.type == FieldType.select) {
            if (this.selectedIndex == null) {
                // With options (a, One) and (b, Two) and value Two, only index 1 matches, so 1 is
                // cached.
                for (int i = 0; i < this.options.size(); i++) {
                    Option option = this.options.get(i);
                    if (option.value.equals(this.value) || option.label.equals(this.value)) {
                        this.selectedIndex = i;
                    }
                }
            }

            if (this.selectedIndex != null) {
                return this.selectedIndex;
            }
        }

        return -1;
    }

    /**
     * Stores the index and then replaces value with that option's value, so a later
     * getSelectedIndex skips the scan.
     */
    public void setSelectedIndex(final int index) {
        this.selectedIndex = index;
        this.value = this.getValue(index);
    }

    public FormField(String key, String value, FieldType type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    /**
     * Colour fields keep their colour in colorIndex and start with an empty value.
     */
    public FormField(String key, int colorIndex) {
        this.key = key;
        this.value = "";
        this.type = FieldType.color;
        this.colorIndex = colorIndex;
    }

    public FormField(String key, String value, String numberText) {
        this.key = key;
        this.value = value;
        this.type = FieldType.number_float;
        this.numberText = numberText;
    }

    public FormField(String key, String value) {
        this.key = key;
        this.value = value;
        this.type = FieldType.text;
    }

    /**
     * selectedIndex starts null so that the first getSelectedIndex call works it out from value.
     */
    public FormField(String key, String value, List<Option> options) {
        this.key = key;
        this.value = value;
        this.type = FieldType.select;
        this.options = options;
        this.selectedIndex = null;
    }

    /**
     * Receives each new value string; the text watchers keep its return as convertedText and show
     * it as an error, while the click listeners discard it.
     */
    public interface ValueCallback {
        String convert(String value);
    }
}
