/*
 * Robolectric tests of MediaActivity, the screen for one media item of an issue page. open()
 * builds the activity from an intent and waits until a new "!-- SEND VIEW --!" log entry shows a
 * view report was answered. It then checks that the server's view count for issue 1 rose by one
 * and that the title is shown. Tests cover the path from a gallery button in ReaderActivity, each
 * media type (image, gallery, video, URL, text), and the thumbnail strip following a drag.
 * pageMediaElements is static and set by the reader, so tearDown clears it between tests.
 */
package pt.norvatra.bibliotecadaines.Activities;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import im.delight.android.webview.AdvancedWebView;
import pt.norvatra.bibliotecadaines.Activities.model.MediaElement;
import pt.norvatra.bibliotecadaines.Imagezoom.ImageViewTouch;
import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.TestSupport;
import pt.norvatra.bibliotecadaines.Util.ContentType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {
    /**
     * The server's base URL, used both to build media paths and to compare the URLs the activity
     * resolves.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = TestSupport.server();
        TestSupport.resetApp();
    }

    @After
    public void tearDown() {
        ImageViewTouch.pageMediaElements = null;
    }

    /** Waits until one more view report has been answered (the app logs each answer). */
    private static void waitForReport(int answered) throws InterruptedException {
        // The caller passes the log count taken before the action; the wait ends once the count
        // exceeds it.
        TestSupport.waitFor("the view report", () -> ShadowLog.getLogsForTag("!-- SEND VIEW --!").size() > answered);
    }

    /** Opens MediaActivity with the intent, checks it reported a view of issue 1 and shows the title. */
    private MediaActivity open(Intent intent) throws Exception {
        // Both counts are taken before the activity is built, so the report it sends is compared
        // against them.
        int answered = ShadowLog.getLogsForTag("!-- SEND VIEW --!").size(), before = ReaderActivityTest.views();
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        waitForReport(answered);
        assertEquals("view of issue 1 counted", before + 1, ReaderActivityTest.views());
        assertEquals(intent.getStringExtra("PAGE_TITLE_KEY"), TestSupport.text(media.getWindow().getDecorView(), R.id.titleView));
        return media;
    }

    /**
     * Every intent targets issue "1" and item "9"; data holds the page's paths or URLs, or the
     * text itself for TEXT.
     */
    private static Intent intent(String type, String title, String... data) {
        return new Intent().putExtra("PAGE_TYPE_KEY", type).putExtra("PAGE_TITLE_KEY", title)
                .putExtra("PAGE_DATA_KEY", new ArrayList<>(Arrays.asList(data)))
                .putExtra("ISSUE_KEY", "1").putExtra("PAGE_ITEM_KEY", "9");
    }

    @Test
    public void mediaButtonOpensTheItemAndReportsTheView() throws Exception {
        // openReader loads the list, places issue 1's archive and returns the reader intent.
        // Waiting for the reader's own report first keeps it from being counted as the media
        // screen's report in open().
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, ReaderActivityTest.openReader()).setup().get();
        waitForReport(0);
        ViewPager pager = reader.findViewById(R.id.pager);
        // Moving to another page and back to the first leaves the first page's buttons in
        // pageMediaElements: index 0 is the image and index 1 the gallery.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0); // page 1: image and gallery
        MediaElement gallery = ImageViewTouch.pageMediaElements.get(1);
        assertEquals(ContentType.GALLERY, gallery.getElementType());
        // The button views are added to the reader's root layout, not to the page.
        assertSame(reader.findViewById(R.id.readerLayout), gallery.getMediaView().getParent());
        gallery.getMediaView().performClick();

        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("GALLERY", intent.getStringExtra("PAGE_TYPE_KEY"));
        assertEquals("Galeria", intent.getStringExtra("PAGE_TITLE_KEY"));
        // The gallery's relative paths reach the intent as absolute URLs under the server base.
        assertEquals(Arrays.asList(base + "files/media/galeria-1.png", base + "files/media/galeria-2.png",
                base + "files/media/galeria-3.png"), intent.getStringArrayListExtra("PAGE_DATA_KEY"));
        open(intent);
    }

    /**
     * The thumbnail is in colour when its filter holds the identity matrix, which new
     * ColorMatrix() creates; any other matrix, such as a desaturating one, gives false. The cast
     * expects a ColorMatrixColorFilter to be set on the thumb.
     */
    private static boolean inColour(RecyclerView strip, int position) {
        ImageView thumb = strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnImage);
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) thumb.getColorFilter()).getColorMatrix(matrix);
        return matrix.equals(new ColorMatrix());
    }

    @Test
    public void showsEachTypeOfMedia() throws Exception {
        // With baseUrl set, relative paths such as "files/media/imagem-1.png" resolve to base +
        // path, as the image, video and URL checks below expect.
        NewsstandSingleton.getInstance().baseUrl = base;

        MediaActivity image = open(intent("IMAGE", "Imagem", "files/media/imagem-1.png"));
        assertEquals(View.VISIBLE, image.findViewById(R.id.galleryView).getVisibility());
        assertEquals(base + "files/media/imagem-1.png", image.viewPager.getAdapter().getPageTitle(0));
        // A single image gets no thumbnail strip adapter.
        assertNull(image.recyclerView.getAdapter());

        MediaActivity gallery = open(intent("GALLERY", "Galeria", base + "g1.png", base + "g2.png", base + "g3.png"));
        View root = gallery.getWindow().getDecorView();
        TestSupport.layout(root, 1080, 1920);
        assertEquals(3, gallery.viewPager.getAdapter().getCount());
        RecyclerView strip = gallery.recyclerView;
        // Tapping the third thumbnail must move the pager to item 2. The second layout rebinds the
        // strip so the colour filters reflect the change.
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btnImage).performClick();
        TestSupport.layout(root, 1080, 1920);
        assertEquals(2, gallery.viewPager.getCurrentItem());
        assertTrue(inColour(strip, 2));
        assertFalse(inColour(strip, 0));
        // The link also runs the other way: paging the pager moves the colour highlight to the new
        // item's thumbnail.
        gallery.viewPager.setCurrentItem(1);
        TestSupport.layout(root, 1080, 1920);
        assertTrue(inColour(strip, 1));
        assertFalse(inColour(strip, 2));

        MediaActivity video = open(intent("VIDEO", "Vídeo", "files/media/video.mp4"));
        VideoView videoView = video.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertEquals(base + "files/media/video.mp4", shadowOf(videoView).getVideoPath());

        MediaActivity url = open(intent("URL", "Página web", "files/media/pagina.html"));
        AdvancedWebView webView = url.findViewById(R.id.webView);
        View spinner = url.findViewById(R.id.spin_kit);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(base + "files/media/pagina.html", shadowOf(webView).getLastLoadedUrl());
        // The WebViewClient callbacks are called directly, because nothing is loaded in this
        // environment; the spinner shows from page start to page finish.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, base + "files/media/pagina.html", null);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        client.onPageFinished(webView, base + "files/media/pagina.html");
        assertEquals(View.GONE, spinner.getVisibility());

        // For TEXT, the data entry is the content itself and is shown as-is.
        MediaActivity text = open(intent("TEXT", "Texto", "Era uma vez"));
        assertEquals(View.VISIBLE, text.findViewById(R.id.textView).getVisibility());
        assertEquals("Era uma vez", TestSupport.text(text.getWindow().getDecorView(), R.id.textView));
    }

    @Test
    public void theThumbnailStripScrollsFreely() throws Exception {
        // Thirty copies of one thumbnail make the strip much wider than the 1080 px screen, so
        // there is room to scroll.
        String[] thumbs = new String[30];
        Arrays.fill(thumbs, base + "files/media/galeria-1.png");
        MediaActivity gallery = open(intent("GALLERY", "Galeria", thumbs));
        TestSupport.layout(gallery.getWindow().getDecorView(), 1080, 1920);
        RecyclerView strip = gallery.recyclerView;
        // One down at x=1000, then nine moves 80 px left, 20 ms apart: the last is at 1000 - 9*80
        // = 280. Idling the main looper between events lets the strip handle each one.
        long down = SystemClock.uptimeMillis();
        float y = strip.getHeight() / 2f;
        for (int i = 0; i < 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, 1000 - i * 80, y, 0);
            strip.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // 720 px of drag, less the touch slop of the first move: the strip follows the finger
        assertTrue(strip.computeHorizontalScrollOffset() > 560);
    }
}
