/*
 * Pairs a display text with an Android View. Both are set once in the constructor and only read
 * afterwards.
 */
package app.settings;

import android.view.View;

public class NamedView {

    private String text;
    private View view;

    public NamedView(String text, View view) {
        this.text = text;
        this.view = view;
    }

    public String getText() {
        return text;
    }

    public View getView() {
        return view;
    }
}
