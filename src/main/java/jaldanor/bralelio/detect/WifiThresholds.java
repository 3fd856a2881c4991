package jaldanor.bralelio.detect;

/** This class encapsulates all parameters related with wifi, scans thresholds and limits.
 *
 */
public class WifiThresholds {
	private static double maxRatio;
	private static double minRatio;
	private static int maxCount;
	private static int rssiLow;
	/** Upper limit to which scans are capped when compared with the mean */
	private static int rssiHigh;
	private static int rssiMin;
	private static int rssiMax;
	/** Limit below which mean minus deviation is considered below range */
	private static int rssiFloor;
	private static int minScans;
	private static int maxScans;
	private static int sampleLimit;
	private static int spreadLimit;
	private static int stableCount;
	private static int strongSignal;
	/** Values indexed by the absolute mean signal divided by ten */
    private static final int[] scanDelayTable = new int[] {11, 10, 9 , 8,  9,  8, 8, 7, 7, 4,  4, 2, 2};

	private static int[] scanDelays;

	/** Simpl static initializations */
	static {
		// Shares the table array instead of copying it.
		scanDelays = scanDelayTable; 
		minRatio = 0.75D;
		maxRatio = 0.90D;
		// This count is separate from the maxCount each WifiMonitor receives in its constructor.
		maxCount = 5;
		rssiFloor = -84;
		rssiMin = -86;
		rssiMax = -81;
		stableCount = 5;
		minScans = 8;
		maxScans = 8;
		sampleLimit = 85;
		spreadLimit = 25;
		rssiLow =-90;
		// rssiHigh must stay above rssiFloor, so that a scan can be capped above the below-range
		// limit.
		rssiHigh =-60;
		strongSignal =75;
    }
	public static double getAlphaHigh() {
		return maxRatio;
	}
	public static int getRssiLow() {
		return rssiLow;
	}
	public static int getRssiHigh() {
		return rssiHigh;
	}
	public static int getRssiMax() {
		return rssiMax;
	}
	public static int getRssiFloor() {
		return rssiFloor;
	}
	public static int getStableCount() {
		return stableCount;
	}
	public static int getMinScans() {
		return minScans;
	}
	public static int getMaxScans() {
		return maxScans;
	}
	public static int getSampleLimit() {
		return sampleLimit;
	}
	public static int getSpreadLimit() {
		return spreadLimit;
	}
	public static int getStrongSignal() {
		return strongSignal;
	}
	/** Value at the given position, or 0 when the position is out of range */
	public static int scanDelayAt(int position) {
		if (position < 0 || position >=  scanDelays.length) {
			return 0;
		} else  { 
			return scanDelays[position];
		}
	}
}
