package jaldanor.timeWorked.view.activities;

import app.form.model.FormField;

class MoneyIncomeTypeSetter implements FormField.ValueCallback {
    final EditMoneyIncomeActivity activity;

    MoneyIncomeTypeSetter(EditMoneyIncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public String convert(String text) {
        // The option value is the MoneyType name: expense or income.
        activity.type = EditMoneyIncomeActivity.MoneyType.valueOf(text);
        return "";
    }
}
