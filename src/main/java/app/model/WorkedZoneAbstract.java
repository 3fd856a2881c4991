package app.model;

import android.util.Log;

import app.binding.DataBinding;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

//region WorkedZone abstract class
/** base class to derive, contains the common attributes and actions
 * of the worked zones
 * WorkedZoneAbstract
 * */
public abstract class WorkedZoneAbstract implements WorkedZone {
	//region attributes

	protected abstract String createLogTag();

	/**
	 * createLogTag() runs inside the superclass constructor, so subclass fields are not yet
	 * initialized when it is called.
	 */
	private String logTag;

	/** Identify an specific work place */
	private String id;
	/** date and time */
	private Date date; 
	/** action data when the person enter in the area */
	private UserAction inAction;
	/** action data when the person out in the area */
	private UserAction outAction;
	/** zone activation start, in milliseconds of the day */
	private int activationFrom;
	/** zone activation end, in milliseconds of the day */
	private int activationUntil;
	/** zone disabled */
	private boolean deactivated;
	/** dateFormat for XML dates */
	private final String dateFormat = "yyyy-MM-dd HH:mm:ss";
	/** dataBinding */
	private DataBinding.Listener dataBinding;
	
	/** is used when the class is contructing */
	private void initDefaults() {
		dataBinding = null;
		date = Calendar.getInstance().getTime();
		status = ZoneStatus.outside;
		activationFrom=0;
		// 86399000 ms is 23:59:59, the last whole second of the day.
		activationUntil=86399000; //since 0 to 23:59:59

		// Default actions are working on entry and endDay on exit, both stamped with the
		// construction time.
		inAction = new UserAction(new Date(), UserAction.ActionType.working);
		outAction = new UserAction(new Date(), UserAction.ActionType.endDay);
	}
	
	//endregion
	
	//region constructors
	/** to construct with an id */
	public WorkedZoneAbstract(String id) {
		logTag = createLogTag();
		initDefaults();
		
		this.id = id;
	}
	
	/** to construct from an XML node */
	@SuppressWarnings("WeakerAccess")
	public WorkedZoneAbstract(Node node) throws DOMException, ParseException {
		logTag = createLogTag();
		initDefaults();
		
		// A missing id or date attribute ends in a NullPointerException. A badly formatted date
		// throws ParseException.
		Node attrNode = node.getAttributes().getNamedItem("id"); 
		id = attrNode.getNodeValue();
		attrNode = node.getAttributes().getNamedItem("date"); 
		String  strDate = attrNode.getNodeValue();
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
		date = sdf.parse(strDate);
		
		// If either activation attribute is missing or not an integer, both bounds fall back to
		// the whole day.
		try {
			attrNode = node.getAttributes().getNamedItem("iTimeActivationFrom");
			activationFrom = Integer.parseInt(attrNode.getNodeValue());
	
			attrNode = node.getAttributes().getNamedItem("iTimeActivationUntil");
			activationUntil = Integer.parseInt(attrNode.getNodeValue());
		} catch(Exception e) {
			activationFrom = 0;
			// 24*60*60*1000 = 86400000. isActiveAt uses whole seconds, so 23:59:59 is still
			// covered.
			activationUntil = 24*60*60*1000;
			Log.e(logTag, "WorkedZoneAbstract() ActivationTimes not found");
		}

		attrNode = node.getAttributes().getNamedItem("deactivated");
		// A missing attribute means the zone is enabled.
		deactivated = attrNode != null && Boolean.parseBoolean(attrNode.getNodeValue());

		NodeList nList = node.getChildNodes();
		Node tempNode = null;
		for(int i=0; i < nList.getLength(); i++) {
			tempNode = nList.item(i);
			if (tempNode.getNodeName().equals("UserActionOnIn")) {
				// Only the first child node is read, so the action element must come directly
				// after the start tag. writeXml writes it that way.
				inAction = new UserAction(tempNode.getChildNodes().item(0));
			}
			else
			if (tempNode.getNodeName().equals("UserActionOnOut")) {
				outAction = new UserAction(tempNode.getChildNodes().item(0));
			}
		}
	}
	//endregion
	
	//region WorkedZone implementation
	//region ZoneStatus
	private ZoneStatus status;
	public enum ZoneStatus {
		inside, outside
	}
	//endregion
	
	/** copy this element values to another */
	protected void copyTo(WorkedZoneAbstract resObj) {
		resObj.id = this.id;
		// The date is copied and the actions are cloned, so changes to the copy do not reach this
		// zone.
		resObj.date = new Date(this.date.getTime());
		resObj.status = this.status;
		resObj.activationFrom = this.activationFrom;
		resObj.activationUntil = this.activationUntil;
		resObj.deactivated = this.deactivated;
		resObj.dataBinding = this.dataBinding;
		resObj.inAction = this.inAction.clone();
		resObj.outAction = this.outAction.clone();
	}
	
	/** id, whitespaces are removed */
	public synchronized void setId(String id) {
			// A null id throws NullPointerException.
			this.id = id.trim();
	}
	
	/** valid date and time in Date class */
	public synchronized void setDate(Date date) {
		this.date = date;
	}
	
	public synchronized void setInAction(UserAction inAction) {
		this.inAction = inAction;
	}

	public synchronized void setActivationFrom(int activationFrom) {
		this.activationFrom = activationFrom;
	}

	public synchronized void setOutAction(UserAction outAction) {
		this.outAction = outAction;
	}

	public synchronized void setActivationUntil(int activationUntil) {
		this.activationUntil = activationUntil;
	}

	/**
	 * xmlWriteXMLFile(): writes the zone attributes and its
	 * UserActionOnIn and UserActionOnOut elements
	 **/
	public void writeXml(XmlSerializer serializer) throws IOException {
		Log.d(logTag, "toXmlFile(XmlSerializer)");

      //------- Write header data ------
		serializer.attribute("", "id", id);
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
		String strDate = sdf.format(date);
		serializer.attribute("", "date", strDate);
		// Written as plain integers so that Integer.parseInt in the XML constructor can read them
		// back.
		serializer.attribute("", "iTimeActivationFrom", "" + activationFrom );
		serializer.attribute("", "iTimeActivationUntil", "" + activationUntil );
		serializer.attribute("","deactivated", String.valueOf(deactivated));

		serializer.text("\n");
		serializer.startTag("", "UserActionOnIn");
		// A failing action write is only logged. The end tag is still written, so the element
		// stays closed.
		try {
			inAction.writeToXml(serializer);
		} catch(Exception e) {
			Log.e(logTag, "toXmlFile(): " + e);
		}
		serializer.endTag("", "UserActionOnIn");
		serializer.text("\n");
		serializer.startTag("", "UserActionOnOut");
		try {
			outAction.writeToXml(serializer);
		} catch(Exception e) {
			Log.e(logTag, "toXmlFile(): " + e);
		}
		serializer.endTag("", "UserActionOnOut");
	}

	/** true if the zone is enabled and the time of day is inside the activation range */
	public boolean isActiveAt(Calendar time) {
		// Time of day in milliseconds at whole-second precision. For example, 08:30:15 gives
		// 28800000 + 1800000 + 15000 = 30615000. Both bounds are inclusive.
		int millis = time.get(Calendar.HOUR_OF_DAY) * 3600000 + time.get(Calendar.MINUTE) * 60000 + time.get(Calendar.SECOND) * 1000;
		return !deactivated && activationFrom <= millis && activationUntil >= millis;
	}

	/**
	 * @return the action on entering the zone
	 */
	@Override
	public UserAction getInAction() {
		return inAction;
	}

	@Override
	public UserAction getOutAction() {
		return outAction;
	}

	public void setActionsDate(Date inDate) {
		// Null actions are skipped instead of failing.
		if (inAction != null)
			inAction.setTime(inDate);
		if (outAction != null)
			outAction.setTime(inDate);
	}

	/** return the zone date registry */
	public synchronized Date getDate() {
		return date;
	}

	/** return activation time to the zone */
	public int getActivationFrom() {
		return activationFrom;
	}

	/** return activation time-out from the zone */
	public int getActivationUntil() {
		return activationUntil;
	}

	public void setDeactivated(boolean deactivated) {
		this.deactivated = deactivated;
	}

	public boolean isDeactivated() {
		return deactivated;
	}
	/** return the zone id */
	@Override
	public String getId() {
		return id;
	}
	//endregion
}
//endregion
