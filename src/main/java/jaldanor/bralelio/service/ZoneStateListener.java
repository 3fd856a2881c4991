/*
 * Passes a WifiZone's state changes to the service. Each change is logged and broadcast as a
 * Wifi_Zone_Detected intent carrying the zone id, the new state and the time in milliseconds, and
 * is then turned into a user action. Inside picks the zone's in-action to record and any other
 * state picks its out-action, with the opposite action passed to saveWorkStates for comparison.
 */
package jaldanor.bralelio.service;

import android.content.Intent;

import app.model.UserAction;
import app.model.UserAction.ActionType;
import jaldanor.bralelio.detect.WifiZone;
import jaldanor.bralelio.detect.WifiZone.StateListener;
import jaldanor.bralelio.detect.WifiZone.ZoneState;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jaldanor.studyTime.R;

class ZoneStateListener implements StateListener {

	final WifiZone zone;
	final WifiService service;
	
	ZoneStateListener(WifiService service, WifiZone zone) {
		this.service = service;
		this.zone = zone;
	}
	
	@Override
	public void onStateChanged(ZoneState newState, final Date dtTime) {

		WifiService.wifiLogger.debug("WifiService",
				"onZoneStateChanged() " + newState + ", " + dtTime);

		String sZoneId = this.zone.getId();
		DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss dd/MM/yyy", Locale.getDefault());
		String sDateTime = dateFormat.format(dtTime);
		String sLog = "Zone:" + sZoneId + " " + newState + " at "
				+ sDateTime;
				
		WifiService.wifiResultsLogger.info("WifiService", sLog);
		
		// ********************************************
		// * Creating the intent to notify the wifiEvent
		// ********************************************
		
		String sAction = "Wifi_Zone_Detected";
		Intent intent = new Intent(sAction);
  		intent.putExtra("sId", sZoneId);
  		intent.putExtra("sNewState", newState.toString());
  		intent.putExtra("lDtTime", dtTime.getTime());
		
		this.service.sendBroadcast(intent);
		
		UserAction actionExit = null;
		UserAction actionEntry = null;
		
		if (ZoneState.inside == newState) {
			actionExit = zone.getInAction();
		} else {
			actionExit = zone.getOutAction();
		}
				
		// Get alternative action
		if (ZoneState.inside != newState) {
			actionEntry = zone.getInAction();
		} else {
			actionEntry = zone.getOutAction();
		}
		
		// A zone whose action for this state is unknown is still broadcast but not recorded.
		if (actionExit.getActionType() != ActionType.unknown) {
			
			actionExit.setTime(dtTime);

			String comment = actionExit.getComment();
			
			// Marks the action as automatic: an empty comment gets the autodetected text, and any
			// other comment gets a leading *, unless it already starts with one.
			if (comment.equals("")) {
				actionExit.setComment(this.service.getString(R.string.autodetected));
			} else if (comment.startsWith("*") == false) {
				actionExit.setComment("*" + actionExit.getComment()); 	
			}

			this.service.saveWorkStates(actionExit, actionEntry);
		}		
	}

}
