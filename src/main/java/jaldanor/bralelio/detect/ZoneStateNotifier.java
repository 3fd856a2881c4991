/*
 * Delivers a zone's state change when run, but only if the current time, set back slightly, falls
 * inside the zone's activation window; otherwise it only logs the change. On the first delivery
 * that needs it, the listener is looked up through WifiService and stored on the zone for later
 * runs.
 */
package jaldanor.bralelio.detect;

import java.util.Calendar;

import app.CalendarHelper;
import jaldanor.bralelio.service.WifiService;

class ZoneStateNotifier implements Runnable {
   final  WifiZone zone;
   final  WifiZone.ZoneState state;
   final  WifiZone.ZoneState newState;

   ZoneStateNotifier(WifiZone zone, WifiZone.ZoneState state, WifiZone.ZoneState newState) {
      this.zone = zone;
      this.state = state;
      this.newState = newState;
   }

   @Override
   public void run() {
      Calendar actualTime = Calendar.getInstance();
      // The reported time is one minute before now, or two minutes when a big zone leaves the
      // outside state. For example, a run at 10:00 then reports 9:58.
      int minutes = -1;
      if(this.state == WifiZone.ZoneState.outside && this.zone.type == WifiZone.ZoneType.big) {
         minutes = -2;
      }

      actualTime.add(Calendar.MINUTE, minutes);
      long milisecondsTimeActual = CalendarHelper.getTimeOfDayMillis(actualTime);
      // Both window bounds are inclusive, and both are compared against the adjusted time of day.
      if(this.zone.activationFrom <= milisecondsTimeActual && this.zone.activationUntil >= milisecondsTimeActual) {
         // The looked-up listener may still be null, which is logged and the change is dropped.
         if(this.zone.listener == null) {
            WifiService.wifiLogger.debug("WifiZone", "notifyNewState() getting listener for zone " + this.zone.zoneId);
            this.zone.listener = WifiService.getZoneListener(this.zone);
         }

         if(this.zone.listener != null) {
            this.zone.listener.onStateChanged(this.newState, actualTime.getTime());
         } else {
            WifiService.wifiLogger.debug("WifiZone", "notifyNewState() listener is null for zone " + this.zone.zoneId);
         }
      } else {
         WifiService.wifiResultsLogger.info("WifiZone", "notifyNewState() not in period of time " + this.zone.zoneId + " and state " + this.newState.toString() + ", milisecondsTimeActual: " + milisecondsTimeActual + " from:" + this.zone.activationFrom + ", until:" + this.zone.activationUntil);
      }

   }
}
