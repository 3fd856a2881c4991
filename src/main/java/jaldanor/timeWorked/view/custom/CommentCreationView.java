/*
 * Provides a comment editor that offers autocomplete suggestions from WorkedTimeStore's recent
 * items. After inflation it posts a CommentFocusRunnable, which focuses the editor, puts the
 * cursor at the end and shows the keyboard. Picking a suggestion also moves the cursor to the end,
 * through CommentItemClickListener.
 */
package jaldanor.timeWorked.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import app.settings.WorkedTimeStore;

import jaldanor.studyTime.R;

public class CommentCreationView extends RelativeLayout {
	AutoCompleteTextView commentEditor;

	public CommentCreationView(Context context){
		super(context);
		initialize(context);
	}

	@SuppressLint("NewApi")
	private void initialize(Context context) {
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.view_comment_creation, this, true);
		commentEditor = (AutoCompleteTextView)findViewById(R.id.cc_editTextComment);
		commentEditor.setOnItemClickListener(new CommentItemClickListener(this));
		// Posted rather than run now, so focus is requested on a later pass of the UI thread's
		// message loop, once the inflated view is in place.
		this.post(new CommentFocusRunnable(this));
	}

	public String getComment(){
		return commentEditor.getText().toString();
	}
	
	public void setData(String comment) {
		// The adapter is detached before setText so that setting the text does not filter against
		// a suggestion list.
		commentEditor.setAdapter(null);
		commentEditor.setText(comment);
		ArrayAdapter<String> comments = new ArrayAdapter<String>(
				getContext(), android.R.layout.simple_list_item_1);
		// The suggestion list is rebuilt from the store on each call.
		comments.addAll(WorkedTimeStore.getInstance().getRecentItems());
		commentEditor.setAdapter(comments);
		invalidate();
	}
}
