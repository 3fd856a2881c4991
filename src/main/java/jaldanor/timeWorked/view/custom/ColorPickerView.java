/*
 * Builds a grid of colour swatch buttons from a layout and a string array of colour values, and
 * reports the colour of a tapped swatch to a registered listener. Each button keeps its parsed
 * colour in its tag. A ButtonClickListener passes the tapped button back to onSwatchClicked, which
 * reads that tag.
 */
package jaldanor.timeWorked.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import jaldanor.studyTime.R;

public class ColorPickerView extends RelativeLayout {

	public interface ColorSelectedListener {
		void onColorSelected(int color);
	}

	private String [] colors;
	private ColorSelectedListener listener = null;

	public ColorPickerView(Context context) {
		super(context);
		updateSwatches();
	}

	/**
	 * Colours are handed out in row order and wrap around the array: with 3 colours and 5 buttons,
	 * the buttons get colours 0, 1, 2, 0, 1. Every child of each row must be a Button, and null
	 * children are skipped without using up a colour.
	 */
	private void updateSwatches() {
		int current = 0;
		colors = getResources().getStringArray(R.array.pickeableColors);
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.view_color_picker, this, true);
		TableLayout tr = (TableLayout)findViewById(R.id.cp_tableLayoutRows);
		tr.setBackgroundResource(R.drawable.control_background_light);
		for (int i=0; i<tr.getChildCount(); i++) {
			TableRow t = (TableRow) tr.getChildAt(i);
			if (t == null) continue;
			for (int n=0; n<t.getChildCount(); n++) {
				Button b = (Button) t.getChildAt(n);
				if (b == null) continue;
				int color = Color.parseColor(colors[current%colors.length]);
				current++;
				b.setTag(color);
				b.setBackgroundColor(color);
				b.setOnClickListener(new ButtonClickListener(this));
			}
		}
	}

	final void onSwatchClicked(Button b) {
		// Taps before a listener is set are ignored; the tag always holds an Integer because
		// updateSwatches sets one on each button.
		if (listener != null)
			listener.onColorSelected((Integer) b.getTag());
	}

	public void setOnClickColorSelectedListener(ColorSelectedListener listener) {
		this.listener = listener;
	}
}
