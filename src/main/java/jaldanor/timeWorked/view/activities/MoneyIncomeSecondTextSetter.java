/*
 * Form callback that writes the field's text, unchecked, straight into the activity's projectId
 * field.
 */
package jaldanor.timeWorked.view.activities;

import app.form.model.FormField;

class MoneyIncomeSecondTextSetter implements FormField.ValueCallback {
    final EditMoneyIncomeActivity activity;

    MoneyIncomeSecondTextSetter(EditMoneyIncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public String convert(String text) {
        // The project id; "" is the none option.
        activity.projectId = text;
        // Returns the empty string for every input, unlike the amount setter, which returns
        // validateAmount's result.
        return "";
    }
}
