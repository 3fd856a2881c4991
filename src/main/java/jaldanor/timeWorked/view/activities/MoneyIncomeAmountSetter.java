package jaldanor.timeWorked.view.activities;

import app.form.model.FormField;

class MoneyIncomeAmountSetter implements FormField.ValueCallback {
    final EditMoneyIncomeActivity activity;

    MoneyIncomeAmountSetter(EditMoneyIncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public String convert(String text) {
        // Text that is not a number, such as "", counts as 0, which validateAmount refuses.
        try {
            activity.amount = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            activity.amount = 0f;
        }
        return activity.validateAmount();
    }
}
