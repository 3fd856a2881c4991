/*
 * Pairs a stored value with the label that a select dialog displays.
 */
package app.form.model;

public class Option {
    String value;
    String label;

    public Option(String value, String label) {
        this.value = value;
        this.label = label;
    }
}
