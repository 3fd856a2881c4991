package app.model;

import android.util.Log;

import app.settings.AppSettings;
import app.settings.ProjectManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds the twelve months of one calendar year. The running totals grow only through addWorkedDay.
 */
public class WorkedYear implements WorkedTimeSource {
//region Attributes
	/** months */
	private WorkedMonth [] months;
	/** _iYear */
	private int year;

	/** sum of the working time of the added days */
	private long totalValue = 0L;
	/** sum of the coffee time of the added days */
	private long totalDuration = 0L;
	/** the action groups that the year's charts show */
	private List<AppSettings.ActionType> visibleTypes;

//endregion
	
//region constructors
	/** constructor */
	public WorkedYear(int iYear) { 
		year = iYear;
		// Index is the month number minus one, so January is at 0. All twelve slots are filled
		// before the constructor returns.
		months = new WorkedMonth [12];
		for (int i=0; i < months.length; i++)
			months[i] = new WorkedMonth(year, i + 1); 
	}
//endregion
	
//region methods
	/** GetTotalTime(): Get sum of all time in the year
	 */
	private long sumWorkedTime() {
		// Sums the compensation time of every day in every month of the year.
		ArrayList<WorkedDay> alWorkedDays = getAllWorkedDays();
		
		long lResult = 0L;
		for (WorkedDay wd : alWorkedDays) {
			lResult += wd.getCompensationTime();
		}
		Log.d("WorkedYear", String.format(
					"getTheoristWorkedTime(): {result=%d} ",
					lResult));
		return lResult;
	}
	
	/** add all time of the chosen action
	 * 
	 * @param actionType is an enum indicating the action type
	 */
	@Override
	public long getTimeByType(UserAction.ActionType actionType) {
		long lResult = 0L;
		// Null days are skipped, so a gap in a month's list does not stop the sum.
		ArrayList<WorkedDay> workedDays = getAllWorkedDays();
		for(WorkedDay wd : workedDays) {
			if (wd == null)
				continue;
			
			lResult += wd.getTimeOfType(actionType);
		}
		return lResult;
	}

	public long getTimeByType(AppSettings.ActionType actionGroup) {
		long lResult = (0);
		// Adds each day's share for the group; null days are skipped.
		ArrayList<WorkedDay> workedDays = getAllWorkedDays();
		for(WorkedDay wd : workedDays) {
			if (wd == null)
				continue;
			
			lResult += wd.getTimeOfCategory(actionGroup);
		}
		return lResult;
	}

	/** getWorkedMonth(): Returns the selected WorkedMonth
	 * 
	 * @param iMonth is the month number (first = 1)
	 * @return WorkedMonth is the iMonth month, or null if out of range
	 */
	public WorkedMonth getWorkedMonth(int iMonth) {
		Log.d("WorkedYear", String.format(
			"getWorkedMonth(): {_iYear=%d}, [iMonth=%d]",
			this.year, iMonth));
		WorkedMonth wmResult = null;
			
		// Only 1 to 12 are valid. 0 or 13 give null instead of an index exception.
		if (iMonth > 0 && iMonth < 13)
			wmResult = months[iMonth - 1];
	
		return wmResult;
	}

	@Override
	public HashMap<String, ActivityRecord> getProjects() {
		return ProjectManager.getInstance().collectById(getAllWorkedDays());
	}

	public List<Long> getTimesForGroups(List<AppSettings.ActionType> actionGroups) {
		List<Long> times = new ArrayList<>();
		// Returns one total per group, in the order of the groups. A null or empty list gives an
		// empty result.
		if (actionGroups != null && actionGroups.size() > 0) {
			// A zero is seeded for each group so that set(g, ...) below has an index to overwrite.
			for (int i = 0; i < actionGroups.size(); i++)
				times.add(0L);

			for (WorkedDay wd : getAllWorkedDays()) {
				if (wd == null)
					continue;

				for (int g = 0; g < actionGroups.size(); g++) {
					times.set(g, times.get(g) + wd.getTimeOfCategory(actionGroups.get(g)));
				}
			}
		}
		return times;
	}

	public void setVisibleTypes(List<AppSettings.ActionType> visibleTypes) {
		this.visibleTypes = visibleTypes;
	}

	public boolean addWorkedDay(WorkedDay workedDay) {
		boolean blResult = true;
		
		Calendar calendar = Calendar.getInstance();
		// The year check uses the default Calendar, so it follows the device time zone.
		calendar.setTime(workedDay.getDate());
		
		// Add the day only if the year match
		if (calendar.get(Calendar.YEAR) != year) {
			Log.w("WorkedYear", String.format(
				"AddWorkedDay(): Incorrect day for this year (_iYear=%d, sDate=%s)",
				this.year, workedDay.getDate().toString()));
			return false;
		}
		
		// Calendar.MONTH is zero-based, so March (2) becomes 3 here and is stored at index 2.
		int iMonth = calendar.get(Calendar.MONTH) + 1;
		
		if (months[iMonth - 1] == null) {
			months[iMonth - 1] = new WorkedMonth(year, iMonth);
		}
		
		WorkedMonth wmNow = months[iMonth - 1]; 
		// The totals change only when the month accepts the day, so a rejected day leaves them as
		// they were. They take the month's change, so a replaced day is not counted twice.
		long monthPaid = wmNow.getTotalPaid(), monthTime = wmNow.getTotalTime();
		if (wmNow.addWorkedDay(workedDay)) {
			totalDuration += wmNow.getTotalPaid() - monthPaid;
			totalValue += wmNow.getTotalTime() - monthTime;
		}
		else {
			Log.w("WorkedYear", String.format(
				"AddWorkedDay(): Wroked day not added in the year (wd.Date=%s)",
				workedDay.getDate().toString()));
			blResult = false;
		}

		return blResult;
	}

	/** iTimeDifference(): Difference between the summed working time and the compensation time of the days */
	@Override
	public long getTimeDifference() {
		// Stored working time minus summed compensation time. For example, 480 worked and 450
		// compensation gives 30, in the same unit.
		return totalValue - sumWorkedTime();
	}
	
	/** getAllWorkedDays(): Export all the days in an array list
	 * 
	 * @return ArrayList Return all the days in an array list
	 */
	public ArrayList<WorkedDay> getAllWorkedDays() {
		ArrayList<WorkedDay> alResult = new ArrayList<>();
		
		Log.d("WorkedYear", String.format("GetAllWorkedDay(): {_iYear=%d}",
				this.year));
	
		// Days come out in month order, January first.
		for(int i = 0; i < months.length; i++) {
			WorkedMonth workedMonth = months[i];
			if (workedMonth == null)
				continue;

			ArrayList<WorkedDay> alWorkedDaysMonth = workedMonth.getWorkedDays();
			
			if (alWorkedDaysMonth != null && alWorkedDaysMonth.size() > 0)
				alResult.addAll(alWorkedDaysMonth);
		}
		
		return alResult;
	}
	
	/** getAllWorkedEntries(): Export all the weeks of the year in a list
	 * 
	 * @return ArrayList Returns an array with all the week entries 
	 */
	public List<WorkedWeek> getAllWorkedEntries() {
		List<WorkedWeek> lResult = new ArrayList<>();
		for (int i = 1; i <= 12; i++) {
			// Never null for 1 to 12, because the constructor fills every slot.
			WorkedMonth workedMonth = getWorkedMonth(i);
			lResult.addAll(workedMonth.getWeeks());
		}
		
		return lResult;
	}

	/** sGetYearText(): Returns the year in text type
	 * 
	 * @return the internal year as text
	 */
	public String getYearText() {
		// Formatted with the default locale, so the digits follow the device setting.
		return String.format(Locale.getDefault(), "%d", year);
	}

	/** Calculates the total money earned in the year */
	public float getTotalEarned() {
		float fResult = 0f;
		
		ArrayList<WorkedDay> alWorkedDays = this.getAllWorkedDays();
		for (WorkedDay wdNow : alWorkedDays) {
			fResult += wdNow.getMoneyEarned();
		}
		return fResult;
	}
	
	public float getMonthsTotal() {
		float total = 0f;

		for (WorkedMonth wm : months) {
			if (wm != null)
				total += wm.getTotalAmount();
		}

		return total;
	}

	public float getProjectsTotal() {
		float total = 0;

		HashMap<String, ActivityRecord> projects = getProjects();
		for (ActivityRecord project : projects.values()) {
			if (project != null)
				total += ((WorkedProject) project).getPay();
		}

		return total;
	}

	public int countCompensationDays() {
		int days = 0;
		for (WorkedMonth wm : months) {
			if (wm != null)
				days += wm.countCompensationDays();
		}

		return days;
	}

	public int countFestives() {
		int days = 0;
		for (WorkedMonth wm : months) {
			if (wm != null)
				days += wm.countFestives();
		}

		return days;
	}

	public int countNormalDays() {
		int days = 0;
		for (WorkedMonth wm : months) {
			if (wm != null)
				days += wm.countNormalDays();
		}

		return days;
	}

	public int countHolidays() {
		int days = 0;
		for (WorkedMonth wm : months) {
			if (wm != null)
				days += wm.countHolidays();
		}

		return days;
	}

//endregion

//region properties accessors

	public long getTotalDuration() {
		return this.totalDuration;
	}

	public int getYear() {
		return this.year;
	}

	public long getTotalValue() {
		return this.totalValue;
	}

//endregion
}
