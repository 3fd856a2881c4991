package app.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.CalendarHelper;
import app.worktime.db.DayTable;
import app.settings.AppSettings;
import app.settings.ProjectManager;
import app.settings.WorkedTimeStore;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import jaldanor.studyTime.R;

public class WorkedDay {


    public enum DayType {
        normalDay,
        Festive,
        Holiday,
        extraFestive,
        compensationDay,
    }
	private Date date;
    private long coffeeTime;
	private long workingTime;
    private ArrayList<UserAction> actions;
	private long targetTime;
	private String comment;
    private DayType dayType;

    public WorkedDay() {
        init();
    }

    // read day from xml node
    public WorkedDay(Node item)
    {
        // Builds a day from a DayWorked element as written by writeXml. An unreadable date or day
        // type, or a worked day without a non-empty Events list, ends in
        // ExceptionInInitializerError.
        Log.d("WorkedDay","WorkedDay(Node)");
        init();
        boolean success = true;
        DateFormat formatter = AppSettings.getInstance().createDateFormat();
        Node dateVal = item.getAttributes().getNamedItem("date");
        try
        {
            // The date is set before targetTime is read. setDate resets the target from settings,
            // and the attribute then overrides it.
            this.setDate(formatter.parse(dateVal.getNodeValue()));
        }
        catch (ParseException pe)
        {
            // the date may be stored as milliseconds
            this.setDate(new Date(Long.valueOf(dateVal.getNodeValue())));
            Log.d("WorkedDay", "WorkedDay(Node item): error reading date, " + pe.getMessage());
            success=false;
        }
        // parse target time
        Node targetVal = item.getAttributes().getNamedItem("targetTime");
        if(targetVal!=null) {
            try
            {
                // Stored in hours: "7.5" gives 7.5 × 3,600,000 = 27,000,000 ms. An unreadable
                // value is only logged, and the target from settings stays.
                this.targetTime = (long) (3600.0f * 1000 * Float.parseFloat(targetVal.getNodeValue()));
            }
            catch (Exception pe)
            {
                Log.d("WorkedDay", "WorkedDay(Node item): error reading target time, " + pe.getMessage());
            }
        }

        // parse comment
        Node commentVal = item.getAttributes().getNamedItem("comment");
        if(commentVal!=null) {
            try
            {
                this.comment = commentVal.getNodeValue();
                if(this.comment==null) {
                    this.comment="";
                }
            }
            catch (Exception pe)
            {
                Log.d("WorkedDay", "WorkedDay(Node item): error reading comment of the day, " + pe.getMessage());
            }
        }
        // parse day type
        Node notWorkedVal = item.getAttributes().getNamedItem("notWorked");
        if(notWorkedVal!=null) {
            try
            {
                // Read by constant name, so renaming a DayType constant stops saved files from
                // loading. An absent attribute leaves normalDay from init.
                this.dayType = Enum.valueOf(DayType.class, notWorkedVal.getNodeValue());
            }
            catch (Exception pe)
            {
                Log.e("WorkedDay", String.format("WorkedDay(Node item): unexpected value for attribute notWorked (%s)",notWorkedVal.getNodeValue()));
                success=false;
            }
        }
        // Only these two types carry events, matching writeXml.
        if (this.isNormalDay()||this.isExtraFestive())
        {
            // parse events
            Node eventsNode = null;
            NodeList nl = item.getChildNodes();
            final int length = nl.getLength();
            // Only the first Events child is read.
            for (int i = 0; i < length; i++)
            {
                if (nl.item(i).getNodeName().equals("Events"))
                {
                    eventsNode = nl.item(i);
                    break;
                }
            }
            if (eventsNode == null)
            {
                Log.e("WorkedDay", "WorkedDay(Node item): not found node with name Events");
                success=false;
            }
            else
            {
                NodeList actionList = eventsNode.getChildNodes();
                for (int n = 0; n < actionList.getLength(); n++)
                {
                    Node action = actionList.item(n);
                    if (action.getNodeName().equals("Action"))
                    {
                        UserAction ua = new UserAction(action);
                        // Actions go through addAction in file order, which rebuilds working and
                        // coffee time from the gaps between them.
                        addAction(ua);

                        // we migrate the work comment from the first action into the day.
                        if(
                                this.actions.get(0) == ua
                                && ua.getActionType() == UserAction.ActionType.working
                                && (this.getComment().equals("") || this.comment==null)
                        ) {
                            final String actionComment = ua.getComment();
                            if (actionComment != null && !actionComment.equals("")) {
                                // A null context keeps this from saving to the database during
                                // loading.
                                this.setComment(actionComment, null);
                                ua.setComment("");
                            }
                        }
                    }
                }
            }
            if(actions.isEmpty())
            {
                Log.e("WorkedDay","WorkedDay(Node item): WARNING!! the day has no actions and it is not a festive or a holiday");
                success=false; // corrupted day is a problem
            }
        }
        if(!success) {
            throw new ExceptionInInitializerError("The day was not correctly loaded from the XML file");
        }
    }

    // round to .2 digits
    private float roundTo2(float toRound){
        // Example: 7.756 × 100 rounds to 776, giving 7.76. The float result is printed with %.2f.
        return (float)(Math.round(toRound*100))/100;
    }

    /**
     * Festive, holiday and compensation labels get their first letter appended, as "Label (L)".
     * Normal and extra festive days get the plain string.
     */
    public static String getDayTypeLabel(Context context, DayType dayType) {
        int res_id=0;
        switch(dayType) {
            case normalDay:
                res_id=R.string.normalDay;
                break;
            case Festive:
                return String.format("%s (%s)",context.getString(R.string.markAsFestive),context.getString(R.string.markAsFestive).charAt(0));
            case extraFestive:
                res_id=R.string.markAsFestiveExtra;
                break;
            case Holiday:
                return String.format("%s (%s)",context.getString(R.string.markAsHoliday),context.getString(R.string.markAsHoliday).charAt(0));
            case compensationDay:
                return String.format("%s (%s)",context.getString(R.string.markAsCompensationDay),context.getString(R.string.markAsCompensationDay).charAt(0));
            default:
                return "";
        }
        return context.getString(res_id);
    }

    /**
     * Joins the comments of actions of the given type, each as " # comment". Comments "a" and "b"
     * with '#' give "# a # b". Null or empty comments are left out, and no match gives "".
     */
    private String joinActionNames(UserAction.ActionType actionType, char separator)
    {
        String names = "";
        if(this.actions!=null)
        {
            for(UserAction action:this.actions)
            {
                if(action==null)
                {
                    continue;
                }

                if(action.getActionType()==actionType)
                {
                    if(action.getComment()==null || action.getComment().isEmpty())
                    {
                        // do not add anything
                    }
                    else
                    {
                        names+=String.format(" %c %s",separator,action.getComment());
                    }
                }
            }
        }
        if(names.length()>0)
        {
            // remove the first space
            names=names.substring(1);
        }
        return names;
    }

    /**
     * check if action is already in the day
     */
    private boolean containsAction(UserAction toCompare) {
        for (UserAction ua : this.actions) {
            if (ua.equals(toCompare)) {
                return true;
            }
        }
        return false;
    }
	
	private float getMoneyPerHour() {
		
		final float moneyEarned = getMoneyEarned();
		final float hoursWorked = (workingTime/3600000.0f);
		// With no working time, the float division yields infinity or NaN instead of throwing.
		return moneyEarned/hoursWorked;
		
	}

	/**
	 * Determines if any action starts before 4 am. 
	 * @return boolean determining if an action starts before 4 am. 
	 */
	private boolean hasEarlyAction() {
		for (UserAction action : actions) {
			final int currentHour = action.getCalendar().get(Calendar.HOUR_OF_DAY);
			if (currentHour < 4) {
				return true;
			}
		}
		return false;
	}
    /**
     * Called first by both constructors. The target comes from settings for today's weekday.
     */
    private void init() {
        this.date = CalendarHelper.truncateToDay(new Date()); //by default is the actual day with no time
        this.workingTime = 0;
        this.coffeeTime = 0;
        this.comment="";
        this.actions = new ArrayList<UserAction>();
        this.dayType=DayType.normalDay;
        this.updateTargetTime();
    }

    /**
     * Selection sort by action time. Each pass takes the earliest remaining action out of the
     * list, and the list is then refilled in ascending order. Only a strictly earlier time
     * replaces the pick, so equal times keep their earlier list order.
     */
    private void reorderActions()
    {
        // With no actions, the final add below would index -1.
        if(actions.size()==0)
        {
            return;
        }
        UserAction[] orderedActions= new UserAction[this.actions.size()];
        int selected=-1;
        // select one.
        for(int i=0;i<orderedActions.length;i++)
        {
            orderedActions[i]=null;
            selected=-1;
            int j=0;
            for (UserAction toCompare: actions)
            {
                if(
                        orderedActions[i]==null
                                // only if date is before.
                                || toCompare.getTime().compareTo(orderedActions[i].getTime())<0
                        )
                {
                    orderedActions[i] = toCompare;
                    selected = j;
                }
                j++;
            }
            // Removing by index shrinks the list each pass, so after all passes it should be
            // empty.
            actions.remove(selected);
        }
        if(!actions.isEmpty())
        {
            Log.e("WorkedDay","ReorderUserActionsList(): Error ordering the elements");
        }
        for(int i=0;i<orderedActions.length-1;i++)
        {
            actions.add(orderedActions[i]);
        }
         actions.add(orderedActions[orderedActions.length-1]);
    }

    private void updateTargetTime()
    {
        final int dayOfWeek = CalendarHelper.getDayOfWeek(this.date);
        this.targetTime = AppSettings.getInstance().getTargetWork(dayOfWeek);
    }
	/**
	 * Returns a List with TimeSlices of the WorkedDay. TimeSlices are built from an
	 * activity (action, task) [start time ... end time]. If a activity has more than
	 * one range (like 8:00-9:00, 13:00-14:00, these are different WorkSession)
	 */
	public List<WorkSession> getTimeSlices() {
		final List<WorkSession> timeSlices = new ArrayList<WorkSession>();
		// Each action with a task opens a slice that lasts until the next non-money action, so
		// money actions never end a slice.
		for (int i = 0; i < this.actions.size() - 1; i++) {
			final UserAction ua = this.actions.get(i);			
			final Task user = ua.getTask();
			if (user != null) {
				final UserAction nextUa = this.getNextNonMoneyAction(i);
				if (nextUa != null) {
					long endTime = nextUa.getTime().getTime();
					long startTime = ua.getTime().getTime();
					long elapsedTime = endTime - startTime;
					WorkSession ts = new WorkSession(user, elapsedTime, ua.getTime());
					timeSlices.add(ts);
				}
			}
		}
		// The last action, if it has a task, is still open and runs until now, so the result
		// changes between calls.
		final UserAction lastAciton = this.getLastAction();
		if (lastAciton != null) {
			final Task user = lastAciton.getTask();
			if (user != null) {
				final long currentTime = System.currentTimeMillis();
				long startTime = lastAciton.getTime().getTime();
				long elapsedTime = currentTime - startTime;
				final WorkSession ts = new WorkSession(user, elapsedTime, lastAciton.getTime());
				timeSlices.add(ts);
			}
		}
		return timeSlices;
	}

	// as getTimeSlices but merges in the same slice events from the same user
	public HashMap<String, WorkSession> getTimeSlicesByKey() {
		HashMap<String, WorkSession> timeSlices = new HashMap<String, WorkSession>();
		Iterator<WorkSession> entries = this.getTimeSlices().iterator();
		while (entries.hasNext()) {
			final WorkSession currentEntry = entries.next();
			// Slices are merged by name and id, so different slices of one task add up.
			final String key = currentEntry.getName() + "|" + currentEntry.getId();
			if (timeSlices.containsKey(key) == true) {
				WorkSession ts = timeSlices.get(key);
				ts.setTimeWorked(ts.getTimeWorked() + currentEntry.getTimeWorked());
			} else {
				// The first slice of a key is cloned before later times are added to it.
				timeSlices.put(key, (WorkSession) currentEntry.clone());
			}
		}
		return timeSlices;
	}
	
	/** 
	 * Returns the target time of the day minus the rested time that can be set as worked.
	 * Only normal days and compensation days have compensation time.
	 * 
	 * @return compensationTime
	 */
	public long getCompensationTime() {
		long compensationTime = 0;
		if (DayType.normalDay == this.dayType || DayType.compensationDay == this.dayType) {
			// A break counts as work up to the configured allowance. Example: 8h target, 15 min
			// allowance and 30 min of breaks give 7h45. Other day types give 0.
			final long restedAsWorkedTime = AppSettings.getInstance().getRestedAsWorked();
			final long restTime = Math.min(restedAsWorkedTime, this.getCoffeeTime());
			compensationTime = this.getTargetTime() - restTime;
		}
		return compensationTime;
	}
	
	/**
	 * infer the time since the last event happened
	 * 
	 * @return time elapsed since the last action of a day. If no action gives 0. 
	 */
	public long getTimeSinceLastAction() {
		if (actions.size() == 0) {
			return 0;
		}
		// Uses the last action even if it is money income. A future action gives a negative value.
		UserAction currentUa = actions.get(actions.size() - 1);
		final Date now = new Date();
		return now.getTime() - currentUa.getTime().getTime();
	}

    public long getStartMillis() {
        Calendar workStartExp = getFirstActionCalendar();
        long startMillis = 0;
        if(workStartExp!=null) {
            int hour = workStartExp.get(Calendar.HOUR_OF_DAY);
            int minutes = workStartExp.get(Calendar.MINUTE);
            int seconds = workStartExp.get(Calendar.SECOND);

            // Milliseconds since midnight of the first action, with milliseconds dropped. 08:30:15
            // gives 30,615,000. With no actions the result is 0, the same as midnight.
            startMillis+=hour*60*60*1000;
            startMillis+=minutes*60*1000;
            startMillis+=seconds*1000;
        }

        return startMillis;
    }

    public long getLastActionMillisOfDay() {
        long exitMillis=0;
        if (this.actions.size() > 0) {
            UserAction currentUa = actions.get(actions.size() - 1);

            Calendar workEndExp = Calendar.getInstance();
            workEndExp.setTime(currentUa.getTime());
            final int hour = workEndExp.get(Calendar.HOUR_OF_DAY);
            final int minutes = workEndExp.get(Calendar.MINUTE);
            final int seconds = workEndExp.get(Calendar.SECOND);

            // Same measure as getStartMillis, taken on the last action including money income.
            exitMillis = (hour * 60 * 60 * 1000) + (minutes * 60 * 1000) + (seconds * 1000);
        }
        return exitMillis;
    }
    /**
     * returns the recorded total break time
     *
     * @return coffeeTime
     */
    public long getCoffeeTime() {
        return coffeeTime;
    }

    /**
	 * Returns the total break time including the time in a break if we are on a break right now
	 * 
	 * @return coffeeTime
	 */
	public long getCoffeeTimeNow() {
		final long timeNow = coffeeTime;
		if (getCurrentActionType() == UserAction.ActionType.coffeTime) {
			return timeNow + getTimeSinceLastAction();
		}
		return timeNow;
	}

	/**
	 * returns total working time not counting the coffee break nor the court period
	 * 
	 * @return workingTime
	 */
	public long getWorkingTime() {
		return workingTime;
	}

    /**
	 * Returns the workingTime including the time working in the last period
	 * 
	 * @return total working time
	 */
	public long getWorkingTimeNow() {
		final long timeNow = this.workingTime;
		if (this.getCurrentActionType() == UserAction.ActionType.working) {
			return getTimeSinceLastAction() + timeNow;
		}
		return timeNow;
	}

    /**
     * Get the date formatted as String
     *
     * @return string with the date
     */
    public String getDayLabel() {
        final DateFormatSymbols dfs = new DateFormatSymbols();
        // WEEKDAYS IN 1-7 RANGE
        final int day = CalendarHelper.getDayOfWeek(this.date);
        // getShortWeekdays is indexed by the Calendar weekday constants, 1 to 7, and index 0 is
        // empty.
        final String weekDay = dfs.getShortWeekdays()[day];
        java.text.DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        return String.format("%s - %s", df.format(this.date), weekDay);
    }

    /**
     * Get the current day type
     *
     * @return DayType
     */
    public DayType getDayType() {
        return this.dayType;
    }

    /**
     * Iterator to ease navigating the user actions.
     *
     * @return iterator of UserActions.
     */
    public Iterator<UserAction> iterateActions() {
        return actions.iterator();
    }

    public List<UserAction> getActions() {
        // Returns the day's own list. Adding to it directly bypasses addAction's type and time
        // bookkeeping.
        return this.actions;
    }

    /**
     * Returns the working actions, each followed by the action that ends it.
     */
    public List<UserAction> getWorkingActions() {
        final List<UserAction> result = new ArrayList<UserAction>();
        boolean afterWorking = false;
        for (final UserAction ua : this.actions) {
            // Each working action is kept along with the action that follows it. Working, coffee,
            // working, end keeps all four.
            if (ua.getActionType() == UserAction.ActionType.working) {
                result.add(ua);
                afterWorking = true;
            } else if (afterWorking) {
                result.add(ua);
                afterWorking = false;
            }
        }
        return result;
    }
	
	/** if the day is not worked returns an empty map
	 */
	public HashMap<String,TimeRecord> getProjectsMap(){

		HashMap<String,TimeRecord> timeByProject;
		timeByProject = new HashMap<String,TimeRecord>();
		// Time beyond the compensation, which is negative when under target. Example: 8.5h worked
		// against 7.75h gives 0.75h. It is booked to the task of the last working action, and only
		// on non-empty normal days.
		final long pendingTime = (this.workingTime - this.getCompensationTime());

		if(isNormalDay() && isEmptyNormal()==false) {
			Task usr=getLastProject();
			TimeRecord ts=new TimeRecord(
					pendingTime,
					usr
					);
			Project proj1 = ts.getProject();
            if(proj1!=null) {
				timeByProject.put(proj1.getId(), ts);
			}
		}
		return timeByProject;
	}

	
	/**
	 * get the year this day was worked
	 * 
	 * @return the year corresponding to this day
	 */
	public int getYear() {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(this.date);
		return cal.get(Calendar.YEAR);
	}


	/**
	 * determines if there is money income in the actions
	 * 
	 * @return boolean if there is money income
	 */
	public boolean hasMoneyIncome() {
		final int size = this.actions.size();
		for (int p = 0; p < size; p++) {
			final UserAction ua = this.actions.get(p);
			if (ua.getActionType() == UserAction.ActionType.money_income) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Determines if there is only "money in" events, and no work was done.
	 */
	public boolean hasOnlyMoneyIncome() {
		// An empty day is not "only money".
		if (this.actions == null || this.actions.size() == 0) {
			return false;
		}
		final int size = this.actions.size();
		for (int p = 0; p < size; p++) {
            final UserAction ua = this.actions.get(p);
			if (ua.getActionType() != UserAction.ActionType.money_income) {
	            // if any event is not a money income
                return false;
            }
		}
		return true;
	}

	/**
	 * Determines if one or more actions are not categorized
	 */
	public boolean hasUnknownAction() {
		for (final UserAction ua : this.actions) {
			if (UserAction.ActionType.unknown == ua.getActionType()) {
				return true;
			}
		}
		return false;
	}

	/** 
	 * Returns if the day has any work action
	 */
	public boolean hasWorkAction() {
		final AppSettings config = AppSettings.getInstance();
		for (final UserAction ua : this.actions) {
			final AppSettings.ActionType actionCategory = config.getActionType(ua.getActionType());
			if (actionCategory == AppSettings.ActionType.work) {
				return true;
			}
		}
		return false;		
	}
	
	/**
	 * Returns if the day was set as a compensation day
	 * 
	 * @return boolean if it is acompensation day
	 */
	public boolean isCompensationDay() {
		return (DayType.compensationDay == this.dayType);
	}

    /**
	 * determines if it was marked as a festive
	 * 
	 * @return boolean if it was marked as festive
	 */
	public boolean isFestive() {
		return (DayType.Festive == this.dayType);
	}

    public boolean isExtraFestive() {
        return (DayType.extraFestive == this.dayType);
    }

    /**
	 * determines if it was marked as a holiday
	 * 
	 * @return boolean if it was marked as holiday
	 */
	public boolean isHoliday() {
		return (DayType.Holiday == this.dayType);
	}

	/**
	 * checks if it is an empty day that is an ideal candidate to remove
	 */
	public boolean isBlankDay() {
		return (this.dayType == DayType.normalDay && this.actions.isEmpty()
				&& TextUtils.isEmpty(this.comment));
	}
    /**
     * suma del tiempo de cada categoría de evento
     *
     * @param category category of which we want to know the sum time spend
     * @return time in a category
     */

    public long getTimeOfCategory(final AppSettings.ActionType category){
        AppSettings config = AppSettings.getInstance();
        long total = 0;
        long timeIntervalStart = 0;
        for (UserAction ua : this.actions) {
            if (ua == null)
                continue;
            final AppSettings.ActionType s = config.getActionType(ua.getActionType());
            if (s == category) {
                // An interval opens at an action of the category and closes at the next action
                // outside it. An interval still open at the end is not counted;
                // getTimeOfCategoryNow adds it. Example: lunch 13:00, work 14:00 gives 1h.
                if (timeIntervalStart == 0) {
                    timeIntervalStart = ua.getTime().getTime();
                }
            } else if (timeIntervalStart != 0) {
                total += (ua.getTime().getTime() - timeIntervalStart);
                timeIntervalStart = 0;
            }
        }
        return total;
    }
    /**
     * get the action at an index.
     *
     * @param position index to get the element
     * @return UserAction element in index, null if not on range
     */
    public UserAction getActionAt(final int position) {
        if (position < 0 || position >= this.actions.size()) {
            return null;
        }
        return this.actions.get(position);
    }

    public UserAction addActionOfType(final UserAction.ActionType type) {
        // The time starts from the stored day date. Only when the last action's hour and minute
        // lie in the future are they copied onto it; seconds are not.
        Calendar time = Calendar.getInstance();
        time.setTime(this.date);
        if(this.actions.size()>0) {
            UserAction prevLast=this.actions.get(this.actions.size()-1);
            Calendar prevTest = Calendar.getInstance();
            prevTest.setTime(prevLast.getTime());
            int hours=prevTest.get(Calendar.HOUR_OF_DAY);
            int minutes=prevTest.get(Calendar.MINUTE);
            if(CalendarHelper.isTimeInFuture(hours,minutes)) {
                // if the last action is in the future, use its time instead
                time.set(Calendar.HOUR_OF_DAY,hours);
                time.set(Calendar.MINUTE,minutes);
            }
        }

        final UserAction newUA = new UserAction(time.getTime(), type);
        this.addAction(newUA);

        return newUA;
    }
    public UserAction addActionAt(final Date date,final UserAction.ActionType type) {
        final UserAction newUA = new UserAction(date, type);
        this.addAction(newUA);
        return newUA;
    }

    /**
	 * get the WorkedProject by its key
	 * 
	 * @param name
	 *            of the project
	 * @return the WorkedProject which the user worked or null.
	 */
	public ActivityRecord getProjectByName(final String name) {
		return this.getProjectsSummaryMap().get(name);

    }

    /**
	 * Returns string to show the summary of events and in a date basis that are shown when long
	 * clicking in the day
	 * 
	 * @return String with the project information
	 */
	public String formatDescription(final boolean describeLongEvents, final boolean describeOtherEvents, final char delimiter,final String commentDelimiter,java.text.DateFormat dateFormat) {

		// Each enabled part starts with '|', and substring(1) below drops the first one. At least
		// one flag must be true, since an empty string makes substring(1) throw.
		String diasResumen = "";
        if(describeLongEvents) {
            diasResumen += "" + '|'+ " ";
            final Date startDate = this.getFirstActionDate();
            if (startDate != null) {
                diasResumen += dateFormat.format(startDate);
            }
            if (this.getComment() != null) {
                diasResumen += commentDelimiter + this.getComment();
            }
        }
		if (describeOtherEvents) {
			diasResumen += "" + '|'+ " ";
			final UserAction lastAction = this.getLastAction();
			if (lastAction != null) {
				final Date lastDate = lastAction.getTime();
				if (lastDate != null) {
					diasResumen += dateFormat.format(lastDate);
				}
				if (lastAction.getComment() != null) {
					diasResumen += commentDelimiter + lastAction.getComment();
				}
			}
		}
        String limpio = diasResumen.substring(1);
		if(delimiter==','){
            //use . instead of , for csv otherwise will be difficult to read
            limpio=limpio.replace(',','.');
        }
		//substitute the internal delimiter for the requested one.
        limpio=limpio.replace('|',delimiter);
		return limpio;
	}

	/**
	 * Columns come in the order coffee, lunch, travel, doctor, sport, each as hours followed by
	 * the comment delimiter and the joined names. At least one flag must be true for substring(1)
	 * below.
	 */
	public String formatBreakTimes(final boolean includeCoffee, final boolean includeLunch, final boolean includeTravel
            , final boolean includeDoctor, final boolean includeSport, final char delimiter
						,final String commentDelimiter) {
		String diasResumen = "";

		if (includeCoffee) {
			final float coffeTimeF = this.coffeeTime / 3600000.0f;
			diasResumen += String.format(Locale.getDefault(), "%c %.2f", '|', this.roundTo2(coffeTimeF));
            String comment = joinActionNames(UserAction.ActionType.coffeTime, '#');
            diasResumen += commentDelimiter + comment;
		}
		if (includeLunch) {
			// Lunch hours sum the lunch and rest_lunch categories, while the names come from
			// mealTime actions.
			final float lunchTimeF = getTimeOfCategory(AppSettings.ActionType.lunch)/3600000.0f +
                    getTimeOfCategory(AppSettings.ActionType.rest_lunch)/3600000.0f ;
			diasResumen += String.format(Locale.getDefault(), "%c %.2f", '|',
					this.roundTo2(lunchTimeF));
            String comment=joinActionNames(UserAction.ActionType.mealTime,'#');
            diasResumen+=commentDelimiter+comment;

		}
		if (includeTravel) {
			final float traveTimeF = getTimeOfType(UserAction.ActionType.traveling) / 3600000.0f;
			diasResumen += String.format(Locale.getDefault(), "%c %.2f", '|',
					this.roundTo2(traveTimeF));

            String comment=joinActionNames(UserAction.ActionType.traveling,'#');
            diasResumen+=commentDelimiter+comment;

		}
		if (includeDoctor) {
			final float doctorTimeF = this.getTimeOfType(UserAction.ActionType.doctor)/3600000.0f;
			diasResumen += String.format(Locale.getDefault(), "%c %.2f", '|',
					roundTo2(doctorTimeF));

            String action_names = joinActionNames(UserAction.ActionType.doctor,'#');
            diasResumen+=commentDelimiter+action_names;
		}
		if (includeSport) {
			final float sportTimeF = this.getTimeOfType(UserAction.ActionType.sports)/3600000.0f;
			diasResumen += String.format(Locale.getDefault(), "%c %.2f", '|',
					roundTo2(sportTimeF));

            String action_names = joinActionNames(UserAction.ActionType.sports,'#');
            diasResumen+=commentDelimiter+action_names;
		}
        String limpio = diasResumen.substring(1);
        if(delimiter==','){
            //use . for csv
            limpio=limpio.replace(',','.');
        }
        limpio=limpio.replace('|',delimiter);
		return limpio;
	}

	/**
	 * get some details about the day to be shown in the table
	 * 
	 * @param showStartTime show the time of the first entry
	 * @param showDescription group by project and show its name
	 * @param showId show the id of each entry
	 * @param showWorkingTime show the worked hours
	 * @param showPending show the pending hours
	 * @param showGain show the money earned
	 * @param showGainPerH show the money earned per hour
	 * @param delimiter the column delimiter
	 * @param showExtraName show the task of each entry
	 * @param showTargetTime show the target hours
	 * @param context needed to get the strings
	 * @param showDayDescription append the description of the day
	 * @param separateBreakTimes append the break times
	 * @return a string with the information that makes the details of the day for the table.
	 */
	public String buildDateRow(final boolean showStartTime,
                                    final boolean showDescription,
                                    final boolean showId,
                                    final boolean showWorkingTime,
                                    final boolean showPending,
                                    final boolean showGain,
                                    final boolean showGainPerH,
                                    final char delimiter,
                                    final boolean showExtraName,
                                    final boolean showTargetTime,
                                    final Context context,
                                    final boolean showDayDescription,
                                    final boolean separateBreakTimes) {

        // Target minus the rest counted as work, in hours, and 0 for extra festive days. Example:
        // 8h target, 15 min allowance and 30 min of breaks give 7.75.
        final float compensationTimeF = (this.getCompensationTime() / 3600000.0f);
        final float diferenciaDias = this.roundTo2(compensationTimeF);
        java.text.DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        java.text.DateFormat tformat = android.text.format.DateFormat.getTimeFormat(context);
        String daySummary="";
        // Worked days (normal and extra festive) get per-row details. Festive, holiday and
        // compensation days always give one placeholder row.
        if (this.dayType != DayType.compensationDay && this.dayType != DayType.Festive && this.dayType != DayType.Holiday) {
            // The layout is chosen by the flags: one line for the day, one per project, one per
            // task of each project, or one per time slice.
            if (!showId && !showExtraName && !showDescription) {
                // one line for the whole day
                daySummary += dateFormat.format(this.date);
                daySummary += "|" + getDayTypeLabel(context, this.dayType);
                if (showStartTime) {
                    final Calendar workStartExp = Calendar.getInstance();
                    workStartExp.setTime(this.date);
                    workStartExp.add(Calendar.MILLISECOND, (int) this.getStartMillis());
                    daySummary += "|" + tformat.format(workStartExp.getTime());
                }
                if (showWorkingTime) {
                    daySummary += String.format(Locale.getDefault(), "|%.2f", this.roundTo2(this.workingTime / 3600000.0f));
                }
                if (showTargetTime) {
                    daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', this.roundTo2(this.getTargetTime() / 3600000.0f));
                }
                final long restedAsWorked = AppSettings.getInstance().getRestedAsWorked();
                // This column appears only when the allowance setting is above zero, so the column
                // count depends on that setting.
                if (restedAsWorked > 0) {
                    daySummary += String.format(Locale.getDefault(), "%c %.2f", '|',
                            this.roundTo2(Math.min(restedAsWorked, this.getCoffeeTime()) / 3600000.0f));
                }
                if (showPending) {
                    daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', this.roundTo2(this.getRegularTime() / 3600000.0f));
                }
                if (showGain) {
                    daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', this.getMoneyEarned());
                }
                if (showGainPerH) {
                    daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', this.getMoneyPerHour());
                }
                if (showDayDescription) {
                    // The nested parts are built with '|' so that the final replace below turns
                    // them into the requested delimiter as well.
                    daySummary += "|" + formatDescription(true, true, '|', "_##_", tformat);
                }
                if (separateBreakTimes) {
                    daySummary += "|" + this.formatBreakTimes(true, true, true, true, true, '|', "_##_");
                }
                daySummary += "\n";
            }
            else if (showDescription && !showId && !showExtraName) {
                // one line per project
                final Iterator<ActivityRecord> entries = this.getProjectsSummaryMap().values().iterator();
                float taskSumF = 0;
                while (entries.hasNext()) {
                    final ActivityRecord currentEntry = entries.next();
                    daySummary += dateFormat.format(this.date);
                    if (showStartTime) {
                        final Calendar workStartExp = Calendar.getInstance();
                        workStartExp.setTime(this.date);
                        workStartExp.add(Calendar.MILLISECOND, (int) this.getStartMillis());
                        daySummary += "|" + tformat.format(workStartExp.getTime());
                    }
                    float currentWorkedF = currentEntry.getTimeWorked() / 3600000.0f;
                    float currentWorked = this.roundTo2(currentWorkedF);
                    if (showWorkingTime) {
                        daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', currentWorked);
                    }
                    // The target column spreads the day's target difference over the rows using
                    // rounded hours. While the running sum stays below it, only the last row takes
                    // the remainder. Once the sum reaches or passes it, this row is cut by the
                    // excess and the sum restarts. Example with a difference of 8.00 and rows 3,
                    // 4, 2: the rows print 3, 4 and 2 + (8 - 9) = 1, summing to 8.
                    if (showTargetTime) {
                        // distribute the target difference
                        taskSumF += currentWorked;
                        if (taskSumF < diferenciaDias) {
                            if (!entries.hasNext()) {
                                // the last one takes all the difference
                                currentWorked += (diferenciaDias - taskSumF);
                            }
                        } else {
                            currentWorked += (diferenciaDias - taskSumF);
                            taskSumF = 0;
                        }
                        daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', currentWorked);
                    }
                    if (showDescription) {
                        daySummary += "|" + currentEntry.getId();
                    }
                    if (showPending) {
                        // Pending time is a day total, so only the final row carries it. Earlier
                        // rows get an empty field to keep the columns aligned.
                        if (!entries.hasNext()) {
                            daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', this.roundTo2(this.getRegularTime() / 3600000.0f));
                        } else {
                            daySummary += "|";
                        }
                    }
                    if (showGain) {
                        daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', currentEntry.getEarnings());
                    }
                    if (showGainPerH) {
                        daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', currentEntry.getRate());
                    }
                    daySummary += "\n";
                }
            }
            else if (showDescription && !showId && showExtraName) {
                // one line per task of each project
                final Iterator<ActivityRecord> entries = this.getProjectsSummaryMap().values().iterator();
                float taskSumF = 0;
                while (entries.hasNext()) {
                    final WorkedProject currentProject = (WorkedProject) entries.next();
                    final Iterator<ActivityRecord> tasksForProjectIt = currentProject.getSummariesByName().values().iterator();
                    while (tasksForProjectIt.hasNext()) {
                        final ActivityRecord currentTask = tasksForProjectIt.next();
                        float currentWorkedF = currentTask.getTimeWorked() / 3600000.0f;
                        float currentWorked = this.roundTo2(currentWorkedF);
                        daySummary += dateFormat.format(this.date);
                        if (showWorkingTime) {
                            daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', currentWorked);
                        }
                        // Same distribution as the per-project layout, but the last check is on
                        // the project iterator.
                        if (showTargetTime) {
                            // distribute the target difference
                            taskSumF += currentWorked;
                            if (taskSumF < diferenciaDias) {
                                if (!entries.hasNext()) {
                                    // the last project takes all the difference
                                    currentWorked += (diferenciaDias - taskSumF);
                                }
                            } else {
                                currentWorked += (diferenciaDias - taskSumF);
                                taskSumF = 0;
                            }
                            daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', currentWorked);
                        }
                        if (showDescription) {
                            daySummary += "|" + currentTask.getName();
                        }
                        if (showExtraName) {
                            daySummary += "|" + currentTask.getId();
                        }
                        if (showPending) {
                            if (!entries.hasNext()) {
                                daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', this.roundTo2(this.getRegularTime() / 3600000.0f));
                            } else {
                                daySummary += '|' + " "; // empty
                            }
                        }
                        if (showGain) {
                            daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', currentTask.getEarnings());
                        }
                        if (showGainPerH) {
                            daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', currentTask.getRate());
                        }
                        daySummary += "\n";
                    }
                }
            }
            else {
                // time bands when showing the start time, otherwise merged by key
                final Iterator<WorkSession> entries;
                // With a start time each slice is its own row. Without one, slices of the same
                // name and id are merged.
                if (showStartTime) {
                    entries = this.getTimeSlices().iterator();
                } else {
                    entries = this.getTimeSlicesByKey().values().iterator();
                }
                float taskSumF = 0;
                while (entries.hasNext()) {
                    final WorkSession currentEntry = entries.next();
                    float currentWorkedF = currentEntry.getTimeWorked() / 3600000.0f;
                    float currentWorked = this.roundTo2(currentWorkedF);
                    daySummary += dateFormat.format(this.date);
                    if (showStartTime) {
                        daySummary += "|" + tformat.format(currentEntry.getStartDate());
                    }
                    if (showWorkingTime) {
                        daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', currentWorked);
                    }
                    // Same distribution as the per-project layout, applied to time slices.
                    if (showTargetTime) {
                        // distribute the target difference
                        taskSumF += currentWorked;
                        if (taskSumF < diferenciaDias) {
                            if (!entries.hasNext()) {
                                // the last one takes all the difference
                                currentWorked += (diferenciaDias - taskSumF);
                            }
                        } else {
                            currentWorked += (diferenciaDias - taskSumF);
                            taskSumF = 0;
                        }
                        daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', currentWorked);
                    }
                    if (showDescription) {
                        daySummary += "|" + currentEntry.getName();
                    }
                    if (showExtraName) {
                        daySummary += "|" + currentEntry.getProjectName();
                    }
                    if (showId) {
                        daySummary += "|" + currentEntry.getId();
                    }
                    if (showPending) {
                        if (!entries.hasNext()) {
                            daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', this.roundTo2(this.getRegularTime() / 3600000.0f));
                        } else {
                            daySummary += "| "; // empty
                        }
                    }
                    if (showGain) {
                        daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', currentEntry.getEarnings());
                    }
                    if (showGainPerH) {
                        daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', currentEntry.getRate());
                    }
                    daySummary += "\n";
                }
            }
        }
        else {
            // Holidays and compensation days show their target hours and festive days show 0. The
            // same label fills the description, name and id columns.
            int label=0;
            float targetTimeH = 0;
            if(this.dayType == DayType.Holiday)
            {
                label = R.string.markAsHoliday;
                targetTimeH = this.getTargetTime() / 3600000.0f;
            }
            else if(this.dayType == DayType.Festive)
            {
                label=R.string.markAsFestive;
                targetTimeH = 0;
            }
            else
            {
                label = R.string.markAsCompensationDay;
                targetTimeH = this.getTargetTime() / 3600000.0f;
            }
            String desc = context.getString(label);
            String name = context.getString(label);
            String id=context.getString(label); // the description instead of id

            daySummary += dateFormat.format(date);
            if (!showId && !showExtraName && !showDescription) {
                daySummary += "|" + getDayTypeLabel(context,this.dayType);
            }
            // Empty fields keep this row's columns in line with the rows of worked days.
            if(showStartTime) {
                daySummary += '|';
            }
            if(showWorkingTime) {
                float workingTimeH=0.0f;
                daySummary+=String.format(Locale.getDefault(),"%c %.2f",'|',this.roundTo2(workingTimeH));
            }
            if(showTargetTime) {
                daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', this.roundTo2(targetTimeH));
            }
            if (!showId && !showExtraName && !showDescription) {
                daySummary += '|';
            }
            if(showDescription) {
                daySummary += "|" + desc;
            }
            if(showExtraName) {
                daySummary += "|" + name;
            }
            if (showId) {
                daySummary += "|" + id;
            }
            if(showPending) {
                daySummary += '|';
            }
            if(showGain) {
                daySummary += String.format(Locale.getDefault(), "%c %.2f",'|', this.getMoneyEarned());
            }
            if(showGainPerH) {
                // A holiday reports the default rate per hour, matching getMoneyEarned, which
                // pays a holiday's target hours at that rate.
                if(this.dayType==DayType.Holiday) {
                    daySummary += String.format(Locale.getDefault(), "%c %.2f", '|', AppSettings.getInstance().getDefaultPriceProject());
                }
                else {
                    daySummary += "|0";
                }
            }
            if(showDayDescription) {
                daySummary += "|" + formatDescription(true,true,'|',"_##_", tformat);
            }
            if(separateBreakTimes) {
                daySummary += "|" + this.formatBreakTimes(true,true,true,true,true,'|',"_##_");
            }
            daySummary+="\n";
        }
        // Order matters: commas in the data become dots first, and only then is '|' turned into
        // the delimiter, so a ',' delimiter is not replaced again.
        if(delimiter==','){
            //use . for csv
            daySummary=daySummary.replace(',','.');
        }
        daySummary=daySummary.replace('|',delimiter);
		return daySummary;
	}

	/**
	 * builds the lines of the day, one line per action.
	 *
     * @param showTime whether to show the time of the event
     * @param label whether to show the label of the event
     * @param showProjectId whether to show the project id of the event
     * @param showPhase whether to show the phase of the event
     * @param showTaskId if to show the task id of the event
     * @param showMoneyIncome show the amount if is a money in event
     * @param showComment show the comment in the event
     * @param context needed to get the strings
     * @param delimiter the character to separate the fields
     * @return a String with the description of the day
     */
	public String buildEventRow(final boolean showTime,
                                 final boolean label,
                                 final boolean showProjectId,
                                 final boolean showPhase,
                                 final boolean showTaskId,
                                 final boolean showMoneyIncome,
                                 final boolean showComment,
                                 final Context context,
                                 final char delimiter) {
		String diasResumen="";
        java.text.DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        java.text.DateFormat tformat = android.text.format.DateFormat.getTimeFormat(context);
		final Iterator<UserAction> entries;
		if (this.dayType == DayType.compensationDay || this.dayType == DayType.Festive ||(this.dayType ==DayType.Holiday)) {
            int resource = 0;

            if(this.dayType==DayType.Holiday)
            {
                resource = R.string.markAsHoliday;
            }
            else if(this.dayType==DayType.Festive)
            {
                resource=R.string.markAsFestive;
            }
            else
            {
                resource=R.string.markAsCompensationDay;
            }

            final String types = context.getString(resource);
            diasResumen += dateFormat.format(this.date);
            if(showTime) {
                diasResumen += '|';
            }
			if (label) {
				diasResumen += '|' + types;
			}
			if (showComment) {
				diasResumen += '|' + this.getComment();
			}
			if (showProjectId) {
				diasResumen += '|';
			}
            if(showTaskId) {
                diasResumen+='|';
            }
            if(showPhase) {
                diasResumen+='|';
            }
			if (showMoneyIncome) {
				diasResumen += '|';
			}
			diasResumen += "\n";
		} else {
			entries =this.actions.iterator();
			while (entries.hasNext()) {
				final UserAction ua = entries.next();
				diasResumen += dateFormat.format(this.date);
				if(showTime) {
					diasResumen += '|' +tformat.format(ua.getTime());
				}
				if (label) {
                    diasResumen += '|' + ua.getLabel(context);
				}
				if (showComment) {
					diasResumen += '|' + ua.getComment();
				}
				final Task user =  ua.getTask() ;
                if (showProjectId) {
                    diasResumen += '|' + (user != null ? user.getProjectId() : "");
                }
                if(showPhase) {
                    diasResumen += '|' + (user != null? user.getPhase() : "");
                }
                if(showTaskId) {
                    diasResumen+= '|' + ( user != null? user.getTaskId() : "");
                }
				if (showMoneyIncome) {
					diasResumen += '|'
							+ ((ua.getMoneyIncome() != null) ? String.format(Locale.getDefault(), "%.2f", ua.getMoneyIncome()): "");
				}
				diasResumen += "\n";
			}
		}
		if(delimiter==','){
            //use . for csv
            diasResumen=diasResumen.replace(',','.');
        }
        diasResumen=diasResumen.replace('|',delimiter);
		return diasResumen;
	}

	/**
	 * Resets a day of register of actions. 
	 */
	public void reset() {
		// The date, target time and comment are kept.
		this.dayType = DayType.normalDay;
		this.actions.clear();
		this.coffeeTime = 0;
		this.workingTime = 0;
	}

	/**
	 * Change the target time of the day.
	 *
	 * @param value new target time value
	 */
	public void setTargetTime(long value) {
		this.targetTime=value;
	}

	/**
	 * Change the comment marked for this day, save to DB when a context is given.
	 *
	 * @param commentString newComment
	 */
	public void setComment(String commentString, final Context context) {
		// With a context the day is saved immediately, and without one only memory changes.
		this.comment = commentString;
		if (context != null) {
			saveAsync(context);
		}
	}

	/**
	 * Change the date of this day, this also updates the target time.
	 *
	 * @param date
	 */
	public void setDate(Date date) {
		// Changing the date reloads the weekday target from settings and drops any target set
		// before.
		this.date = CalendarHelper.truncateToDay(date);
		this.updateTargetTime();
	}

    /**
	 * Export to XML all the user actions recorded.
	 *
	 * @param out serializer to write into
	 */
	public void writeXml(XmlSerializer out) throws IOException {
		Log.d("WorkedDay", String.format("toXmlFile(): %s", this.date.toString()));

        out.startTag("", "DayWorked");
        final DateFormat xmlDate = AppSettings.getInstance().createDateFormat();
        out.attribute("", "date", xmlDate.format(this.date));
        out.attribute("", "comment", this.comment);
        // Written in hours with Locale.ENGLISH so the decimal point is a dot, as Float.parseFloat
        // expects when reading. Six decimals keep the value to within a few milliseconds: 8h
        // becomes "8.000000".
        out.attribute("", "targetTime", String.format(Locale.ENGLISH,"%f",(this.targetTime / 3600000.0f)));
        // notWorked is written only for non-normal days, and reading treats its absence as
        // normalDay.
        if (!this.isNormalDay()) {
            // write it in the attribute when it is not normal
            out.attribute("", "notWorked", this.dayType.toString());
        }

        // write the events only when it was worked.
        if (this.isNormalDay() ||this.isExtraFestive()) {
            out.text("\n");
            out.startTag("", "workingTime");
            out.text(CalendarHelper.formatHoursMinutes(this.workingTime));
            out.endTag("", "workingTime");
            out.text("\n");
            out.startTag("", "coffeTime");
            out.text(CalendarHelper.formatHoursMinutes(this.coffeeTime));
            out.endTag("", "coffeTime");

            out.text("\n");
            out.startTag("", "Events");
            final Iterator<UserAction> entries = this.actions.iterator();
            // A failing action is logged and the Events tag is still closed.
            try {
                while (entries.hasNext()) {
                    final UserAction entry = entries.next();
                    out.text("\n\t");
                    entry.writeToXml(out);
                }
                out.text("\n");
            } catch (Exception ex) {
                Log.e("WorkedDay", "toXmlFile(): Excepcion wrinting events: " + ex);
            }
            out.endTag("", "Events");
        }
        out.text("\n");
        out.endTag("", "DayWorked");
        out.text("\n");
	}

	/**
	 * change the type of day, that is holiday/festive, compensation day, only when this is possible
	 *
	 * @param dayType
	 * @return boolean whether the kind of day has been set
	 */
	public boolean setDayType(DayType dayType) {
		if(dayType == null) {
			return false;
		}
		// only empty days can be festive, holiday or compensation day.
		if (DayType.Festive == dayType || DayType.Holiday == dayType || DayType.compensationDay == dayType) {
			// Festive, holiday and compensation types are refused while the day has actions.
			// Normal and extra festive are always accepted, and nothing is saved here.
			if (this.actions.isEmpty() != true) {
				return false;
			}
		}
		this.dayType = dayType;
		// day save should be done on calling methods.
		return true;
	}

    public boolean deleteFromDatabase(final Context context) {
        DayTable table = new DayTable(context,new CorruptionHandler(this, context));
        table.openWritable();
        boolean result = table.deleteDay(this);
        table.close();
        return result;
    }

    public boolean saveAction(final Context context, final UserAction action) {
        DayTable table = new DayTable(context, null);
        table.openWritable();
        boolean result = table.addUserActionToDay(this, action);
        table.close();
        return result;
    }

    /**
	 * Inserta una nueva acción asociada a un usuario para el día actual
	 * Insert a new UserAction associated with an user for the current day
	 *
	 * @param ua User Action that is validated before it gets added if all is correct will return true
     * @return true on success
	 */
	public boolean addAction(UserAction ua) {
		Log.d("WorkedDay", "addUserAction() [uaString: " + ua);
		if (ua == null) {
			return false;
		}
        // if we add an action in a festive we are in extra hours.
        if(DayType.Festive == this.dayType) {
            this.dayType=DayType.extraFestive;
        }
        else if(this.dayType != DayType.extraFestive)
        {
            this.dayType = DayType.normalDay;
        }
        // Money income is appended without touching working or coffee time and is never compared
        // to the current action.
        if (ua.getActionType() == UserAction.ActionType.money_income) {
            this.actions.add(ua);
            return true;
        }
        final UserAction currentUa = getCurrentAction();
        if (currentUa != null) {
            // An action equal to the current one is rejected as a duplicate.
            if (currentUa.equals(ua)) {
                return false;
            }
            // The gap since the current non-money action is booked to that action's category, so
            // actions are expected to arrive in time order. recalculateTimes rebuilds the totals
            // from the whole list.
            long timeElapsed = ua.getTime().getTime() - currentUa.getTime().getTime();
            final UserAction.ActionType actionType = currentUa.getActionType();
            final AppSettings config = AppSettings.getInstance();
            final AppSettings.ActionType category = config.getActionType(actionType);
            if (AppSettings.ActionType.work == category) {
                this.workingTime += timeElapsed;
            } else if (AppSettings.ActionType.rest == category || AppSettings.ActionType.rest_lunch == category) {
                this.coffeeTime += timeElapsed;
            }
        } else {
            // Only the first non-money action has its task adjusted. A working start gets the
            // default task when it has none, and any other type gets its task cleared.
            if (ua.getActionType() == UserAction.ActionType.working) {
                Task user = ua.getTask();
                // if we start working we are at the main working user.
                if(user==null){
                    user = ProjectManager.getInstance().getDefaultUser();
                    ua.setTask(user);
                }
            }
            else{
                ua.setTask(null);
            }

        }
        return this.actions.add(ua);
	}

	/**
	 * change the type of an action event
	 * 
	 * @param event
	 *            to modify
	 * @param newActionType
	 *            to modify
	 * @return boolean the setting was correctly made.
	 */
	public boolean changeActionType(UserAction event, UserAction.ActionType newActionType) {
		if (event == null || event.getActionType() == newActionType) {
			return false;
		}
		event.setActionType(newActionType);

        Task user=null;
        // Switching to working clears the comment and takes the task of the nearest earlier
        // working action, then the last project, then the default task. Other types lose their
        // task.
        if (newActionType == UserAction.ActionType.working) {
            event.setComment("");
			// is work type : change the user
			user = this.getProjectOf(event);
			if (user == null) {
				user = this.getLastProject();
				if (user == null) {
					user = ProjectManager.getInstance().getDefaultUser();
				}
			}
		}
        event.setTask(user);
		// recalc action times
		this.recalculateTimes();
		return true;
	}

	/**
	 * Changes the time when an action took place and sorts the actions
	 * by the action time. Will recalculate day times
	 *
	 * @param action
	 *            event
	 * @param newTime
	 *            time
	 */
	public boolean changeActionTime(UserAction action, Date newTime) {
        // Only actions found in this day by equals are moved.
        if(action==null || !this.containsAction(action))
        {
            return false;
        }
        // Sorting must come before recalculation, since recalculation pairs neighbouring actions.
        action.setTime(newTime);
        this.reorderActions();
        this.recalculateTimes();
        return true;
	}

    /**
     * Check if is the last event considering the end of day event.
     *
     * @return true if the last event is the end of the day
     */
    public boolean isEndOfDay() {
        // Festive, holiday and compensation days always count as ended.
        if(UserAction.ActionType.endDay == getCurrentActionType() ||this.isFestive() || this.isHoliday() || this.isCompensationDay()) {
            return true;
        }
        return false;
    }

    public int countActions(UserAction.ActionType actionType)
    {
        int total=0;
        for (UserAction ua : this.actions) {
            if (ua.getActionType() == actionType) {
                total++;
            }
        }
        return total;
    }

    /**
     * suma del tiempo de cada categoría de evento incluyendo el tiempo hasta ahora
     *
     * @param category de la que queremos saber el tiempo total
     * @return total the time spent in the category
     */
    public long getTimeOfCategoryNow(final AppSettings.ActionType category) {

        long total = getTimeOfCategory(category);
        final AppSettings config = AppSettings.getInstance();
        // The running span is added only when the current non-money action falls in the category.
        final AppSettings.ActionType currentCategory = config.getActionType(getCurrentActionType());
        if (currentCategory == category) {
            total += getTimeSinceLastAction();
        }
        return total;
    }

    public UserAction getNextNonMoneyAction(int i) {
        UserAction ua;
        final int size = actions.size();
        for(int p=i+1; p< size; p++) {
            ua = actions.get(p);
            if (ua.getActionType()== UserAction.ActionType.money_income) {
                continue;
            }
            return ua;
        }
        return null;
    }



    public Calendar getFirstActionCalendar() {
        if(actions.size()>0) {
            UserAction firstAction = actions.get(0);
            Calendar start = Calendar.getInstance();
            start.setTime(firstAction.getTime());
            return start;
        }
        return null;
    }

    /**
     * Saves the day, showing an error on the UI thread when it fails
     * @param context
     * @return true if success
     */
    public boolean saveAsync(final Context context) {
        // The save runs on the calling thread. Only the error toast is posted to the main looper,
        // so it can be shown from any thread.
        DayTable table = new DayTable(context,new TaskMigrateErrorHandler(this, context));
        table.openWritable();
        boolean result = table.saveDay(this);
        if(!result)
        {
            // the error must be shown on the UI thread
            new Handler(Looper.getMainLooper()).post(new SaveErrorToast(this,context));

        }
        table.close();
        return result;
    }

    public boolean removeAction(final UserAction event) {
       boolean removed= actions.remove(event);

       if(removed) {
           // Totals are rebuilt only when something was removed.
           this.recalculateTimes();
       }
        return removed;
    }

    public boolean isLateDay() {
        final Date startDay = this.getFirstActionDate();
        boolean lateDay = false;

        if(startDay!=null) {
            Calendar s=Calendar.getInstance();
            s.setTime(startDay);
            final int sh=s.get(Calendar.HOUR_OF_DAY);
            // A late candidate starts at 17:00 or later, or starts and ends on the same calendar
            // day.
            final boolean lateCandidate = sh > 16 || CalendarHelper.isSameDay(startDay, this.getLastAction().getTime());
            // It is late only while still open, or when some action falls before 4:00.
            if(lateCandidate && (!this.isEndOfDay() || this.hasEarlyAction())) {
                lateDay = true;
            }
        }
        return lateDay;
    }


	/**
     * Returns the time counted while the current action had this type.
     * @param category
     * the event type order to count the time
     * @return cumulative time for an action type
     */
    public long getTimeOfType(final UserAction.ActionType category) {
        long total = 0;
        long timeIntervalStart = 0;
        boolean wasspent=false;
        for (final UserAction ua : this.actions) {
            if (ua == null)
                continue;
            // Each action of the type counts until the very next action of any type, money income
            // included. The last action is not counted. Example: doctor 10:00, working 11:30 gives
            // 1.5h.
            if(wasspent) {
                total += (ua.getTime().getTime() - timeIntervalStart);
                wasspent = false;
            }
            if (ua.getActionType() == category) {
                timeIntervalStart = ua.getTime().getTime();
                wasspent=true;
            }
        }
        return total;
    }
	
	public Task getProjectOf(UserAction currentAction) {
		Task currentUser = null;
		for (UserAction toCompare : this.actions) {
			// Stops at the given action and returns the task of the nearest earlier working
			// action, or null.
			if (toCompare.equals(currentAction)) {
				break;
			}
			if (toCompare != null && toCompare.getActionType() == UserAction.ActionType.working) {
				currentUser = toCompare.getTask();
			}
		}
		return currentUser;
	}
	/**
	 * get the related UserAction element to the current one
	 * 
	 * @return the UserAction which preceeds the current one or null.
	 */
	public UserAction getPreviousAction() {
		// The previous action may be money income.
		if (this.actions.size() > 1) {
			return this.actions.get(this.actions.size() - 2);
		}
		return null;
	}

    /** Checks if the day is of type normal
     * @return boolean if the day is of type normal
     */
    public boolean isNormalDay() {
        return (DayType.normalDay == this.dayType);
    }



	/**
	 * Returns a copy of itself
	 * 
	 * @return WorkedDay identical to this day object
	 */
	@Override
	public WorkedDay clone() {
		final WorkedDay newDay = new WorkedDay();
        // The date is copied directly so setDate does not reset the target, and the target is then
        // copied as is.
        newDay.date=new Date(this.date.getTime());
		newDay.comment = this.comment;
		newDay.setTargetTime(this.targetTime);
		for (final UserAction ua : this.actions) {
			// Actions are added as clones through addAction, so the copy's times are rebuilt. The
			// day type is assigned after the loop because addAction rewrites it.
			newDay.addAction(ua.clone());
		}
        newDay.dayType = this.dayType;
		return newDay;
	}

	/** Returns elapsed time on a type of event including the current one if is set to the same
	 * type
	 */
	public long getTimeOfTypeNow(final UserAction.ActionType event){
		long total=getTimeOfType(event);
			// The running span counts from the last action, money income included, while the type
			// check skips money actions.
			if(getCurrentActionType()==event){
				total+=this.getTimeSinceLastAction();
			}
		
		return total;
	}
	
	/**
	 * returns a calendar tied to the date of this day
	 * 
	 * @return Calendar tied to the date
	 */
	public Calendar getDateCalendar() {
		final Calendar day = Calendar.getInstance();
		day.setTime(this.date);
		return day;
	}

	/**
	 * Determines if it has unfinished business
	 * 
	 * @return boolean if it has unfinished business
	 */
	public boolean hasOpenActions() {
		return (this.actions.isEmpty() != true && getCurrentActionType() != UserAction.ActionType.endDay);
	}

	public String getComment() {
		return comment;
	}

    /**
     * get the date this day occurred
     *
     * @return the date of the day
     */
    public Date getDate() {
        return this.date;
    }

    /** determines if the day is pending
     *
     * @return true if day is today or a late day from yesterday
     */
    public boolean isPendingDay() {
        if (this.date == null) {
            return false;
        }
        // the actual day is always pending
        if (CalendarHelper.isTodayDate(this.date)) {
            return true;
        }
        // Besides today, a late day exactly one day away is pending. That holds when the store has
        // no record for the following date, or returns this same day for it.
        if(isLateDay()&&
                Math.abs(CalendarHelper.getDaysDifference(this.date,new Date()))==1) {
            Calendar nextDay= Calendar.getInstance();
            nextDay.setTime(this.date);
            nextDay.add(Calendar.DAY_OF_YEAR, 1);
            final WorkedDay nextWorkedDay = WorkedTimeStore.getInstance().getWorkedDay(nextDay.getTime());
            // pending only if next day is not recorded or is this same day
            if(nextWorkedDay == null || 0 == CalendarHelper.getDaysDifference(nextWorkedDay.getDate(), this.date)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other instanceof WorkedDay) {
            final WorkedDay otherDay = (WorkedDay) other;
            // Equality uses the date, totals, action count and first and last action times.
            // Comments, day type and the actions in between are not compared.
            return (this.date.equals(otherDay.date)
                    && this.coffeeTime == otherDay.coffeeTime
                    && this.workingTime == otherDay.workingTime
                    && this.actions.size() == otherDay.actions.size()
                    && this.getLastActionMillisOfDay()==otherDay.getLastActionMillisOfDay()
                    && (this.getStartMillis()== otherDay.getStartMillis())
            );
        }
        return false;
    }

    /**
     * An extra festive day with no actions also counts as empty.
     */
    public boolean isEmptyNormal() {
        return (actions.isEmpty() && !isFestive() &&
				!(isHoliday()) && !(isCompensationDay()));
    }

    /**
     * Returns the date of the first Action or null if no actions where recorded.
     *
     * @return firstActionDate
     */
    public Date getFirstActionDate() {
        final UserAction first = this.getFirstAction();
        if (first != null) {
            return first.getTime();
        }
        return null;
    }

	public void recalculateTimes() {

		Log.d("WorkedDay", "recalculateTimes()");
		this.workingTime = 0;
		this.coffeeTime = 0;
		final AppSettings config = AppSettings.getInstance();
		final Iterator<UserAction> entries = this.actions.iterator();
		// Each non-money action's gap to the previous non-money action is booked to the previous
		// action's category. The first pass pairs the first action with itself for 0 ms. Example:
		// work 9:00, coffee 11:00, work 11:15 gives 2h working and 15 min coffee.
		UserAction uaPrevious = getFirstNonMoneyAction();
		if (uaPrevious != null) {
			while (entries.hasNext()) {
				final UserAction currentEntry = entries.next();
				if (currentEntry == null)
					continue;
				if (currentEntry.getActionType() == UserAction.ActionType.money_income) {
					continue;
				}
				final long timeRegistered = currentEntry.getTime().getTime();
				final long previousActionTime = uaPrevious.getTime().getTime();
				final long elapsedTime = timeRegistered - previousActionTime;
				final AppSettings.ActionType category = config.getActionType(uaPrevious
						.getActionType());
				if (category == AppSettings.ActionType.work) {
					this.workingTime += elapsedTime;
				} else if (category == AppSettings.ActionType.rest
						|| category == AppSettings.ActionType.rest_lunch) {
					this.coffeeTime += elapsedTime;
				}
				uaPrevious = currentEntry;
			}
		}
	}

	public Date getLastWorkDate() {
		final AppSettings config = AppSettings.getInstance();
		Date lastWorkDate = null;
		// Walks back from the end. The result is the time of the action right after the last
		// work-category action, or that work action's own time when it is last. Work 9:00, coffee
		// 11:00, end 18:00 gives 11:00. Without work it ends at the first action's time.
		for (int i=actions.size()-1;i>=0;i--) {
			final UserAction ua = actions.get(i);
			if (ua == null)
				continue;
			final AppSettings.ActionType category = config.getActionType(ua.getActionType());
			if (category == AppSettings.ActionType.work) {
				if (lastWorkDate == null) {
					lastWorkDate = ua.getTime();
				}
				break;
			}
			lastWorkDate = ua.getTime();
		}
		return lastWorkDate;
	}
	/**
	 * returns the day of year of this day. Day #1 is 1st January
	 * 
	 * @return day of year of this day
	 */
	public int getDayOfYear() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(this.date);
		return cal.get(Calendar.DAY_OF_YEAR);

	}
	
	/** 
	 * Get the hour of the expected exit, adding 24 when it falls on another day.
	 * @return float with the number of hours
	 */
	public float getHoursWorked() {
		// Hour of the expected exit, plus 24 when the exit falls on another day than the first
		// action, or than the day's date when there are no actions. An exit at 6 the next morning
		// gives 30.
		final Calendar expectedExit = this.getTargetCalendar();
		float lastActionHour = 0;

		if (expectedExit != null) {
			lastActionHour = CalendarHelper.getHourOfDay(expectedExit);

			Calendar firstAction = Calendar.getInstance();
			Date firstActionValue = this.getFirstActionDate();
			if (firstActionValue == null) {
				// si no hay nada no está trabajado
				firstActionValue = this.date;
			}
			firstAction.setTime(firstActionValue);
			if (CalendarHelper.isDifferentDay(firstAction, expectedExit)) {
				lastActionHour += 24.0f;
			}
		}
		return lastActionHour;
	}

    /**
     * Get the expected exit time, or null if no actions. The value depends now on if the day
     * is ended, open or a pending day.
     *
     * @return Calendar with expected exit time or null
     */
    public Calendar getTargetCalendar() {
        final UserAction.ActionType actionType = getCurrentActionType();
        // Unknown means there is no non-money action, or the current one is of unknown type.
        // Without a base time the result is null. This also guarantees getLastAction below is not
        // null.
        if (UserAction.ActionType.unknown == actionType) {
            return  null;
        }
        Calendar expectedExit = null;
        final AppSettings config = AppSettings.getInstance();
        expectedExit = Calendar.getInstance();
        boolean isPendingDay = this.isPendingDay();
        if(isPendingDay)
        {
            expectedExit.setTime(new Date());
        }
        else
        {
            expectedExit.setTime(getLastAction().getTime());
        }
        int workHours = 0;
        // A closed day measures from its last action with the stored working time. A pending day
        // measures from now and includes the open working span, so the running span is counted
        // exactly once.
        if (!isPendingDay) {
            // use the target time for this day to calculate expected hours.
            workHours = (int) (this.targetTime - this.workingTime);
        } else {
            // day not finished: count the time working until now
            final long workingTimeNow = this.getWorkingTimeNow();
            workHours = (int) (this.targetTime - workingTimeNow);
        }
        // Expected exit = base time + (target - worked) - allowed rest + missing lunch. Example: a
        // pending day at 15:00 with an 8h target and 6h worked gives 17:00. A 15 min rest
        // allowance with 30 min of breaks moves it to 16:45. A 60 min lunch with 20 min taken adds
        // 40 min, giving 17:25. The spans are added as int milliseconds, which holds about 24 days
        // either way.
        expectedExit.add(Calendar.MILLISECOND, workHours);
        long restedAsWork = Math.min(config.getRestedAsWorked(), getCoffeeTimeNow());
        expectedExit.add(Calendar.MILLISECOND, (int) -restedAsWork);
        long timeLunch = 0;
        final UserAction.ActionType ccurrentActionType = this.getCurrentActionType();
        final boolean currentActionLunch = (ccurrentActionType == UserAction.ActionType.mealTime);
        final int dayOfWeek = expectedExit.get(Calendar.DAY_OF_WEEK);
        timeLunch = config.getTimeLunch(dayOfWeek);
        final long f  = this.getTimeOfTypeNow(UserAction.ActionType.mealTime);
        // if more than half of the lunch time was taken while not at lunch, nothing is added
        final boolean lunchTaken = !currentActionLunch && f > (timeLunch * 0.5);
        // While at lunch, the remainder up to the full lunch length is added. Once the running
        // lunch reaches the configured length, nothing is added.
        if (!lunchTaken && (!currentActionLunch || f < timeLunch)) {
            // add the lunch missing time
            expectedExit.add(Calendar.MILLISECOND, (int) (timeLunch - f));
        }
        return expectedExit;
    }

    /**
     * get the first action of a day, or null if empty day
     *
     * @return UserAction element of the first action
     */
    public UserAction getFirstAction() {
        if (this.actions!=null && this.actions.size() > 0) {
            return this.actions.get(0);
        }
        return null;
    }

	public UserAction getFirstNonMoneyAction() {
		final int size = this.actions.size();
		for (int p = 0; p < size; p++) {
			final UserAction ua = this.actions.get(p);
			if (ua.getActionType() == UserAction.ActionType.money_income) {
				continue;
			}
			return ua;
		}
		return null;
	}



    public long getRegularTime() {
        // For extra festive days the compensation is 0, so all working time is regular.
        if(DayType.Festive== this.dayType || DayType.Holiday == this.dayType)
        {
            return 0;
        }
        return workingTime-this.getCompensationTime();
    }

    public long getRegularTimeNow() {
        if(DayType.Festive== this.dayType || DayType.Holiday == this.dayType)
        {
            return 0;
        }
        return getWorkingTimeNow()-this.getCompensationTime();
    }

    /** return the action rendered active in this day
     *
     * @return Action rendered active in this day, UserAction.ActionType.unknown if no action
     */
    public UserAction.ActionType getCurrentActionType() {
        final UserAction ua = this.getCurrentAction();
        if (ua != null) {
            return ua.getActionType();
        }
        return UserAction.ActionType.unknown;
    }

    /**
     * Obtiene el último proyecto en el que se ha trabajado
     *
     * @return task of the last working action, or null
     */
    public Task getLastProject() {
        Task usr = null;
        for (final UserAction toCompare : this.actions) {
            // The last working action wins, even when its task is null.
            if(toCompare.getActionType() == UserAction.ActionType.working) {
                usr = toCompare.getTask();
            }
        }
        return usr;
    }

    public UserAction getLastAction() {
        if (this.actions.size() > 0) {
            return this.actions.get(this.actions.size() - 1);
        }

        return null;
    }

    /**
     * Get the interval in milliseconds between the last two actions
     *
     * @return interval between last two actions, -1 if there are less than two actions
     */
    public long getLastInterval() {

        // Returns -1 for fewer than two actions, money income included.
        if (this.actions.size() < 2) {
            return -1;
        }
        final Date lastDate = this.actions.get(this.actions.size() - 1).getTime();
        final Date previous = this.actions.get(this.actions.size() - 2).getTime();
        return lastDate.getTime() - previous.getTime();
    }

    public UserAction getCurrentAction() {
        // Money income is skipped, so the current action is the last non-money one.
        for (int i = this.actions.size() - 1; i >= 0; i--) {
            final UserAction ua = this.actions.get(i);
            if (ua.getActionType() == UserAction.ActionType.money_income) {
                continue;
            }
            return ua;
        }
        return null;
    }

	public float getMoneyEarned() {
		final AppSettings config = AppSettings.getInstance();
		float rates = config.getDefaultPriceProject();
		// A holiday pays its target hours at the default rate: 8h at 20 gives 160.
		if(this.dayType == DayType.Holiday) {
			return ((float) getTargetTime()/3600000.0f)*rates;
		}
		else {
			float totalMoney = 0;
			long totalTime = 0;
			for (final ActivityRecord current : getProjectsSummaryMap().values()) {
				totalMoney += current.getEarnings();
				totalTime += current.getTimeWorked();
			}
			// Work-category time not covered by projects is paid at the default rate. Example: 9h
			// of work with 7h in projects earning 140, at a rate of 20, gives 140 + 2 × 20 = 180.
			final long timeOtherWork = getTimeOfCategory(AppSettings.ActionType.work) - totalTime;
			if (timeOtherWork >= 0) {
				totalMoney += (timeOtherWork / 3600000.0f) * rates;
			} else {
				Log.w("WorkedDay", "getMoneyEarned() Negative time for working none in projects not expected");
			}
			return totalMoney;
		}
	}

	public float getMoneyIncomeTotal(){
		int size = this.actions.size();
		float total = 0;
		for (int p = 0; p < size; p++) {
			final UserAction ua = this.actions.get(p);
			if (ua.getActionType() == UserAction.ActionType.money_income) {
				total += ua.getMoneyIncomeValue();
			}
		}
		return total;
	}

	/** get a count of the number of actions in a day
	 * @return number of items in collection
	 */
	public int getActionCount() {
		return actions.size();
	}

	public List<Project> getProjects() {
		List<Project> users = new ArrayList<Project>();
		final Iterator<WorkSession> entries = this.getTimeSlices().iterator();
		while (entries.hasNext()) {
			final WorkSession currentEntry = entries.next();
			final Project user = currentEntry.getProject();
			// Projects are listed once each, in the order of their first slice, compared with
			// equals.
			if (!users.contains(user)) {
				users.add(user);
			}
		}
		return users;
	}

	/**
	 * Returns a map of project id, project summary.
	 * 
	 * @return A map collection of project id, project summary.
	 */
	public HashMap<String, ActivityRecord> getProjectsSummaryMap() {
		HashMap<String, ActivityRecord> map = new HashMap<String, ActivityRecord>();
		List<WorkSession> timeSlices = this.getTimeSlices();
		for (WorkSession ts : timeSlices) {
			final String projectId = ts.getProject().getId();
			WorkedProject wp = (WorkedProject) map.get(projectId);
			// get the container for the group of events summaries for a project
			if (wp == null) {
				wp = new WorkedProject(ts.getProject());
			}
			wp.addSession(ts);
			map.put(projectId, wp);
		}
		// The pending time from getProjectsMap is added to a project already present from the time
		// slices.
		final HashMap<String,TimeRecord> itProjects=getProjectsMap();
		for (TimeRecord ts : itProjects.values()) {
			final String projectId = ts.getProject().getId();
			final WorkedProject wp = (WorkedProject) map.get(projectId);
			wp.addTimeToSession(ts.getTime(),ts.getTask().getPhase());
		}
		return map;
	}

	public long getTargetTime() {
		return this.targetTime;
	}
}
