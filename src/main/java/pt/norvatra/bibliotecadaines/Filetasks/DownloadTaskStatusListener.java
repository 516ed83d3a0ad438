/*
 * Callbacks that IssueDownloadTask makes about one issue: even progress percentages, a finished
 * download, or an error message.
 */
package pt.norvatra.bibliotecadaines.Filetasks;

import pt.norvatra.bibliotecadaines.WS.Models.Issue;

public interface DownloadTaskStatusListener {
    void onDownloadProgressUpdated(Issue issue, Integer progress);

    void onIssueDownloaded(Issue issue);

    void onIssueError(Issue issue, String s);
}
