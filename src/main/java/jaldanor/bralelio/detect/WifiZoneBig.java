package jaldanor.bralelio.detect;

import android.net.wifi.ScanResult;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Scores by whether a monitored SSID is present rather than by signal statistics. maxScore stays
 * 10.
 */
public class WifiZoneBig extends WifiZone {

	private final String tag = "WifiZoneBig";
	protected HashSet<String> ssids;

	public WifiZoneBig(String newZone) {
		super(newZone);
		ssids = new HashSet<>();
		type = ZoneType.big;
		maxScore = 10;
	}
	/**
	 * Raise the score when a monitored SSID is visible, lower it otherwise
	 * 
	 * @param scanResults the results of the last scan
	 * @return The new score, between 0 and the maximum score
	 */
	@Override
	protected int calculateInsideScore(List<ScanResult> scanResults) {

		Log.d(tag, "calculateInsideRatio()");
		
		int currentRatio = score;
		
		for (ScanResult scanResult : scanResults) {
			if (ssids.contains(scanResult.SSID)) {
				// Any monitored SSID raises the score by maxScore / stable count, capped at
				// maxScore. With a count of 5, that is +2 per scan.
				int increasedRatio = currentRatio + maxScore / WifiThresholds.getStableCount();
				return increasedRatio <= maxScore ? increasedRatio : maxScore;
			}
		}
		
		// The integer division happens before the halving, so the drop is half the raise (2
		// becomes 1). The score never goes below 0.
		currentRatio = (int)(currentRatio - 
			maxScore / WifiThresholds.getStableCount() * .5);
		return currentRatio < 0 ? 0 : currentRatio;
	}
	@Override
	public void addScanResult(ScanResult scanResult) {

		// Only the first result per SSID trains a monitor; later BSSIDs with that SSID are
		// ignored.
		if (ssids.add(scanResult.SSID)) {
			super.addScanResult(scanResult);
		}
	}

	@Override
	public boolean removeWifi(String id) {
		
		WifiMonitor wifi = getWifi(id);
		if (wifi != null) {
			ssids.remove(wifi.getName());
		}
		return super.removeWifi(id);
	}

	/**
	 * Check if a Wifi don't have the minimum data required.
	 * For Big zones this method is overriden
	 */
	@Override
	protected void checkFinalRestrictions() {

		Log.d(tag, "checkFinalRestrctions()");

	}
	
	/**
	 * Check if a Wifi don't have the minimum data required.
	 * For Big zones this method is overriden
	 */
	@Override
	public void checkRestrictions2() {
		
		Log.d(tag, "checkRestrictions()");
		
		for (WifiMonitor wifi : new ArrayList<WifiMonitor>(wifis.values())) {

			if (wifi.isBelowRange()) {
				wifis.remove(wifi.getId());
				ssids.remove(wifi.getName()); 
			}			
		}		
	}
	@Override
	public int countUntrustedWifis() {
		
		Log.d(tag, "getNumMonitoredWifis() ");	
		
		return ssids.size();
	}
	@Override
	protected ZoneType defaultType() {		
		return ZoneType.big;
	}	
	@Override
	public void clearWifis() {
		ssids.clear();
		super.clearWifis();
	}
}
