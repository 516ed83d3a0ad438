/*
 * Retrofit interface for the server's endpoints. Each path is relative and resolves against the
 * base URL that RetroClient gives the shared Retrofit. Each method returns an unstarted Call,
 * which the caller must enqueue or execute, and a Call runs only once.
 */
package pt.norvatra.bibliotecadaines.WS;

import java.util.List;

import pt.norvatra.bibliotecadaines.WS.Models.ContentResponse;
import pt.norvatra.bibliotecadaines.WS.Models.Issue;
import pt.norvatra.bibliotecadaines.WS.Models.IssuesResponse;
import pt.norvatra.bibliotecadaines.WS.Models.VideosAndFotosModel;
import pt.norvatra.bibliotecadaines.WS.Models.ViewModel;
import pt.norvatra.bibliotecadaines.WS.Models.ViewsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiService {
    @GET("getVideos.php")
    Call<VideosAndFotosModel> getVideosAndPhotosJson();

    /**
     * Both headers travel with the request. ServerRequests sends the app mode's identifier and the
     * language "pt".
     */
    @GET("v1/get_issues.php")
    Call<IssuesResponse> getIssues(@Header("App-Identifier") String appIdentifier, @Header("Language") String language);

    @GET("get.php")
    Call<List<Issue>> getIssuesListJson();

    @POST("v1/send_views.php")
    Call<ViewsResponse> sendView(@Header("App-Identifier") String appIdentifier, @Body ViewModel viewModel);

    /**
     * The issue number goes out as the Issue-Id header, not in the path or query.
     */
    @GET("v1/get_issue_content.php")
    Call<ContentResponse> getIssueContent(
            @Header("App-Identifier") String appIdentifier, @Header("Issue-Id") Integer issueId);
}
