/*
 * Forwards a click on a colour swatch button to its owning picker, which reports the colour stored
 * in that button's tag.
 */
package jaldanor.timeWorked.view.custom;

import android.view.View;
import android.widget.Button;

class ButtonClickListener implements View.OnClickListener {

    final ColorPickerView picker;

    ButtonClickListener(ColorPickerView colorPickerView) {
        this.picker = colorPickerView;
    }

    @Override
    public void onClick(View v) {
        picker.onSwatchClicked((Button) v);
    }
}
