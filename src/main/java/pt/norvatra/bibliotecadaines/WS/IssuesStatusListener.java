/*
 * Callbacks through which ServerRequests hands fetched issues and issue content to the screen and
 * asks it to show or hide a loading view.
 */
package pt.norvatra.bibliotecadaines.WS;

import java.util.List;

import pt.norvatra.bibliotecadaines.WS.Models.Issue;
import pt.norvatra.bibliotecadaines.WS.Models.IssueContent;

public interface IssuesStatusListener {
    void onReceivedIssues(List<Issue> issuesList);

    void onReceivedIssuedContent(Integer issueId, List<IssueContent> issueContents);

    void onDisplayLoadingView(Boolean display);
}
