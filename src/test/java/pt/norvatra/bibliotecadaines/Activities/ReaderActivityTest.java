package pt.norvatra.bibliotecadaines.Activities;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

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
import pt.norvatra.bibliotecadaines.WS.Models.Issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server() + "v1/get_issues.php").openConnection();
        c.setRequestProperty("App-Identifier", "os-livros-da-maria-ines");
        try (InputStream in = c.getInputStream()) {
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
        File dir = main.getDir("jornal", Context.MODE_PRIVATE);
        File zip = new File(dir, "edicao-1.zip");
        Files.copy(new File("stubs/webservice/data/files/archives/edicao-1.zip").toPath(), zip.toPath());
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            new File(dir, "edicao-1").mkdirs();
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Files.copy(in, new File(dir, "edicao-1/" + e.getName()).toPath());
            }
        }
        TestSupport.layout(main.getWindow().getDecorView(), 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnIssueAction).performClick();
        TestSupport.waitFor("the reader", () -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void readOpensTheDownloadedIssueAndReportsTheView() throws Exception {
        Intent intent = openReader();
        assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
        Issue issue = intent.getParcelableExtra("ISSUE_KEY");
        assertEquals("1", issue.getId());
        assertEquals(5, NewsstandSingleton.getInstance().contents.size());

        int before = views();
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        ViewPager pager = reader.findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        Field files = pager.getAdapter().getClass().getDeclaredField("files");
        files.setAccessible(true);
        File[] pages = (File[]) files.get(pager.getAdapter());
        for (int i = 0; i < 6; i++) {
            assertEquals("page0" + (i + 1) + ".png", pages[i].getName());
        }
        assertEquals("1 / 6", TestSupport.text(reader.getWindow().getDecorView(), R.id.tv_pageIndicator));
        assertEquals(6, ((SeekBar) reader.findViewById(R.id.seekBar)).getMax());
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
        int width = new UIBounds(reader).width;
        TestSupport.layout(reader.getWindow().getDecorView(), width, new UIBounds(reader).height);
        ViewPager pager = reader.findViewById(R.id.pager);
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
            assertEquals(button.getMediaObject().getPageId() == 2, left >= width / 2);
        }
    }
}
