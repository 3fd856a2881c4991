/*
 * Holds one account's identity, server and credential fields and moves them between two stored
 * forms. The first is XML attributes on a JiraAccount element, read by the Node constructor and
 * written by writeToXml. The second is an Android Parcel, handled by the Parcel constructor,
 * writeToParcel and CREATOR. Only the XML form passes the password through AesCipher under the
 * encryptionKey string; the parcel carries it as held in the field. Equality rests on id alone.
 */
package app.jira.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.AesCipher;

import java.io.IOException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class JiraAccount implements Parcelable {
	/**
	 * Android looks up this public static field by name to rebuild instances from a Parcel; the
	 * creator delegates to the Parcel constructor below.
	 */
	public final static Parcelable.Creator CREATOR = new JiraAccountCreator();
	private final String logTag = JiraAccount.class.getSimpleName();
	/**
	 * The same key string is handed to AesCipher.decrypt when reading XML and to AesCipher.encrypt
	 * when writing it, so both directions must agree on it.
	 */
	private final String encryptionKey = "REPLACE_WITH_KEY";
	private Integer id;
	private String key;
	private String userDisplayName;
	private String userEmail;
	private String password;
	private String alias;
	private String serverUrl;
	private String timeZone;
	private String userAvatarUrl;

	public JiraAccount() {
	}

	/**
	 * Every attribute must be present: getNamedItem returns null for a missing one, so the
	 * following getNodeValue call throws, and a non-numeric id makes parseInt throw
	 * NumberFormatException.
	 */
	public JiraAccount(Node node) {
		NamedNodeMap atts = node.getAttributes();

		id = Integer.parseInt(atts.getNamedItem("id").getNodeValue());
		key = atts.getNamedItem("key").getNodeValue();
		userDisplayName = atts.getNamedItem("userDisplayName").getNodeValue();
		userEmail = atts.getNamedItem("userEmail").getNodeValue();
		final String encryptedPass = atts.getNamedItem("password").getNodeValue();
		String decryptedPass = "";
		// A failed decrypt is logged and not rethrown, so the account still loads with an empty
		// password instead of failing the whole read.
		try {
			decryptedPass = AesCipher.decrypt(encryptedPass, encryptionKey);
		} catch (Exception e) {
			Log.d(logTag, "JiraAccount() " + e);
		}
		password = decryptedPass;

		alias = atts.getNamedItem("alias").getNodeValue();
		serverUrl = atts.getNamedItem("serverUrl").getNodeValue();
		timeZone = atts.getNamedItem("timeZone").getNodeValue();
		userAvatarUrl = atts.getNamedItem("userAvatarUrl").getNodeValue();
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * Writes one element whose attribute names mirror what the Node constructor reads.
	 * String.valueOf turns a null field into the text null, which is read back as that string, or
	 * for id makes parseInt throw on reload.
	 */
	public void writeToXml(XmlSerializer serializer) throws IOException {
		Log.d(logTag, "toXmlFile(XmlSerializer)");
		// The newline and tab before each element keep one account per indented line when several
		// are written into the same document.
		serializer.text("\n\t");
		serializer.startTag("", "JiraAccount");

		serializer.attribute("", "id", String.valueOf(id));
		serializer.attribute("", "key", String.valueOf(key));
		serializer.attribute("", "userDisplayName", String.valueOf(userDisplayName));
		serializer.attribute("", "userEmail", String.valueOf(userEmail));
		String val;
		// On an encryption failure the password attribute is written empty, so the remaining
		// attributes are still saved.
		try {
			val = AesCipher.encrypt(password, encryptionKey);
		} catch (Exception e) {
			Log.w(logTag, "toXmlFile() " + e);
			val = "";
		}
		serializer.attribute("", "password", val);
		serializer.attribute("", "alias", String.valueOf(alias));
		serializer.attribute("", "serverUrl", String.valueOf(serverUrl));
		serializer.attribute("", "timeZone", String.valueOf(timeZone));
		serializer.attribute("", "userAvatarUrl", String.valueOf(userAvatarUrl));


		serializer.endTag("", "JiraAccount");
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * Compares by id only; when either id is null the result is false, even if o is this same
	 * object.
	 */
	@Override
	public boolean equals(Object o) {
		JiraAccount account;
		if (o == null || !(o instanceof JiraAccount)) {
			return false;
		} else {
			account = (JiraAccount) o;
		}
		Integer id1 = getId();
		Integer id2 = account.getId();

		return id1 != null && id2 != null && id1.equals(id2);

	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setUserAvatarUrl(String userAvatarUrl) {
		this.userAvatarUrl = userAvatarUrl;
	}

	public String getUserAvatarUrl() {
		return userAvatarUrl;
	}

	public void setUserDisplayName(String userDisplayName) {
		this.userDisplayName = userDisplayName;
	}

	public String getUserDisplayName() {
		return userDisplayName;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserEmail() {
		return userEmail;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; a change to one must be
	 * mirrored in the other.
	 */
	public JiraAccount(Parcel in) {
		id = in.readInt();
		key = in.readString();
		userDisplayName = in.readString();
		userEmail = in.readString();
		password = in.readString();
		alias = in.readString();
		serverUrl = in.readString();
		timeZone = in.readString();
		userAvatarUrl = in.readString();
	}

	/**
	 * id must be non-null here, because writeInt takes a primitive int and unboxes it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(key);
		dest.writeString(userDisplayName);
		dest.writeString(userEmail);
		// The password goes into the parcel as held in memory, not through AesCipher.
		dest.writeString(password);
		dest.writeString(alias);
		dest.writeString(serverUrl);
		dest.writeString(timeZone);
		dest.writeString(userAvatarUrl);
	}

}
