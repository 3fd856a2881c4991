/*
 * Hosts a ViewPager of report pages, one page per week, month or year, across a near-endless range
 * of positions so the user can page in both directions. onCreateView reads the date, period and
 * report type from the arguments, stores the date as pending in AppSettings and builds the pager.
 * The adapter's getItem turns each position into a calendar offset from today and creates a list,
 * charts or projects report for that date. When the visible page changes, setPrimaryItem copies
 * that page's date into selectedDate and AppSettings, where the export action then finds it.
 */
package app.reports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import app.CalendarHelper;
import app.model.Period;
import app.report.ExportDialogLauncher;
import app.settings.AppSettings;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.ActionButtons;

public class ReportPagerFragment extends BaseFragment  {
	/**
	 * Period covered by each page: year, month, or week for any other value.
	 */
	private Period reportMode; 
	/**
	 * Date of the page in view; it starts from the arguments and changes with each page switch.
	 */
	protected Date selectedDate;
	private ReportPagerAdapter pagerAdapter;
	private ViewPager pager;
	private ReportType reportType;
	private static final String logTag = "W";
	private ExportDialogLauncher exportDialogLauncher;
	


	/**
	 * The date and period are optional; onCreateView falls back to now and week. reportType must
	 * be non-null, because its toString is always called.
	 */
	public static Bundle createArguments(Date selectedDate, Period reportMode, ReportType reportType){
		Bundle bundle= new Bundle();		
		if (selectedDate!=null){
				bundle.putLong("lDateTime", selectedDate.getTime());
		}
		if (reportMode!=null)
			bundle.putString("sReportMode", reportMode.toString());
		bundle.putString("sReportType", reportType.toString());
		return bundle;
		
	}
	
	
	
	
	/**
	 * Needs reportMode and selectedDate to be set first, as onCreateView does, because they choose
	 * the starting page.
	 */
	private void setupViewPager(View view) {
		pager = (ViewPager) view.findViewById(R.id.view_pager);		
		pagerAdapter = new ReportPagerAdapter(getChildFragmentManager(), 
				reportType);		
		pager.setAdapter(pagerAdapter);
		int diff=0;
		switch(this.reportMode){
		case year:diff = CalendarHelper.getYearsDifference(new Date(), selectedDate);
		break;
		case month:diff = CalendarHelper.getMonthsDifference(new Date(), selectedDate);
		break;
		default: diff = CalendarHelper.getWeeksDifference(new Date(), selectedDate);		
		}
		
		
		// pages are counted back from the middle of the pager
		int fragmentPosition =  Integer.MAX_VALUE >> 1; 	
		// Middle is 1073741823. diff 0 gives 1073741822 and diff 2 gives 1073741820. getItem() reverses
		// this, so that page gets a calendar offset of -diff.
		final int position = fragmentPosition - diff - 1; 
		pager.setCurrentItem(position);
		pager.addOnPageChangeListener(new PageChangeListener(this));
		// On activities that show action buttons, the primary button becomes an export action.
		if( getActivity() instanceof ActionButtons){
			ActionButtons b = (ActionButtons) getActivity();
			b.setPrimaryAction(R.drawable.ic_file_excel_o, new ExportClickListener(this));
		}
		
		
	}		
	
	/**
	 * Pages are created through getChildFragmentManager, so they belong to this fragment rather
	 * than to the activity.
	 */
	private class ReportPagerAdapter extends FragmentPagerAdapter {
		private ReportType reportType;
		private Fragment currentFragment;

		public ReportPagerAdapter(FragmentManager fm, ReportType reportType) {
			super(fm);
			this.reportType = reportType;
		}

		// practically endless paging
		@Override
		public int getCount() {			
			
			return Integer.MAX_VALUE;

		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Only a change of page is acted on, because this can be called again for the same
			// page. Every page must implement DateSource. A page with no date yet is marked so
			// that its title can be filled in later.
			if (object!=currentFragment){
				currentFragment = (Fragment) object;				
				if (currentFragment!=null){					
					Date d = ((DateSource)currentFragment).getCurrentDate();
					if (d!=null){
						selectedDate = d;
						AppSettings.getInstance().setPendingDate(d, reportMode);
					}
					else 
						((DateSource)currentFragment).markTitlePending();
				}
			}
		
			
			super.setPrimaryItem(container, position, object);
			
		}
		
		/**
		 * Null until the pager first sets a primary page.
		 */
		public Fragment getCurrentFragment(){
			return currentFragment;
		}		

		/**
		 * Returns the fragment to use to represent the page at
		 * <code>position</code>.
		 * 
		 * @param position The position of the fragment to return
		 */
		@Override
		public Fragment getItem(final int position) {			
			Context context;		 	
			String fragmentName = null; 
			Bundle bundle =null;
			
						
			Calendar c = Calendar.getInstance();			
			switch (reportMode){
			case year:
				// The offset in periods from today is position minus (Integer.MAX_VALUE >> 1) plus
				// one. For example, position 1073741823 gives +1, one period after today.
				c.add(Calendar.YEAR, -((Integer.MAX_VALUE>>1) -position-1));
				break;
			case month: 
				c.add(Calendar.MONTH, -((Integer.MAX_VALUE>>1) -position -1));
				break;
			default:
				c.add(Calendar.WEEK_OF_YEAR, -((Integer.MAX_VALUE>>1) -position -1));				
			}
			
			// Any report type other than charts or projects gets the plain ReportFragment.
			switch(reportType){
			case charts:
				context = ReportPagerFragment.this.getContext();
				fragmentName = ChartsReportFragment.class.getName();
				bundle = ChartsReportFragment.createArguments(c.getTime(), ReportPagerFragment.this.reportMode);
				break;
			case projects:
				context = ReportPagerFragment.this.getContext();
			 	fragmentName = ReportsFragment.class.getName();			 	
			 	bundle = ReportsFragment.createArguments(c.getTime(), 
						ReportPagerFragment.this.reportMode); 
				break;
			default:
				context = ReportPagerFragment.this.getContext();
			 	fragmentName = ReportFragment.class.getName();			 	
			 	bundle = ReportFragment.createArguments(c.getTime(), 
			 			ReportPagerFragment.this.reportMode);
			} 			
			
			
			return Fragment.instantiate(context, fragmentName,bundle);
		}

	}
	
	public static enum ReportType
	{
		reports, charts, projects;
	}
	
	final void showExportDialog() {
		// Does nothing while detached or before a date and period are known.
		if (this.getActivity()!=null && selectedDate!= null && reportMode!=null){
			exportDialogLauncher.showExportDialog(selectedDate, reportMode);
		}
	}


	@Override
	public int getTitleResId() {
		// Before any page becomes primary, the generic Inform title is returned.
		if (pagerAdapter!=null){
			 BaseFragment plf = (BaseFragment) pagerAdapter.getCurrentFragment();
			 if (plf!=null){
				 return plf.getTitleResId();
			 }
		}		
		return R.string.Inform;		
	}

	@Override
	public boolean isFullScreen() {		
		// Reads pagerAdapter with no check, so this must only be called after onCreateView.
		Fragment report = pagerAdapter.getCurrentFragment();
		if (report instanceof BaseFragment){
			return ((BaseFragment)report).isFullScreen();
		}
		else {
			return false;
		}
	}
	
	 /**
     * Forwards the activity result to the current page.
     */
	
	   @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        Fragment report = pagerAdapter.getCurrentFragment();
			if (report != null)
			{
				report.onActivityResult(requestCode, resultCode, data);
			}
	       
	    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		 View rootView = inflater.inflate(R.layout.fragment_view_pager, container, false);
		 // Defaults used when the arguments lack a date or a period: now and week.
		 selectedDate = new Date(); 
		 reportMode = Period.week; 		 
		 exportDialogLauncher = new ExportDialogLauncher(getActivity());
		 
		 Bundle bundle = this.getArguments();
		 
		 if (bundle!=null){
			 if (bundle.containsKey("lDateTime")){
				  selectedDate.setTime(bundle.getLong("lDateTime"));
			  }			 
			 
			 if (bundle.containsKey("sReportMode")){
				 try{
					 // An unknown period name is logged and the week default stays.
					 reportMode = Enum.valueOf(Period.class, bundle.getString("sReportMode"));				 
				 }
				 catch(Exception e){
					 Log.e(logTag, "error parsing view mode");
				 }
			 }
			 try{
				 // A missing or unknown report type is logged, and reportType is not set.
				 reportType = Enum.valueOf(ReportType.class, bundle.getString("sReportType"));				 
			 }
			 catch(Exception e){
				 Log.e(logTag, "error parsing view type");
				 
			 }
		 }		 
		 
		 // Stores the starting date before any page is built; later page changes update it in setPrimaryItem().
		 AppSettings.getInstance().setPendingDate(selectedDate, reportMode);
		 setupViewPager(rootView);
		 
		 return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		  
	}




	@Override
	public void onPause() {
		Fragment currentFragment = pagerAdapter.getCurrentFragment(); 			
		if (currentFragment!=null){
			// An edit page that refuses to exit only triggers an error toast; the pause still goes
			// ahead.
			if (currentFragment instanceof EditEventsFragment){
				EditEventsFragment currentFragment2 = (EditEventsFragment)currentFragment;
				if (!currentFragment2.canExit()){					
					Toast.makeText(this.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
				}
			}
		}
		super.onPause();
	}




	@Override
	public void onResume() {
		super.onResume();	
	}

}
