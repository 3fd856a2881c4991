package jaldanor.jira.network.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class NetJiraProject {
    private String key;
    private String name;
    private Integer id;
    private JsonObject avatarUrls;

    /**
     * Returns the first non-empty result in the order entrySet() yields entries. Otherwise it returns the
     * last non-null result, or null when avatarUrls is null or no entry has a value.
     */
    public String getAvatarUrl(){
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

    public Integer getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setAvatarUrls(JsonObject avatarUrls) {
        this.avatarUrls = avatarUrls;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }
}
