/*
 * Models a zone located by a place: address, latitude, longitude, detection radius and place id,
 * on top of the base zone state. It is created either from a uid with defaults or from an XML node
 * whose attributes supply all five values. writeXml emits the same attribute names, so a saved
 * zone can be read back through the node constructor. clone builds a fresh instance, lets the base
 * class copy its part, then copies these fields.
 */
package app.midavo;

import android.util.Log;

import app.model.WorkedZoneAbstract;

import java.io.IOException;
import java.text.ParseException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class WorkedZoneGeofence extends WorkedZoneAbstract {

    private final String TAG = WorkedZoneGeofence.class.getSimpleName();
    private String address;

    private Float longitude;
    private Float latitude;
    private int radius;


    private String placeId;

    public WorkedZoneGeofence(final String uid) {
        super(uid);

        resetFields();

    }

    /**
     * Reads all five attributes; a missing attribute makes getNamedItem return null and the call
     * throws NullPointerException, and a non-numeric coordinate or radius throws
     * NumberFormatException.
     */
    public WorkedZoneGeofence(final Node node) throws DOMException, ParseException {

        super(node);

        // Defaults are set first, then each one is overwritten from the node.
        resetFields();

        this.address = node.getAttributes().getNamedItem("placeAddress").getNodeValue();


        this.latitude = Float.parseFloat
                (node.getAttributes().getNamedItem("placeLatitude").getNodeValue());

        this.longitude = Float.parseFloat
                (node.getAttributes().getNamedItem("placeLongitude").getNodeValue());

        this.radius = Integer.parseInt
                (node.getAttributes().getNamedItem("detectionRadius").getNodeValue());

        this.placeId = node.getAttributes().getNamedItem("placeId").getNodeValue();


    }


    /**
     * Start values: no address, coordinates or place id, and a radius of 50.
     */
    private void resetFields() {
        this.address =  null;

        this.latitude = null;
        this.longitude =  null;
        this.placeId = null;
        this.radius = 50;



    }

    // Returns the detection radius of the zone
    public int getRadius() {
        return radius;
    }

    public String getAddress() {
        return address;
    }

    public String getPlaceId() {
        return placeId;
    }

    public Float getLatitude() {
        return latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    /**
     * Attributes must be written right after startTag and before super.writeXml adds content, as
     * XmlSerializer rejects attributes once text or child tags follow; null fields are written as
     * the text "null".
     */
    @Override
    public void writeXml(final XmlSerializer writer) throws IOException {

        Log.d(TAG, "toXmlFile(XmlSerializer)");

        writer.text("\n");
        writer.startTag("", "WorkedZoneGeofences");

        writer.attribute("", "placeAddress", String.valueOf(this.address));

        writer.attribute("", "placeLatitude", String.valueOf(this.latitude));

        writer.attribute("", "placeLongitude", String.valueOf(this.longitude));

        writer.attribute("", "detectionRadius", String.valueOf(this.radius));

        writer.attribute("", "placeId", String.valueOf(this.placeId));

        super.writeXml(writer);


        writer.text("\n\n");
        writer.endTag("", "WorkedZoneGeofences");
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    /**
     * Starts from an empty uid and relies on copyTo for the base-class state; Float and String are
     * immutable, so a later setter on one object never changes the other.
     */
    @Override
    public Object clone() {
        final WorkedZoneGeofence copy = new WorkedZoneGeofence("");

        super.copyTo(copy);

        copy.longitude = this.longitude;
        copy.latitude = this.latitude;
        copy.address =  this.address;

        copy.radius = this.radius;
        copy.placeId = this.placeId;
        return copy;


    }

    @Override
    protected String createLogTag() {
        return TAG;
    }


    public interface Listener {

    }
}
