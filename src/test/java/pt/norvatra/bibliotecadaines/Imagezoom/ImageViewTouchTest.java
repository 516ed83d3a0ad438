/*
 * Checks the zoom gestures of ImageViewTouch and how they affect the page's media buttons and
 * ImageViewTouchViewPager. tap() sends a down and an up 20 ms apart at one point. doubleTap()
 * sends two taps 100 ms apart, then advances the main looper so the zoom animation finishes. The
 * single test zooms in, zooms out and taps once, checking after each step the scale, the button
 * visibility, whether the pager lets the image scroll, and the click count.
 */
package pt.norvatra.bibliotecadaines.Imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import pt.norvatra.bibliotecadaines.Activities.model.MediaContent;
import pt.norvatra.bibliotecadaines.Activities.model.MediaItem;
import pt.norvatra.bibliotecadaines.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageViewTouchTest {

    @After
    public void tearDown() {
        // pageMediaElements is static, so it is cleared to keep this test's button from reaching
        // other tests in the same JVM.
        ImageViewTouch.pageMediaElements = null;
    }

    private static void tap(View view, long at) {
        view.onTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 240, 320, 0));
        view.onTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 240, 320, 0));
    }

    /** Two taps at the same point, then the zoom animation runs out. */
    private static void doubleTap(View view) {
        long now = SystemClock.uptimeMillis();
        tap(view, now);
        tap(view, now + 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void doubleTapZoomsAndHidesTheButtonsSingleTapClicksAndPagerLetsAZoomedPagePan() {
        Context context = RuntimeEnvironment.getApplication();
        ImageViewTouch image = new ImageViewTouch(context);
        // The bitmap has the view's 3:4 shape (384/480 and 512/640 are both 0.8), so it fills the
        // view on both axes.
        image.setImageDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(384, 512, Bitmap.Config.ARGB_8888)));
        TestSupport.layout(image, 480, 640);
        // The button goes into the static pageMediaElements list, which is where the view finds
        // the buttons to hide while zoomed.
        MediaItem button = new MediaItem(context, new MediaContent("image", "1", "1", "t", "p", "384", "512", null), true);
        ImageViewTouch.pageMediaElements = new ArrayList<>();
        ImageViewTouch.pageMediaElements.add(button);
        ImageViewTouchViewPager pager = new ImageViewTouchViewPager(context);
        AtomicInteger clicks = new AtomicInteger();
        image.setOnClickListener(v -> clicks.incrementAndGet());

        // At scale 1 canScroll is false, so the pager itself takes horizontal drags.
        assertFalse(pager.canScroll(image, true, 10, 240, 320));
        doubleTap(image);
        // Zoomed in, the button is hidden and the image can scroll both ways, so the pager leaves
        // the drag to the image.
        assertTrue(image.getScale() > 1);
        assertEquals(View.GONE, button.getMediaView().getVisibility());
        assertTrue(pager.canScroll(image, true, 10, 240, 320));
        assertTrue(pager.canScroll(image, true, -10, 240, 320));

        // A second double tap restores scale 1 and the button, and neither double tap has counted
        // as a click.
        doubleTap(image);
        assertEquals(1, image.getScale(), 0);
        assertEquals(View.VISIBLE, button.getMediaView().getVisibility());
        assertFalse(pager.canScroll(image, true, -10, 240, 320));
        assertEquals(0, clicks.get());

        // A lone tap becomes a click only after the double-tap timeout has passed, which is why
        // the looper idles for 400 ms.
        tap(image, SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, clicks.get());
    }
}
