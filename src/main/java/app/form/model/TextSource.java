/*
 * Declares a getValue accessor that yields a text value as a String.
 */
package app.form.model;

public class TextSource {
    public String getValue() {
        throw null;
    }
}
