/*
 * Fetches the issue list and a single issue's content asynchronously through the shared
 * ApiService, and reports results to the one static listener. Both requests send the app mode's
 * identifier. A successful reply first overwrites NewsstandSingleton.baseUrl and then hands its
 * list to the listener. getIssuesList needs issuesStatusListener set before its reply arrives.
 */
package pt.norvatra.bibliotecadaines.WS;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.List;

import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.WS.Models.ContentResponse;
import pt.norvatra.bibliotecadaines.WS.Models.Issue;
import pt.norvatra.bibliotecadaines.WS.Models.IssueContent;
import pt.norvatra.bibliotecadaines.WS.Models.IssuesResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("LongLogTag")
public class ServerRequests {
    /**
     * Static and shared by both requests, so whichever listener was assigned last receives every
     * result.
     */
    public static IssuesStatusListener issuesStatusListener;

    public static void getIssuesList() {
        Call<IssuesResponse> call = RetroClient.getApiService().getIssues(NewsstandSingleton.getInstance().appMode.getAppWSIdentifier(), "pt");
        call.enqueue(new Callback<IssuesResponse>() {
            @Override
            public void onResponse(Call<IssuesResponse> call, Response<IssuesResponse> response) {
                // On a reply the listener is first told to show the loading view. On success it
                // then gets the issues and is told to hide the view; an error reply or a failed
                // call only hides it.
                issuesStatusListener.onDisplayLoadingView(true);
                if (response.isSuccessful() && response.body() != null) {
                    // baseUrl is written before the list is delivered, so handlers of
                    // onReceivedIssues see this reply's value. A null baseUrl in the body replaces
                    // the old one.
                    NewsstandSingleton.getInstance().baseUrl = response.body().getBaseUrl();

                    List<Issue> issuesList = response.body().getIssues();
                    if (issuesStatusListener != null) {
                        issuesStatusListener.onReceivedIssues(issuesList);
                        issuesStatusListener.onDisplayLoadingView(false);
                    }
                } else {
                    Log.e("ServiceHandler | onResponse", "Error");
                    issuesStatusListener.onDisplayLoadingView(false);
                }
            }

            @Override
            public void onFailure(Call<IssuesResponse> call, Throwable throwable) {
                Log.e("ServiceHandler | onFailure", "Error calling method\n"+throwable.getMessage(), throwable);
                issuesStatusListener.onDisplayLoadingView(false);
            }
        });
    }

    public static void getContentList(final Integer issueId) {
        // The issue number travels as the Issue-Id header.
        Call<ContentResponse> call = RetroClient.getApiService().getIssueContent(NewsstandSingleton.getInstance().appMode.getAppWSIdentifier(), issueId);
        call.enqueue(new Callback<ContentResponse>() {
            @Override
            public void onResponse(Call<ContentResponse> call, Response<ContentResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // As with issues, the stored baseUrl changes before any content reaches the
                    // listener.
                    NewsstandSingleton.getInstance().baseUrl = response.body().getBaseUrl();

                    List<IssueContent> issueContentList = response.body().getIssueContent();
                    // A null or empty content list produces no callback, so the listener cannot
                    // tell it apart from a failure.
                    if (issueContentList != null && !issueContentList.isEmpty())
                        if (issuesStatusListener != null)
                            issuesStatusListener.onReceivedIssuedContent(issueId, issueContentList);
                } else {
                    Log.e("ServiceHandler | onResponse", "Error");
                }
            }

            @Override
            public void onFailure(Call<ContentResponse> call, Throwable throwable) {
                // Failures are only logged, and the loading view is not touched here.
                Log.e("ServiceHandler | onFailure", "Error calling method\n"+throwable.getMessage(), throwable);
            }
        });
    }
}
