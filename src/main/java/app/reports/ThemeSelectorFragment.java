/*
 * Dialog that lists every ThemeColor in a horizontal RecyclerView and applies the one the user
 * taps. onCreateDialog builds its content by calling onCreateView itself. That call also fills the
 * themes list that applyThemeAt indexes into, so a selection only works once that view exists.
 * Applying a theme logs the choice, saves it in AppSettings and dismisses the dialog.
 */
package app.reports;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.AnalyticsHelper;
import app.settings.AppSettings;
import app.settings.AppSettings.ThemeColor;
import app.theme.adapter.ThemeSelectorAdapter;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.PreferencesActivity;
import jaldanor.timeWorked.view.activities.SplashActivity;

public class ThemeSelectorFragment extends DialogFragment {
	private ArrayList <ThemeColor> themes;


	public static ThemeSelectorFragment newInstance() {
		ThemeSelectorFragment retval = new ThemeSelectorFragment();
		Bundle bundle = new Bundle();

	
		retval.setArguments(bundle);

		return retval;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.appTheme);
		builder.setNegativeButton(android.R.string.cancel, new DismissClickListener(this));
		builder.setCancelable(false);
		final View layout = onCreateView(inflater, null, savedInstanceState);
		builder.setView( layout);
		return builder.create();
	}
	
	@Override
	 public void dismiss() {	  
	     super.dismiss();
	 }
	
	/**
	 * position is an index into themes, which holds ThemeColor.values() in declaration order, so 0
	 * is the first declared color.
	 */
	public void applyThemeAt(int position){		
		ThemeColor themeColor = themes.get(position);		
		AnalyticsHelper.logButtonPress("onClickTheme", "theme_selected" +themeColor.toString());
		AppSettings.getInstance().setTheme(themeColor);
		dismiss();	
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_themeselectorview_list, container, false);
		// Set the adapter
		
		
			Context context = view.getContext();
			RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
		
			recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
			// Rebuilt each time the view is created, so it always matches the current ThemeColor
			// values.
			themes  = new ArrayList<ThemeColor>();        
	        
	        for (ThemeColor colorTheme : ThemeColor.values())
	        	themes.add(colorTheme);
	        recyclerView.setAdapter(new ThemeSelectorAdapter(themes, new ItemSelectListener(this)));
		
		
		// Records that the theme prompt has been shown, as soon as the view is built.
		AppSettings.getInstance().setAppThemeAskedToChange(true);
		return view;
	}
	
	
    @Override
    public void onDetach() {
        // A splash host continues to the main activity, and a preferences host is recreated so
        // that a newly set theme takes effect.
        if (this.getActivity() instanceof SplashActivity){
            ((SplashActivity) this.getActivity()).startMainActivity2();
        }
        if (this.getActivity() instanceof PreferencesActivity){
            this.getActivity().recreate();
        }
        super.onDetach();
    }


    /**
     * Callback that carries the ordinal of the selected theme.
     */
    public interface ThemeSelectedListener
    {
        void onThemeSelected(int ordinal);
    }





}
