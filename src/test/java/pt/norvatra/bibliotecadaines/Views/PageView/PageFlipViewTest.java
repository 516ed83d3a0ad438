/*
 * Checks how PageFlipView turns pages and opens media for issue edicao-1, with one page in
 * portrait and two in landscape. setUp unpacks the edicao-1 archive into the app's jornal folder
 * and loads issue 1's content list into NewsstandSingleton. tearDown resets the app. Each test
 * calls init, then onSurfaceChanged with a size that picks the renderer. It then feeds finger
 * events and frames directly, passing null for the GL arguments.
 */
package pt.norvatra.bibliotecadaines.Views.PageView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import pt.norvatra.bibliotecadaines.Activities.MediaActivity;
import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.TestSupport;
import pt.norvatra.bibliotecadaines.Views.PageView.Model.Element;
import pt.norvatra.bibliotecadaines.WS.Models.IssueContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageFlipViewTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each zip entry is written straight into jornal/edicao-1 in the app's private storage
        // under its own entry name.
        File folder = new File(activity.getDir("jornal", Context.MODE_PRIVATE), "edicao-1");
        folder.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(
                Files.newInputStream(Paths.get("stubs/webservice/data/files/archives/edicao-1.zip")))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                try (FileOutputStream out = new FileOutputStream(new File(folder, e.getName()))) {
                    zip.transferTo(out);
                }
            }
        }
        // The content list describes each page's media elements. Gson needs the TypeToken to keep
        // the List's element type.
        String json = new String(Files.readAllBytes(
                Paths.get("stubs/webservice/data/content/os-livros-da-maria-ines/1.json")), "UTF-8");
        NewsstandSingleton.getInstance().contents =
                new Gson().fromJson(json, new TypeToken<List<IssueContent>>() { }.getType());
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetApp();
    }

    /**
     * init must come before onSurfaceChanged; the width and height decide between single and
     * double page rendering.
     */
    private PageFlipView open(int w, int h) {
        PageFlipView view = new PageFlipView(activity);
        view.init(activity, "edicao-1", "1");
        view.onSurfaceChanged(null, w, h);
        return view;
    }

    /** A touch away from the media buttons, then frames until the flip has ended. */
    private static void flip(PageFlipView view, float x, float y) {
        view.onFingerDown(x, y);
        view.onFingerUp(x, y);
        // Five frames, each followed by idling the main looper, give the flip time to end and let
        // posted work run before the page number is read.
        for (int i = 0; i < 5; i++) {
            view.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void portraitTurnsOnePageAndOpensTheTouchedMedia() {
        PageFlipView view = open(320, 470);
        assertEquals(SinglePageRender.class, view.mPageRender.getClass());
        assertEquals(1, view.getPageNo());

        // Picks the element on page 1 titled Imagem; the centre of its rect is where the touch
        // must land to open it.
        Element image = null;
        for (Element e : view.getPageElements()) {
            if (e.getMediaContent().getPageId() == 1 && "Imagem".equals(e.getMediaContent().getTitle())) {
                image = e;
            }
        }
        Rect r = image.getRect();
        // A finger down on a media element starts MediaActivity at once with the element's type,
        // title, files, issue and page item, and the page stays at 1.
        view.onFingerDown(r.centerX(), r.centerY());
        Intent media = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), media.getComponent().getClassName());
        assertEquals("IMAGE", media.getStringExtra(NewsstandSingleton.PAGE_TYPE_KEY));
        assertEquals("Imagem", media.getStringExtra(NewsstandSingleton.PAGE_TITLE_KEY));
        assertEquals(new ArrayList<>(List.of("files/media/imagem-1.png")),
                media.getStringArrayListExtra(NewsstandSingleton.PAGE_DATA_KEY));
        assertEquals("1", media.getStringExtra(NewsstandSingleton.ISSUE_KEY));
        assertEquals("1", media.getStringExtra(NewsstandSingleton.PAGE_ITEM_KEY));
        assertEquals(1, view.getPageNo());

        // Right half turns forward, up to the last of the 6 pages and no further.
        for (int expected = 2; expected <= 7; expected++) {
            // x = 315 of 320 is in the right half. The expected pages run 2, 3, 4, 5, 6, 6, so the
            // sixth flip finds the last page and stays there.
            flip(view, 315, 5);
            assertEquals(Math.min(expected, 6), view.getPageNo());
        }
        // Left half turns back.
        flip(view, 5, 5);
        // x = 5 is in the left half, so the page turns back from 6 to 5. None of the flip touches
        // hit a media element, so no further activity was started.
        assertEquals(5, view.getPageNo());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeTurnsTwoPagesAtATime() {
        PageFlipView view = open(470, 320);
        assertEquals(DoublePagesRender.class, view.mPageRender.getClass());
        // The right half shows page 2: its video button, shifted by one page width.
        Rect r = view.getPageElements().get(2).getRect();
        // In landscape each page is half the surface and the canvas is one page wide. Adding its
        // width moves the touch from the element's own coordinates to the same spot on the
        // right-hand page.
        view.onFingerDown(r.centerX() + view.getCanvas().getWidth(), r.centerY());
        Intent media = shadowOf(activity).getNextStartedActivity();
        assertEquals("VIDEO", media.getStringExtra(NewsstandSingleton.PAGE_TYPE_KEY));
        assertEquals("2", media.getStringExtra(NewsstandSingleton.PAGE_ITEM_KEY));

        // Two pages per turn: forward flips show 3, then 5, and a third flip leaves it at 5.
        int[] expected = {3, 5, 5};
        for (int pageNo : expected) {
            flip(view, 465, 5);
            assertEquals(pageNo, view.getPageNo());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anIssueWithNoPagesBuildsNoRenderer() {
        PageFlipView view = new PageFlipView(activity);
        // No folder named nada was unpacked in setUp, so the surface change leaves mPageRender
        // null.
        view.init(activity, "nada", "1");
        view.onSurfaceChanged(null, 320, 470);
        assertNull(view.mPageRender);
    }
}
