/*
 * Form callback that writes each new text, unchecked and even when unchanged, into the activity's
 * concept field and returns the empty string for every input.
 */
package jaldanor.timeWorked.view.activities;

import app.form.model.FormField;

class MoneyIncomeTextSetter implements FormField.ValueCallback {
    final EditMoneyIncomeActivity activity;

    MoneyIncomeTextSetter(EditMoneyIncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public String convert(String text) {
        activity.concept = text;
        return "";
    }
}
