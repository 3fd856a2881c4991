package jaldanor.bralelio.detect;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * Signal statistics and state counter of one monitored wifi.
 */
public class WifiMonitor {

     private List<Integer> signals;
     private double deviation;
     private String id;
     private String name;
     private double mean;
     private int min;
     private int max;
     private int  maxCount;
     private int  stateCounter;
     private int  wifiScansInsideZone;
     private int insideZonePercent;
     private boolean isStable;
     private final String tag = "WifiMonitored";


    public WifiMonitor(String id, String name, int maxCount) {
        this.id = id;
        this.name = name;
        this.maxCount = maxCount;
        this.resetFields();
    }

    public WifiMonitor(Node node, int maxCount) {
        this.maxCount = maxCount;
        this.resetFields();
        NamedNodeMap namedNodeMap = node.getAttributes();
        // Every attribute must be present. A missing one makes getNamedItem return null, and a
        // non-numeric value throws NumberFormatException.
        this.id = namedNodeMap.getNamedItem("id").getNodeValue();
        this.name = namedNodeMap.getNamedItem("name").getNodeValue();
        this.insideZonePercent = Integer.parseInt(namedNodeMap.getNamedItem("scansInsideZonePercent").getNodeValue());
        this.wifiScansInsideZone = Integer.parseInt(namedNodeMap.getNamedItem("numWifiScansInsideZone").getNodeValue());
        this.deviation = Double.parseDouble(namedNodeMap.getNamedItem("tipicDesviation").getNodeValue());
        this.mean = Double.parseDouble(namedNodeMap.getNamedItem("mean").getNodeValue());
        this.min = Integer.parseInt(namedNodeMap.getNamedItem("min").getNodeValue());
        this.max = Integer.parseInt(namedNodeMap.getNamedItem("max").getNodeValue());
        // The trailing comma written by toXml is dropped by split. An empty attribute yields one
        // empty string, which is skipped, and the parsed stats are kept.
        String[] signals = namedNodeMap.getNamedItem("scanSignals").getNodeValue().split(",");

        for(int i = 0; i < signals.length; ++i) {
            // Replaying through addSignal can widen the stored min and max. It also recomputes
            // mean and deviation, replacing the parsed values.
            if (signals[i].length() > 0)
                this.addSignal(Integer.parseInt(signals[i]));
        }

        if (!this.signals.isEmpty())
            this.recomputeStats();
    }

    private void resetFields() {
        this.signals = new ArrayList();
        this.min = 0;
        // Starts max at -120 so that any stronger signal replaces it. Min starts at 0, so only
        // negative signals lower it.
        this.max = -120;
        this.mean = 0.0D;
        this.deviation = 0.0D;
        this.wifiScansInsideZone = 0;
        this.insideZonePercent = 0;
        this.isStable = false;
        this.stateCounter = 0;
    }

    /**
     * Population statistics: mean, then the square root of the mean of squares minus the squared
     * mean. For example, -70 and -60 give a mean of -65, a sumsq of 8500, 4250 - 4225 = 25, and a
     * deviation of 5. An empty list gives NaN.
     */
    private void recomputeStats() {
        int len = 0;
        int sumsq = 0;

        for (Integer signal : this.signals) {
            len += signal.intValue();
            sumsq = (int) (sumsq + Math.pow(signal.intValue(), 2.0D));
        }

        this.mean = (double) len / (double) this.signals.size();
        this.deviation = Math.sqrt((double) sumsq / (double) this.signals.size() - Math.pow(this.mean, 2.0D));
    }

    /**
     * The counter stays within 0 to maxCount. Scans inside the zone only ever increase.
     */
    public int updateCounter(boolean inside) {
        if (inside) {
            ++this.wifiScansInsideZone;
            stateCounter ++;
            stateCounter = Math.min(stateCounter, this.maxCount);
        } else {
            stateCounter --;
            stateCounter = Math.max(stateCounter, 0);
        }
        return computeState();

    }

    public String getId() {
        return this.id;
    }

    public void setMean(double mean) {
        this.mean = mean;
    }

    public void addSignal(int signal) {
        this.signals.add(signal);
        if(signal < this.min) {
            this.min = signal;
        }

        if(signal > this.max) {
            this.max = signal;
        }

        this.recomputeStats();
    }

    /**
     * Does not recompute the statistics; mean, deviation, min and max keep their old values.
     */
    public void setSignals(List<Integer> signals) {
        this.signals = signals;
    }

    public void toXml(XmlSerializer xmlSerializer) throws IOException {
        Log.d(this.tag, "toXmlFile()");
        // Attribute names must match those read by the Node constructor.
        xmlSerializer.startTag("", "Wifi");
        xmlSerializer.attribute("", "id", this.id);
        xmlSerializer.attribute("", "name", this.name);
        xmlSerializer.attribute("", "scansInsideZonePercent", Integer.toString(this.insideZonePercent));
        xmlSerializer.attribute("", "numWifiScansInsideZone", Integer.toString(this.wifiScansInsideZone));
        xmlSerializer.attribute("", "min", Integer.toString(this.min));
        xmlSerializer.attribute("", "max", Integer.toString(this.max));
        xmlSerializer.attribute("", "tipicDesviation", Double.toString(this.deviation));
        xmlSerializer.attribute("", "mean", Double.toString(this.mean));

        String multiSignal = "";
        for (Integer signal : this.signals) {
            multiSignal = multiSignal + signal + ",";
        }

        xmlSerializer.attribute("", "scanSignals", multiSignal);
        xmlSerializer.text("\n");
        xmlSerializer.endTag("", "Wifi");
        xmlSerializer.text("\n");
    }

    /**
     * Compute current state from the counter, becoming stable above the upper
     * threshold and unstable below the lower one.
     * @return 2 or 1 when stable, 0 or -2 otherwise; the lower values when below range
     */
    protected int computeState() {
        boolean stableZone = this.isStable;

        // Hysteresis. With maxCount 5, counts of 4 or 5 become stable and 0 or 1 become unstable,
        // while 2 and 3 keep the previous state.
        if (this.stateCounter > (maxCount + 1) / 2) {
            stableZone = true;
        }

        if (this.stateCounter < (maxCount - 1) / 2) {
            stableZone = false;
        }
        this.isStable = stableZone;
        if (this.isStable) {
            return ! this.isBelowRange() ? 2 : 1;
        } else {
            return this.isBelowRange() ? -2 : 0;
        }
    }

    /** Establecer desviacion
     * @param deviation
     */
    public void setDeviation(double deviation) {
        this.deviation = deviation;
    }

    public boolean isNearMean(int scan) {
        boolean bool = this.isBelowRange();
        // The mean is cast before dividing. For example, -65.7 becomes -65, then -6, giving index
        // 6.
        int leap = WifiThresholds.scanDelayAt(Math.abs((int) this.mean / 10));
        scan =  Math.min(scan, WifiThresholds.getRssiHigh());

        // A scan counts as near when it is within deviation plus leap of the mean, when it lies
        // below the mean while below range, or when it is capped at rssiHigh while above range.
        return (Math.abs(scan - this.mean) < this.deviation + leap)
                        || (bool  && (scan < this.mean))
                        || (this.isAboveRange() && (scan >= WifiThresholds.getRssiHigh()));
    }

    public int getCounter() {
        return this.stateCounter;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /** Obtener el contador máximo
     * @return El contador máximo de la zona
     */
    public int getMaxCount() {
        return maxCount;
    }

    /** Establecer mínimo
     * @param min
     */
    public void setMin(int min) {
        this.min = min;
    }

    /** Obtener el nombre
     */
    public String getName() {
        return name;
    }

    /** Establecer porcentaje de escaneos dentro de zona
     */
    public void setInsideZonePercent(int insideZonePercent) {
        this.insideZonePercent = insideZonePercent;
   }

    /**
     * @return El tamaño de la lista de recepciones wifi Integer
     */
    public int getSignalCount() {
        // Returns 0 when no list is set.
        if(this.signals != null) {
            return this.signals.size();
        }

        return 0;
    }

    /**
     * @return Número de escaneos dentro de zona
     */
    public int getWifiScansInsideZone() {
        return wifiScansInsideZone;
    }

    /**
     * @return Estimación del porcentaje de permanencia de la zona
     */
    public int getInsideZonePercent() {
        return insideZonePercent;
    }

    /**
     * @return the signals
     */
    public List <Integer> getSignals() {
        return signals;
    }

    /**
     * @return the maximum
     */
    public int getMax() {
        return max;
    }

    /**
     * @return the mean
     */
    public double getMean() {
        return mean;
    }

    /**
     * @return Get the minimum
     */
    public int getMin() {
        return min;
    }

    /**
     * @return the deviation
     */
    public double getDeviation() {
        return deviation;
    }

    /**
     * @return True if mean plus deviation is above RssiHigh
     */
    public boolean isAboveRange() {
        return (this.mean + this.deviation) > WifiThresholds.getRssiHigh();
    }

    /**
     * @return True if mean minus deviation is below RssiFloor
     */
    public boolean isBelowRange() {
        return (this.mean - this.deviation) < WifiThresholds.getRssiFloor();
    }
}
