/*
 * Timer task that, on each tick, asks the owning WifiService to start one Wi‑Fi scan.
 */
package jaldanor.bralelio.service;

import java.util.TimerTask;

class ScanTask extends TimerTask {

	final WifiService service;
	
	ScanTask(WifiService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		this.service.scanWifiNetworks();  // starts a new Wi-Fi scan
	}
}
