/*
 * Models one place recognised by its wifi networks: monitors keyed by BSSID, a score, and an
 * inside or outside state. While monitoring, each scan feeds signal levels into the monitors and
 * creates one for each new BSSID; setActive(false) then prunes weak monitors and recomputes the
 * maximum score. Every scan, monitoring or not, recomputes the score with calculateInsideScore and
 * compares score over maxScore with a threshold. On a change it starts a thread running
 * ZoneStateNotifier. Zones round-trip through XML with writeXml and the Node constructor, and
 * setId re-keys the zone in the BraleLioManager singleton.
 */
package jaldanor.bralelio.detect;

import android.net.wifi.ScanResult;
import android.util.Log;

import app.model.UserAction;
import app.model.WorkedZone;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import jaldanor.bralelio.service.WifiService;

public class WifiZone implements WorkedZone {

	public interface StateListener{
		
		 void onStateChanged(ZoneState newState, Date date);

	}
		
	static public enum ZoneState{
		inside, outside
	}
	static public enum ZoneType{
		normal,
		big
	}
	

	StateListener listener;
	
	private final String tag = "WifiZone";
	private final String dateFormat = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Keyed by BSSID; addScanResult, calculateInsideScore and the XML reader all rely on the key
	 * being the monitor's id.
	 */
	protected HashMap<String, WifiMonitor> wifis;

	String zoneId;

	protected ZoneType type = ZoneType.normal;
	
	protected int score;

	/**
	 * Sum of the per-monitor weights set by updateScoreMax; it stays 0 until that runs, which
	 * makes getInsideRatio return 0.
	 */
	protected int maxScore;
	
	private Date date;
	
	private ZoneState state;
	
	private boolean monitoring;
	
	private int totalScans;
	
	/**
	 * Counts only scans received while monitoring, unlike totalScans; addScanResult divides by it
	 * and clearWifis sets it to zero.
	 */
	private int activeScans;

	int activationFrom;
	
	int activationUntil;
	
	private UserAction onInAction;
	
	private UserAction onOutAction;


	public WifiZone(String zoneId) {
		this.zoneId = zoneId;
		resetFields();
	}
	
	/**
	 * Reads a WifiZone element in the form writeXml produces; resetFields runs first, so absent
	 * optional parts keep their defaults. A missing id or date attribute throws, and an
	 * unparseable date raises ParseException.
	 */
	public WifiZone(Node zoneNode) throws DOMException, ParseException {
		resetFields();
		zoneId = zoneNode.getAttributes().getNamedItem("id")
				.getNodeValue();

		Node nodeValue = zoneNode.getAttributes().getNamedItem("typeZone");
		if (nodeValue != null )
			type = Enum.valueOf(ZoneType.class, nodeValue.getNodeValue());
		
		// The pattern and the default locale match writeXml, so written dates parse back.
		SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.getDefault());

		date = df.parse(zoneNode.getAttributes().getNamedItem("date")
				.getNodeValue());		
		
		String sActivationFrom, sActivationUntil;

		try {

			sActivationFrom = zoneNode.getAttributes()
					.getNamedItem("iTimeActivationFrom").getNodeValue();
			sActivationUntil = zoneNode.getAttributes()
					.getNamedItem("iTimeActivationUntil").getNodeValue();

			activationFrom = Integer.parseInt(sActivationFrom);
			activationUntil = Integer.parseInt(sActivationUntil);

		} catch (Exception e) {

			// If either attribute is missing or not an integer, both fall back: 0, and 24 * 60 *
			// 60 * 1000 = 86,400,000, which is one second more than the resetFields default.
			activationFrom = 0;

			activationUntil = 24 * 60 * 60 * 1000;
			
			Log.e("WifiZone",
					"WifiZone() ActivationTimes not found");
		}

		NodeList auxNodeList = zoneNode.getChildNodes();
		
		Node _dataWifiMonitored = null;
	
		for (int j = 0; j < auxNodeList.getLength(); j++) {
			
			Node nodeEntry = auxNodeList.item(j);
						
			if (nodeEntry.getNodeName().equals("UserActionOnIn"))
			{
				// writeXml writes a text node before the action element, so the element sits at
				// child index 1.
				onInAction = new UserAction(nodeEntry.getChildNodes().item(1));			
			}else if (nodeEntry.getNodeName().equals("UserActionOnOut"))
			{
				onOutAction = new UserAction(nodeEntry.getChildNodes().item(1));				
			}else if (nodeEntry.getNodeName().equals("WifisMonitored"))
			{
				_dataWifiMonitored = nodeEntry;
			}
	
		}

		if (_dataWifiMonitored == null)
			throw new ExceptionInInitializerError(
					"Not Wifis Monitored for this zone");

		int iNum = WifiThresholds.getStableCount();
		// Big zones give each monitor one less than getStableCount; for example, 3 becomes 2.
		// addScanResult uses the same rule.
		if (type==ZoneType.big) iNum--;

		NodeList auxNodeList2 = _dataWifiMonitored.getChildNodes();

		for (int j = 0; j < auxNodeList2.getLength(); j++) {

			Node nodeEntry = auxNodeList2.item(j);

			if (nodeEntry.getNodeName().equals("Wifi")) {

				WifiMonitor my_wifi = new WifiMonitor(nodeEntry, iNum);

				wifis.put(my_wifi.getId(), my_wifi);

			}
		}
		
		// Runs after the wifis are loaded; until then maxScore is 0 and getInsideRatio returns 0.
		updateScoreMax();
	}


	private void notifyStateChanged(ZoneState newState) {

		WifiService.wifiLogger.debug(tag, "notifyNewState()"
			+ " zoneId: " + zoneId
			+ ", newState: " + newState
		);
		
		// Called while state still holds the old value, so the notifier receives both the old and
		// new states; the notice runs on its own thread, off the scan path.
		ZoneState prevState = state;
		new Thread(new ZoneStateNotifier(this, prevState, newState))
			.start();
	}


	private ZoneState calculateNewState(List<ScanResult> scans) {
		Log.d(tag, "calculateNewState()");
		
		score = calculateInsideScore(scans);
		return isInside() ? ZoneState.inside : ZoneState.outside; 
	}

	private synchronized void updateState(List<ScanResult> scans) {
		
		ZoneState newState = calculateNewState(scans);
		// Notifies only on a change, and state is assigned only after notifying.
		if (newState != state) {
			notifyStateChanged(newState);
		}
		state = newState;
	}
	
	private void resetFields() {
		
		// Sets the defaults for both constructors. type goes back to normal, so WifiZoneBig sets
		// big after calling super. The end time is 86,399,000 ms, one second short of 24 hours.
		listener = null;
		wifis = new HashMap<String, WifiMonitor>();
		score = 0;
		maxScore = 0;
		activeScans = 0;
		totalScans = 0;
		date = Calendar.getInstance().getTime();
		state = ZoneState.outside;
		
		type = ZoneType.normal;
		activationFrom = 0;
		activationUntil = 24 * 60 * 60 * 1000 - 1000;
		
		onInAction = new UserAction(new Date(), UserAction.ActionType.coffeTime);
		onOutAction = new UserAction(new Date(), UserAction.ActionType.working);
	}



	private boolean isInside() {
		
		// The comparison is strict: a ratio equal to getStrongSignal counts as outside.
		return getInsideRatio() > WifiThresholds.getStrongSignal();
		
		
	}	

	private void updateScoreMax() {
		
		// Each monitor weighs 1 if below range and 2 otherwise; for example, three monitors with
		// one below range give 1 + 2 + 2 = 5. Big zones use a fixed 10.
		if (type == ZoneType.normal) {
			maxScore = 0;
			for (WifiMonitor wifi : wifis.values()) {
				maxScore += wifi.isBelowRange() ? 1 : 2;
			}			
		} else {
			maxScore = 10;
		}
	}

	/**
	 * Calculate the detection score of the zone's wifis for a scan
	 * 
	 * @param scanResults the results of the last scan
	 * @return The summed score of all the monitored wifis
	 */
	protected int calculateInsideScore(List<ScanResult> scanResults) {
		Log.d(tag, "calculateInsideRatio()");

		// Each monitor starts with its isBelowRange value, so a below-range monitor missing from
		// this scan still counts as near, and the others count as not near.
		HashMap<String, Boolean> nearWifis = new HashMap<String, Boolean>(wifis.size());
		for (WifiMonitor wifi : wifis.values()) {
			nearWifis.put(wifi.getId(), wifi.isBelowRange());
		}		
		for (ScanResult scanResult : scanResults) {
			if (scanResult != null) {
				// Entries for BSSIDs that are not monitored are ignored; a BSSID that appears
				// twice keeps the last reading.
				WifiMonitor wifi = wifis.get(scanResult.BSSID);
				if (wifi != null) {
					boolean isInside = wifi.isNearMean(scanResult.level);
					nearWifis.put(wifi.getId(), isInside);
				}
			}
		}
		
		int score = 0;
		for (WifiMonitor wifi : wifis.values()) {
			// Sums each monitor's updateCounter result; nearWifis has an entry for every monitor
			// because all were put above.
			score += wifi.updateCounter(nearWifis.get(wifi.getId()));
		}
		return score;
	}


	/**
	 * The monitors and the listener are shared with the original; the actions are cloned. A
	 * WifiZoneBig gives a WifiZoneBig with the same SSIDs.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		
		WifiZone newZone = this instanceof WifiZoneBig ? new WifiZoneBig(new String(zoneId)) : new WifiZone(new String(zoneId));
		for ( WifiMonitor wifi : wifis.values()) {
			newZone.wifis.put(wifi.getId(), wifi);
		}
		newZone.monitoring = monitoring;
		// The date is copied, so changing it on one zone leaves the other alone.
		newZone.date = new Date(date.getTime());
		newZone.state = state;
		newZone.type = type;
		newZone.score = score;
		newZone.maxScore = maxScore;
		newZone.activationFrom = activationFrom;
		newZone.activationUntil = activationUntil;
		newZone.activeScans = activeScans;
		newZone.totalScans = totalScans;
		newZone.listener = listener;

		newZone.onInAction = onInAction.clone();
		newZone.onOutAction = onOutAction.clone();
		
		if (this instanceof WifiZoneBig) ((WifiZoneBig) newZone).ssids.addAll(((WifiZoneBig) this).ssids);
		return newZone;
	}


	@Override
	public UserAction getInAction() {
		return onInAction;
	}
	

	@Override
	public UserAction getOutAction() {
		return onOutAction;
	}	
	
	public WifiMonitor getWifi(String id) {
		return wifis.get(id);
	}
	
	public synchronized void setActivationFrom(int activationFrom) {

		this.activationFrom = activationFrom;

	}

	/**
	 * Creates a monitor the first time a BSSID is seen. activeScans must be at least 1, which
	 * onScanResults ensures by counting the scan first. Example: 3 scans inside out of 4 give 75.
	 */
	public void addScanResult(ScanResult scanResult) {
		
		WifiMonitor wifi = wifis.get(scanResult.BSSID);
		if (wifi == null) {
			int count = WifiThresholds.getStableCount(); 
			if (type == ZoneType.big) count--;
			wifi = new WifiMonitor(scanResult.BSSID, scanResult.SSID, count);
			wifis.put(scanResult.BSSID, wifi);
		}
		wifi.addSignal(scanResult.level);
		int scansInside = wifi.getWifiScansInsideZone();
		// Integer division truncates: 2 scans inside out of 3 gives 66.
		int scansInsidePercentage = scansInside * 100 / activeScans;
		wifi.setInsideZonePercent(scansInsidePercentage);		
	}


	public synchronized void setOnInAction(UserAction onInAction) {
		this.onInAction = onInAction;
	}

	public void setType(ZoneType type) {
		this.type = type;
	}

	public synchronized void setListener(StateListener listener) {
		this.listener = listener;
	}

	public void setDate(Date date) {
		this.date = date;
	}
	
	/**
	 * Writes the element that the Node constructor reads. typeZone comes from defaultType and not
	 * the type field, so a WifiZoneBig writes big and a plain WifiZone writes normal; both loaders
	 * turn big back into WifiZoneBig.
	 */
	void writeXml(XmlSerializer serializer) throws IOException {
		
		Log.d(tag, "toXmlFile(XmlSerializer)");

		serializer.text("\n");
		serializer.startTag("", "WifiZone");
		serializer.attribute("", "id", zoneId);
		serializer.attribute("", "typeZone", defaultType().toString());		
		SimpleDateFormat df = new SimpleDateFormat(dateFormat,
				Locale.getDefault());
		serializer.attribute("", "date", df.format(date));
		serializer.attribute("", "iTimeActivationFrom", activationFrom + "");
		serializer.attribute("", "iTimeActivationUntil", activationUntil + "");
		
		serializer.text("\n");
		serializer.startTag("", "UserActionOnIn");
		serializer.text("\n\n");
		
		// A failure while writing an action is logged, and the surrounding tags are still closed.
		try {				
			onInAction.writeToXml(serializer);		
		} catch (Exception e) {
			Log.e(tag, "toXmlFile(): " + e);
		}
		
		serializer.text("\n\n");
		serializer.endTag("", "UserActionOnIn");
		serializer.text("\n");
		
		serializer.startTag("", "UserActionOnOut");
		serializer.text("\n\n");
		
		try {				
			onOutAction.writeToXml(serializer);		
		} catch (Exception e) {
			Log.e(tag, "toXmlFile(): " + e);
		}
		
		serializer.text("\n\n");
		serializer.endTag("", "UserActionOnOut");
		serializer.text("\n");
		
		serializer.startTag("", "WifisMonitored");
		serializer.text("\n\n");
		for ( WifiMonitor wifi : wifis.values()) {
			if (wifi != null) {
				wifi.toXml(serializer);
				serializer.text("\n");
			}
		}
		serializer.text("\n\n");
		serializer.endTag("", "WifisMonitored");		
		serializer.text("\n\n");
		serializer.endTag("", "WifiZone");
	
	}

	public synchronized void setActive(boolean active) {
		
		monitoring = active;
		
		// When monitoring ends, the zone is pruned with checkRestrictions2 and then
		// checkFinalRestrictions, and only then is maxScore recomputed, so it counts just the
		// monitors left.
		if (!monitoring ) {
			
			checkRestrictions2();
			checkFinalRestrictions();
			updateScoreMax();
		}
	}

	public synchronized void setActivationUntil(int activationUntil) {

		this.activationUntil = activationUntil;
	}

	public synchronized void setOnOutAction(UserAction onOutAction) {
		this.onOutAction = onOutAction;
	}

	public void onScanResults(List<ScanResult> results) {
		// Every scan counts toward totalScans. activeScans is incremented before addScanResult,
		// which divides by it, so the divisor is at least 1. The manager drops a null list before
		// calling this.
		totalScans++;		
		if (monitoring ) {
			activeScans++;
			for(ScanResult scanResult : results) {
				// Only readings above getRssiLow are learned.
				if (scanResult!=null && scanResult.level>WifiThresholds.getRssiLow()) {											
					addScanResult(scanResult);
				}
			}
		}
		// Runs on every scan, whether or not the zone is monitoring.
		updateState(results);
	}

	public boolean removeWifi(String id) {
		return wifis.remove(id) != null;
	}

	/**
	 * Remove the wifis that don't have the minimum data required.
	 */
	protected void checkFinalRestrictions() {
		
		Log.d(tag, "checkFinalRestrctions()");
		
		double alpha = WifiThresholds.getAlphaHigh();
		double minDeviation = WifiThresholds.getMaxScans();
		double minMean = WifiThresholds.getRssiMax();		
		int minWifis = WifiThresholds.getMinScans();
		
		List<WifiMonitor> myCollect = new ArrayList<WifiMonitor>(wifis.values());
		// Three passes follow, and each runs only while more than getMinScans monitors remain; a
		// pass can still leave fewer than that. Each pass loops over a copy, so removing from the
		// map inside the loop is allowed.
		if (wifis.size() > minWifis) {
			for (WifiMonitor wifiMonitor : new ArrayList<WifiMonitor>(wifis.values())) {
				
				// First pass: drops monitors that are not below range and whose inside percentage
				// is under getAlphaHigh.
				if (!wifiMonitor.isBelowRange() && wifiMonitor.getInsideZonePercent() < alpha) {
					wifis.remove(wifiMonitor.getId());
				}					
			}
			
			if (wifis.size() > minWifis) {
			
				for (WifiMonitor wifiMonitor : new ArrayList<WifiMonitor>(wifis.values())) {
					
					// Second pass: drops any monitor whose deviation exceeds the getMaxScans
					// value.
					if (wifiMonitor.getDeviation() > minDeviation) {						
						wifis.remove(wifiMonitor.getId());
					}					
				}
				
				if (wifis.size() > minWifis) {
				
					for (WifiMonitor wifiMonitor : new ArrayList<WifiMonitor>(wifis.values())) {
						
						// Third pass: drops monitors that are not below range and whose mean is
						// under getRssiMax.
						if (!wifiMonitor.isBelowRange() && wifiMonitor.getMean() < minMean) {
							wifis.remove(wifiMonitor.getId());
						}					
					}					
				}				
			}
		}
	}

	public synchronized void setId(String id) {
		
		// Removes the zone under its old id and adds it under the trimmed new id, so the manager's
		// key follows the id; the zone is added even if it was not registered before.
		BraleLioManager.getInstance().deleteZone3(zoneId);
		zoneId = id.trim();
		BraleLioManager.getInstance().addZone(this);
	}

	public void setWifis(List<WifiMonitor> wifis) {
		
		// A null list leaves the monitors unchanged, and null entries are skipped.
		if (wifis == null) return;		
		this.wifis = new HashMap<String, WifiMonitor>();		
		for (WifiMonitor wifi : wifis) {
			if (wifi!=null) this.wifis.put(wifi.getId(), wifi);
		}		
		// As in the Node constructor: without it maxScore stays 0 and the zone never reads inside.
		updateScoreMax();
		
	}

	/**
	 * Remove the wifis that don't have the minimum data required.
	 */	

	public void checkRestrictions2() {
		
		Log.d(tag, "checkRestrictions()");
		
		for (WifiMonitor wifi : new ArrayList<WifiMonitor>(wifis.values())) {
			boolean bRemove = false;
			// A monitor with five or fewer signals is always removed. With six or more, it stays
			// only if its inside percentage reaches the limit for its range: getSpreadLimit when
			// below range, getSampleLimit otherwise.
			if (wifi.getSignalCount()<=5) {					
				bRemove = true;
			}else{
				int iUSE_MIN_COVERAGE = wifi.isBelowRange() ?
						WifiThresholds.getSpreadLimit() :
						WifiThresholds.getSampleLimit();
				if(wifi.getInsideZonePercent()<iUSE_MIN_COVERAGE)
					bRemove = true;
			}
			if (bRemove) wifis.remove(wifi.getId());
		}
	}

	public Date getDate() {
		return date;
	}
	

	public int getInsideRatio() {
		if (maxScore > 0) {
			// Integer percentage: a score of 4 with a maxScore of 5 gives 80.
			return 100*score/maxScore;
		}else {
			Log.e("WifiZone", "getInsideRatio() _iDetectionScoreMax not initializaed");				
			return 0;
		}
	}



	public List<String> getWifiDescriptions() {
		
		List<String> output = new ArrayList<String>();			
		for (WifiMonitor wifi : wifis.values()) {
			ScanResult result = BraleLioManager.getInstance().findScanResult(wifi.getId());
			// Level from the manager's last scan, or -120 if this BSSID was not in it.
			int rssi = result!=null ? result.level : -120;
			Boolean isIn = wifi.computeState() >0;
			double mean = wifi.getMean(); 
			double deviation = wifi.getDeviation();
			// -O marks below range and -H above range. The scanDelayAt index is the absolute tens
			// of the mean: -67.4 truncates to -67, divides to -6, and gives 6.
			output.add(String.format(Locale.getDefault(),
				"%s%d/%d%s %s[%.01f+-%.01f+%d]m:%dM:%d T:%d[%d%%](%d)XXX",
				isIn == null ? "-X-" : isIn ? "" : "-F-",
				wifi.getCounter(),
				wifi.getMaxCount(),
				(wifi.isBelowRange() ? "-O" : wifi.isAboveRange() ? "-H" : ""),
				wifi.getId(),
				mean,
				deviation,
				WifiThresholds.scanDelayAt(
					Math.abs(((int)mean)/10)
				),
				wifi.getMin(),
				wifi.getMax(),
				wifi.getSignalCount(),
				wifi.getInsideZonePercent(),
				rssi
			));
		}
		
		return output;
	}
	
	@Override
	public String getId() {
		return zoneId;
	}

	public Collection<WifiMonitor> getMonitoredWifis() {
		return wifis!=null?wifis.values() : new ArrayList<WifiMonitor>();
		
	}
	
	public int countUntrustedWifis() {
		Log.d(tag, "getNumMonitoredWifis()");
		// Counts monitors that are not below range; the manager writes a zone only if this is
		// above 0.
		int iNumMonitoredWifi = 0;
		if(wifis != null)
		{
			for (WifiMonitor wifi : wifis.values()) {
				if(!wifi.isBelowRange()) iNumMonitoredWifi++;
			}
		}
		return iNumMonitoredWifi;
	}
	
	public int countTrustedWifis() {
		int iNumMonitoredWifi = 0;
		if(wifis != null)
		{
			for (WifiMonitor wifi : wifis.values()) {
				if(wifi.isBelowRange()) iNumMonitoredWifi++;
			}
		}
		return iNumMonitoredWifi;
	}

	public int getActivationFrom() {
		return activationFrom;
	}

	public int getActivationUntil() {
		return activationUntil;
	}
	
	public int getActiveScans() {
		return activeScans;
	}
	public int getTotalScans() {
		return totalScans;
	}
	public ZoneType getType() {
		return type;
	}
	protected ZoneType defaultType() {
		return ZoneType.normal;
	}
	public Collection<WifiMonitor> getAllWifis() {
		return wifis == null ? new ArrayList<WifiMonitor>() : wifis.values();
	}
	public boolean isActive() {
		return monitoring;
	}
	public boolean isBig() {
		return type == ZoneType.big;
	}
	public void clearWifis() {
		// activeScans is reset along with the monitors because addScanResult's percentages divide
		// by it; totalScans is kept.
		wifis.clear();
		activeScans = 0;
	}
	public WifiZone asWifiZone() {
		
		return this;
	}
	public WifiZoneBig toBigZone() {
		
		// Otherwise builds a WifiZoneBig that shares the listener, actions and monitors and takes
		// each monitor's name as an SSID. Its date, score and state keep the new zone's reset
		// values.
		if (this instanceof WifiZoneBig)  return (WifiZoneBig)this;
		
		WifiZoneBig newZone = new WifiZoneBig(getId());
		newZone.setListener(listener);
		newZone.setActivationFrom(activationFrom);
		newZone.setActivationUntil(activationUntil);
		newZone.setOnInAction(onInAction);
		newZone.setOnOutAction(onOutAction);
		
		for (WifiMonitor entry : wifis.values()) {
			
			newZone.wifis.put(entry.getId(), entry);
			newZone.ssids.add(entry.getName());	
		}
		// Runs WifiZoneBig's checkRestrictions2, which removes below-range monitors and their
		// SSIDs, and leaves the new zone not monitoring with maxScore 10.
		newZone.setActive(false);
		
		return newZone;
	}
	
}
