/*
 * Carries the three identifiers of a view record, mapped by Gson to the snake_case JSON keys.
 */
package pt.norvatra.bibliotecadaines.WS.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ViewModel {

    /**
     * The camelCase field names differ from the snake_case keys, so the SerializedName value, not
     * the field name, decides the JSON name.
     */
    @SerializedName("mobile_id")
    @Expose
    private String mobileId;
    @SerializedName("issue_id")
    @Expose
    private String issueId;
    @SerializedName("item_id")
    @Expose
    private String itemId;

    /**
     * Sets all three ids in one call and stores each argument as given, so nulls pass through
     * unchanged.
     */
    public ViewModel(String mobileId, String issueId, String itemId) {
        this.mobileId = mobileId;
        this.issueId = issueId;
        this.itemId = itemId;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

}
