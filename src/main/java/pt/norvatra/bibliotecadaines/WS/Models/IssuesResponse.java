/*
 * Gson model of the issue-list reply: a base URL that ServerRequests stores in NewsstandSingleton,
 * and the issues, which are null if the key is absent.
 */
package pt.norvatra.bibliotecadaines.WS.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IssuesResponse {
    @SerializedName("baseUrl")
    @Expose
    private String baseUrl;
    @SerializedName("issues")
    @Expose
    private List<Issue> issues = null;

    public String getBaseUrl() {
        return baseUrl;
    }

    public List<Issue> getIssues() {
        return issues;
    }

}
