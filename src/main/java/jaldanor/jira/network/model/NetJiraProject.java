package jaldanor.jira.network.model;

import b.e.c.w;
import b.e.c.z;

import java.util.Map;

public class NetJiraProject {
    private String key;
    private String name;
    private Integer id;
    private z avatarUrls;

    /**
     * Returns the first non-empty result in the order m() yields entries. Otherwise it returns the
     * last non-null result, or null when avatarUrls is null or no entry has a value.
     */
    public String getAvatarUrl(){
        String value = null;
        if(avatarUrls!=null){
            for (Map.Entry<String, w> entry : avatarUrls.m()) {
                if (entry.getValue() != null) {
                    value = entry.getValue().h();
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

    public void setAvatarUrls(z avatarUrls) {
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
