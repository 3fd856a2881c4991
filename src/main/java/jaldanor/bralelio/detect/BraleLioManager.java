/*
 * Keeps the app-wide registry of WifiZone objects keyed by zone id, behind a lazily created
 * singleton. Zones come from XML through loadFromXml or from WifiZoneStore through load, and are
 * written back with writeXml or save; both load paths turn big-type zones into WifiZoneBig. Each
 * scan list given to onScanResults is kept for findScanResult and passed to every zone, which
 * updates its own state. Observers register with a ChangeNotifier and hear of changes only when
 * notifyObservers is called.
 */
package jaldanor.bralelio.detect;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.util.Log;

import app.ChangeNotifier;
import app.bralelio.db.WifiZoneStore;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class BraleLioManager {

	private final String tag = "BraleLioManager";

	private HashMap<String, WifiZone> zones;

	private static BraleLioManager instance;

	/**
	 * Replaced, not copied, on each onScanResults call; it starts empty, so findScanResult returns
	 * null before the first scan.
	 */
	private List<ScanResult> lastScanResults;

	private BraleLioManager() {
		loaded = false;
		zones = new HashMap<>();
		lastScanResults = new ArrayList<>();
		observable = new ChangeNotifier();	
	}
	public static BraleLioManager getInstance() {

		if (instance == null) {
			instance = new BraleLioManager();
		}
		return instance;
	}
	private ChangeNotifier observable;

	public synchronized int getZoneCount() {
		return zones.size();
	}


	/**
	 * Clears the current zones first, then adds each WifiZone element; an element whose
	 * constructor throws an Exception is logged and skipped. The return reflects only the last
	 * element: 1 if it loaded, and -2 if it failed or there were no elements.
	 */
	public int loadFromXml(Document xmlDoc) {
		int result;
		zones.clear();
		NodeList lista = xmlDoc.getElementsByTagName("WifiZone");
		result = -2;		
		for (int i = 0; i < lista.getLength(); i++) {
			try {
				WifiZone zone = new WifiZone(lista.item(i));
				if (zone.getType() == WifiZone.ZoneType.big) {
					zone = zone.toBigZone();
				} 
				addZone(zone);
				result = 1;

			} catch (Exception e) {

				Log.e(tag, "loadDataFromXml(String): " + "Excepcion: " + e);

				result = -2;
			}
		}
		return result;
	}

	public void load(Context context) {
        // The store's error handler holds the context weakly, so it does not keep the context
        // alive after this call.
        WeakReference contextRef = new WeakReference(context);
		WifiZoneStore store = new WifiZoneStore(
				context, new LoadErrorHandler(this, contextRef));
		store.openReadable();
		List<WifiZone> list = store.getAllZones();
		store.close();
		// If the store returns null, the current zones are kept; loaded becomes true either way.
		if (list != null) {
			zones = new HashMap<String, WifiZone>();
			for (WifiZone zone : list) {
				if (zone != null) {
					// As in loadFromXml, big zones are converted so they use WifiZoneBig scoring.
					if (zone.getType() == WifiZone.ZoneType.big) zone = zone.toBigZone();
					zones.put(zone.getId(), zone);
				}
			}
		}
		loaded = true;
	}
	public synchronized void addZone(WifiZone zone) {
		zones.put(zone.getId(), zone);
	}
	public void notifyObservers(Boolean b) {
		observable.setChanged();
		observable.notifyObservers(b);
	}
	public synchronized void onScanResults(List<ScanResult> results) {
		if (results == null) return;
		
		// Kept as given so that findScanResult and WifiZone.getWifiDescriptions read the latest
		// scan.
		lastScanResults  = results;
		for ( WifiZone zone : zones.values()) {
			if (zone != null) {
				zone.onScanResults(results);
			}
		}
	}
	public void addObserver(Observer observer) {

		// Deleting first means that calling this twice for one observer leaves it registered once.
		observable.deleteObserver(observer);
		observable.addObserver(observer);
	}
	public void writeXml(XmlSerializer serializer) throws IOException{
		serializer.text("\n");
		serializer.startTag("", "BraleLioData");
		serializer.text("\n\n");
		for ( WifiZone zone : zones.values()) {

			if (zone != null) {

				// Only zones with at least one counted wifi are written; for a WifiZoneBig the
				// count is the size of its SSID set.
				if (zone.countUntrustedWifis() > 0) {				
					zone.writeXml(serializer);	
					serializer.text("\n");
				}
			}
		}
		serializer.text("\n\n");					
		serializer.endTag("", "BraleLioData");
	}
	public boolean save(Context context, boolean includeBin) {
		boolean result = true;
		if (zones != null) {
            WeakReference contextRef = new WeakReference(context);
           	WifiZoneStore store = new WifiZoneStore(context, new SaveErrorHandler(this, contextRef));
        	store.openWritable();
        	// Returns the store's result; when zones is null, save returns true.
        	result = store.saveZones(zones.values(), includeBin);
    		store.close();
		}
		return result;
	}

	public synchronized boolean deleteZone3(String zoneId) {

		if (zones.remove(zoneId) == null) {
			Log.d(tag, "deleteZone() returns false for zone id " + zoneId);				
			return false;			
		}
		return true;

	}

	public ScanResult findScanResult(String bssid) {
		
		for (ScanResult result : lastScanResults) {
			if (result.BSSID.equals(bssid)) return result;
		}
		return null;
	}

	public void removeObserver(Observer observer) {

		observable.deleteObserver(observer);
	}
	
	/**
	 * Matches on each zone's own id, which setId keeps equal to its map key.
	 */
	public WifiZone getZone(String id) {
		WifiZone result = null;
		for (WifiZone zone : zones.values()) {
			if (zone.getId().equals(id)) {
				result = zone;
				break;
			}
		}
		return result;
	}	
	public List<WifiZone> getZones() {
		// Returns a new list on each call, so callers can change it without touching the registry;
		// the zones inside are shared.
		return new ArrayList<WifiZone>(zones.values());
	}
	private boolean loaded = false;
	public boolean isLoaded() {
		return loaded;
	}
}
