/*
 * Shows, hides and toggles the soft keyboard through InputMethodManager. When no view is given,
 * the hide and toggle methods fall back to the activity's focused view.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {


	/**
	 * Hide keyboard
	 */
	public static void hideKeyboard(Activity activity, View currentFocus) {
		if(activity == null) return;

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null activity does nothing. With no explicit view, the activity's focused view is
		// used, and if nothing has focus the call does nothing.
		if(currentFocus == null) {
			currentFocus = activity.getCurrentFocus();
		}

		if(currentFocus != null) {
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}


	public static void showKeyboard(View aView) {
		if (aView != null) {
			final Context context = aView.getContext();
			if (context != null) {
				final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// showSoftInput acts on the focused view, so focus is requested first.
				aView.requestFocus();
				imm.showSoftInput(aView, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}

	public static void toggleKeyboard(Activity activity, View aView) {
		if(activity == null) return;

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(aView == null) {
			aView = activity.getCurrentFocus();
		}

		if(aView != null) {
			// Toggles the keyboard for the view's window, then asks to show it if the view takes
			// focus. If that request is refused, the window is set to show the keyboard when it
			// next becomes visible.
			imm.toggleSoftInputFromWindow(aView.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			boolean isFocused = aView.requestFocus();

			if(isFocused) {
				boolean shown = imm.showSoftInput(aView, InputMethodManager.SHOW_IMPLICIT);
				if (!shown) {
					activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				}
			}
		}
	}

}
