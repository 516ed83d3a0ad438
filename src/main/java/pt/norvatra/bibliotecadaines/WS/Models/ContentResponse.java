/*
 * Gson model of the issue-content reply. ServerRequests copies baseUrl into NewsstandSingleton and
 * passes the content list to the listener.
 */
package pt.norvatra.bibliotecadaines.WS.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentResponse {
    @SerializedName("baseUrl")
    @Expose
    private String baseUrl;
    @SerializedName("issueContent")
    @Expose
    private List<IssueContent> issueContent = null;

    public String getBaseUrl() {
        return baseUrl;
    }

    public List<IssueContent> getIssueContent() {
        return issueContent;
    }
}
