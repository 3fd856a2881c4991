/*
 * Holds an issue's id, key and raw fields JSON object, and reads display values from that object
 * when they are asked for. Each reader returns "" rather than null when fields or the member is
 * missing.
 */
package jaldanor.jira.network.model;

import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
public class NetJiraIssue {

    private Integer id;
    private String key;
    private JsonObject fields;

    public String getAvatarUrl(){
        if(fields!=null && fields.has("issuetype")){
            JsonObject issueType= fields.getAsJsonObject("issuetype");
            if(issueType!=null && issueType.has("iconUrl")){
                return issueType.get("iconUrl").getAsString();
            }
        }
        return "";
    }

    public JsonObject getFields() {
        return fields;
    }

    public Integer getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    // Searches the whole fields text rather than one member, so the sprint value may sit anywhere
    // inside fields.
    public String getSprintName() {
        String sprintName = "";

        if (fields != null) {
            String sprintPattern = "Sprint.+name=[^,]+,";
            String sprintField = fields.toString();

            Pattern p = Pattern.compile(sprintPattern);
            Matcher m = p.matcher(sprintField);

            if (m.find()){
                String sprint = m.group(0);
                // The match runs from the first "Sprint" to the last name=…, pair, but [1] takes
                // the first one: for "Sprint@1[id=3,name=A,state=x,name=B," the result is "A".
                sprintName = sprint.split("name=")[1].split(",")[0];
            }
        }
        return sprintName;
    }

    public String getSummary() {
        if(fields!=null && fields.has("summary")){
            return fields.get("summary").getAsString();
        }
        return "";
    }

    public void setFields(JsonObject fields) {
        this.fields = fields;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
