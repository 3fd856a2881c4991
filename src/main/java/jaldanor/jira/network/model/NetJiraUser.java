package jaldanor.jira.network.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class NetJiraUser {
    private String key;
    private String displayName;
    private String emailAddress;
    private String timeZone;
    private JsonObject avatarUrls;

    public String getDisplayName() {
        return displayName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getKey() {
        return key;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Returns the first non-empty result in the order entrySet() yields entries. Otherwise it returns the
     * last non-null result, or null when avatarUrls is null or no entry has a value. Callers must
     * handle both "" and null.
     */
    public String getUserAvatarUrl(){
        String value = null;
        if(avatarUrls!=null){
            for (Map.Entry<String, JsonElement> entry : avatarUrls.entrySet()) {
                if (entry.getValue() != null) {
                    value = entry.getValue().getAsString();
                }
                if(value!=null && value.length()>0){
                    return value;
                }
            }
        }
        return value;
    }

    public void setAvatarUrls(JsonObject avatarUrls) {
        this.avatarUrls = avatarUrls;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
