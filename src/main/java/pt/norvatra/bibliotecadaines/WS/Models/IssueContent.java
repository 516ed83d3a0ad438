/*
 * Gson model for one typed group of content items. data stays null when the JSON has no "data"
 * key, so readers must check it.
 */
package pt.norvatra.bibliotecadaines.WS.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IssueContent {
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("data")
    @Expose
    private List<Content> data = null;

    public String getType() {
        return type;
    }

    public List<Content> getData() {
        return data;
    }
}
