/*
 * Robolectric tests of ReaderActivity on issue 1. openReader() loads the issue list, copies issue
 * 1's archive into the app's "jornal" directory, unpacks it into "edicao-1", taps the read button
 * and returns the intent that starts the reader. views() reads the server's view count for issue
 * 1, so tests can check that opening the reader reports one view. Other tests cover page pairing
 * in landscape, which media buttons are placed, seek bar navigation, and FullPictureAdapter
 * playing a video page only while it is shown. pageMediaElements is static, so tearDown clears it
 * between tests.
 */
package pt.norvatra.bibliotecadaines.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import pt.norvatra.bibliotecadaines.Activities.model.MediaElement;
import pt.norvatra.bibliotecadaines.Imagezoom.ImageViewTouch;
import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.TestSupport;
import pt.norvatra.bibliotecadaines.Util.UIBounds;
import pt.norvatra.bibliotecadaines.Views.FullPictureAdapter;
import pt.norvatra.bibliotecadaines.WS.Models.Issue;
import pt.norvatra.bibliotecadaines.WS.Models.IssueContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowVideoView.PAUSE;
import static org.robolectric.shadows.ShadowVideoView.START;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.resetApp();
    }

    @After
    public void tearDown() {
        ImageViewTouch.pageMediaElements = null;
    }

    /** The views the stand-in server has counted for issue 1. */
    static int views() throws Exception {
        // The request sends the app's App-Identifier, so the answer lists the app's issues with
        // their counts.
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server() + "v1/get_issues.php").openConnection();
        c.setRequestProperty("App-Identifier", "os-livros-da-maria-ines");
        try (InputStream in = c.getInputStream()) {
            // Captures the number in "views" only when it is directly followed by "id": "1". For
            // example, "views": 7, "id": "1" gives 7. assertTrue fails when the text has no such
            // pair in that order.
            Matcher m = Pattern.compile("\"views\": (\\d+),\\s*\"id\": \"1\"").matcher(new String(in.readAllBytes(), "UTF-8"));
            assertTrue(m.find());
            return Integer.parseInt(m.group(1));
        }
    }

    /** Loads the list, puts issue 1's archive in place as the download does, taps read: the reader intent. */
    static Intent openReader() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.gvIssuesList);
        TestSupport.waitForIssues(main);
        // The archive goes where the download puts it: "edicao-1.zip" and a folder "edicao-1"
        // under the private "jornal" directory.
        File dir = main.getDir("jornal", Context.MODE_PRIVATE);
        File zip = new File(dir, "edicao-1.zip");
        Files.copy(new File("stubs/webservice/data/files/archives/edicao-1.zip").toPath(), zip.toPath());
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            new File(dir, "edicao-1").mkdirs();
            // Each entry is copied as a plain file under "edicao-1". Files.copy throws
            // FileAlreadyExistsException if a target already exists.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Files.copy(in, new File(dir, "edicao-1/" + e.getName()).toPath());
            }
        }
        // The grid has to be laid out before row 0's view holder and its action button exist.
        TestSupport.layout(main.getWindow().getDecorView(), 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnIssueAction).performClick();
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity can still
        // return it after the wait.
        TestSupport.waitFor("the reader", () -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void readOpensTheDownloadedIssueAndReportsTheView() throws Exception {
        Intent intent = openReader();
        assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
        Issue issue = intent.getParcelableExtra("ISSUE_KEY");
        assertEquals("1", issue.getId());
        // Five content groups for the issue are stored in the singleton by the time the reader
        // intent is sent.
        assertEquals(5, NewsstandSingleton.getInstance().contents.size());

        int before = views();
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        ViewPager pager = reader.findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        // The adapter's private "files" array is read by reflection to check page order:
        // page01.png to page06.png at indexes 0 to 5.
        Field files = pager.getAdapter().getClass().getDeclaredField("files");
        files.setAccessible(true);
        File[] pages = (File[]) files.get(pager.getAdapter());
        for (int i = 0; i < 6; i++) {
            assertEquals("page0" + (i + 1) + ".png", pages[i].getName());
        }
        assertEquals("1 / 6", TestSupport.text(reader.getWindow().getDecorView(), R.id.tv_pageIndicator));
        // The seek bar's maximum equals the page count, 6, so its progress works in 1-based page
        // numbers.
        assertEquals(6, ((SeekBar) reader.findViewById(R.id.seekBar)).getMax());
        // views() throws checked exceptions, which the condition lambda cannot throw, so they are
        // rethrown as AssertionError.
        TestSupport.waitFor("the view report", () -> {
            try {
                return views() == before + 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        reader.findViewById(R.id.btn_back).performClick();
        assertTrue(reader.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsFacingPagesInPairs() throws Exception {
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, openReader()).setup().get();
        // The window is laid out at the size UIBounds reports, so the media button margins can be
        // compared with half of that width.
        int width = new UIBounds(reader).width;
        TestSupport.layout(reader.getWindow().getDecorView(), width, new UIBounds(reader).height);
        ViewPager pager = reader.findViewById(R.id.pager);
        // In landscape, pages go in facing pairs: from 0, asking for 1 lands on 2, and from 2,
        // asking for 1 goes back to 0.
        pager.setCurrentItem(1); // forward: on to 2
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1); // back: on to 0
        assertEquals(0, pager.getCurrentItem());

        // pages 1 and 2 face each other: image and gallery on the left, the video on the right
        List<MediaElement> buttons = ImageViewTouch.pageMediaElements;
        RelativeLayout layout = reader.findViewById(R.id.readerLayout);
        assertEquals(3, buttons.size());
        for (MediaElement button : buttons) {
            assertSame(layout, button.getMediaView().getParent());
            assertEquals(View.VISIBLE, button.getMediaView().getVisibility());
            int left = ((RelativeLayout.LayoutParams) button.getMediaView().getLayoutParams()).leftMargin;
            // Page 2 is the right-hand page, so only its buttons have a left margin at or past the
            // middle of the screen.
            assertEquals(button.getMediaObject().getPageId() == 2, left >= width / 2);
        }
    }

    @Test
    public void theFirstPageShowsItsButtonsButNoneForContentOfUnknownType() throws Exception {
        Intent intent = openReader();
        // Adds a content group of type "audio" on page 1 before the reader is built. The button
        // count staying at 2 shows the unknown type gets no button.
        NewsstandSingleton.getInstance().contents.add(new Gson().fromJson("{\"type\": \"audio\", \"data\": [{\"id\": \"9\","
                + " \"page_id\": \"1\", \"title\": \"Som\", \"path\": \"som.mp3\", \"pos_x\": \"10\", \"pos_y\": \"10\"}]}", IssueContent.class));
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        List<MediaElement> buttons = ImageViewTouch.pageMediaElements;
        assertEquals(2, buttons.size()); // page 1: image and gallery
        for (MediaElement button : buttons) {
            assertEquals(1, button.getMediaObject().getPageId());
            assertSame(reader.findViewById(R.id.readerLayout), button.getMediaView().getParent());
        }
    }

    @Test
    public void theSeekBarGoesToThePageItNames() throws Exception {
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, openReader()).setup().get();
        ViewPager pager = reader.findViewById(R.id.pager);
        SeekBar seekBar = reader.findViewById(R.id.seekBar);
        // Progress 3 moves the pager to index 2 and shows "3 / 6". Progress 0 moves it to index 0
        // and shows "1 / 6".
        reader.onProgressChanged(seekBar, 3, true);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3 / 6", TestSupport.text(reader.getWindow().getDecorView(), R.id.tv_pageIndicator));
        reader.onProgressChanged(seekBar, 0, true);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1 / 6", TestSupport.text(reader.getWindow().getDecorView(), R.id.tv_pageIndicator));
    }

    @Test
    public void onlyTheShownPageOfVideoPlays() throws Exception {
        // A bare Activity hosts a ViewPager with FullPictureAdapter over the folder "video", where
        // the second page is an mp4 between two images.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File folder = new File(activity.getDir("jornal", Context.MODE_PRIVATE), "video");
        folder.mkdirs();
        Files.copy(new File("stubs/webservice/data/files/media/imagem-1.png").toPath(), new File(folder, "page01.png").toPath());
        Files.copy(new File("stubs/webservice/data/files/media/video.mp4").toPath(), new File(folder, "page02.mp4").toPath());
        Files.copy(new File("stubs/webservice/data/files/media/imagem-2.png").toPath(), new File(folder, "page03.png").toPath());
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        FullPictureAdapter adapter = new FullPictureAdapter(activity, "video", activity);
        pager.setAdapter(adapter);
        TestSupport.layout(pager, 1080, 1920);
        VideoView video = null; // page 2's, the only one shown
        for (int i = 0; i < pager.getChildCount(); i++) {
            VideoView v = pager.getChildAt(i).findViewById(R.id.videoView);
            // Only the video page shows its VideoView, so the visible one is page 2's.
            if (v.getVisibility() == View.VISIBLE) video = v;
        }
        // The pager builds pages next to the current one ahead of time, so page 2's view exists
        // but must not play while page 1 is shown.
        assertNotEquals("page 2, built ahead, waits", START, shadowOf(video).getCurrentVideoState());

        pager.setCurrentItem(1, false);
        assertEquals(START, shadowOf(video).getCurrentVideoState());
        // Calling playVideo on the shown page leaves it playing, and the path set is page02.mp4.
        adapter.playVideo();
        assertEquals(START, shadowOf(video).getCurrentVideoState());
        assertTrue(shadowOf(video).getVideoURIString().endsWith("page02.mp4"));
        for (int i = 0; i < pager.getChildCount(); i++) {
            VideoView v = pager.getChildAt(i).findViewById(R.id.videoView);
            // The image pages never get a video URI.
            if (v != video) assertNull("no video on page 1 or 3", shadowOf(v).getVideoURIString());
        }

        pager.setCurrentItem(0, false);
        // Going back to the first page pauses the video.
        assertEquals(PAUSE, shadowOf(video).getCurrentVideoState());
    }
}
