/*
 * Calls the two list endpoints of the Retrofit API service synchronously against the test server
 * and checks the parsed models. One is the videos-and-photos data with one video and two photos;
 * the other is the issue list with three issues.
 */
package pt.norvatra.bibliotecadaines.WS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pt.norvatra.bibliotecadaines.TestSupport;
import pt.norvatra.bibliotecadaines.WS.Models.Issue;
import pt.norvatra.bibliotecadaines.WS.Models.VideosAndFotosModel;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    @Test
    public void fetchesTheVideosAndPhotosAndTheWholeIssueList() throws Exception {
        // The server's base URL is kept so the video URL can be checked as that base followed by
        // files/media/video.mp4.
        String server = TestSupport.server();
        VideosAndFotosModel media = RetroClient.getApiService().getVideosAndPhotosJson().execute().body();
        assertEquals(1, media.getVideos().size());
        assertEquals(server + "files/media/video.mp4", media.getVideos().get(0).getUrl());
        assertEquals(2, media.getFotos().size());
        assertEquals("Galeria", media.getFotos().get(0).getAlbum());

        // Issue 1 is the paid edicao-2 priced "2.99", held as a string, and issue 2 is the
        // subscription one.
        List<Issue> issues = RetroClient.getApiService().getIssuesListJson().execute().body();
        assertEquals(3, issues.size());
        assertEquals("edicao-2", issues.get(1).getName());
        assertEquals("2.99", issues.get(1).getPrice());
        assertEquals("subscription", issues.get(2).getType());
    }
}
