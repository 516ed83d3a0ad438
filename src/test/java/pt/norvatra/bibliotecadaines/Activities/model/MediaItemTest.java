/*
 * Checks how MediaContent reads its type string and where MediaItem places its media button on
 * screen. The content helper builds one item at the page point (384, 512). placed() builds two
 * MediaItems from it, one with true and one with false, and checks their size and centres against
 * the screen bounds. It returns the centre x of the false one so the landscape test can check that
 * as well. The portrait and landscape tests differ only in the configuration qualifier and the
 * expected x.
 */
package pt.norvatra.bibliotecadaines.Activities.model;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.Util.ContentType;
import pt.norvatra.bibliotecadaines.Util.UIBounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaItemTest {

    private static MediaContent content(String type) {
        // the middle of the 768x1024 reference page
        return new MediaContent(type, "1", "1", "t", "p", "384", "512", null);
    }

    @Test
    public void typeIsReadInAnyCaseAndUnknownIsNull() {
        assertEquals(ContentType.GALLERY, content("Gallery").getType());
        assertEquals(ContentType.VIDEO, content("VIDEO").getType());
        assertEquals(ContentType.URL, content("url").getType());
        // An unrecognised name and a null type both give a null ContentType rather than an
        // exception.
        assertNull(content("audio").getType());
        assertNull(content(null).getType());
    }

    /** Asserts the button is media_button_width square and centred on (x, usable height / 2); returns x of a facing-page item. */
    private static float placed(float expectedX) {
        Context context = RuntimeEnvironment.getApplication();
        UIBounds screen = new UIBounds(context);
        // The dimension is truncated to whole pixels before widening back to float, so the
        // expected size compares with a pixel-sized view.
        float size = (int) context.getResources().getDimension(R.dimen.media_button_width);
        // The status bar height is taken off the screen height because the vertical centre is
        // expected in the usable height below it.
        int statusBar = context.getResources().getDimensionPixelSize(
                context.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // The boolean picks the page side: true for this item, false for the facing one built
        // below.
        MediaItem item = new MediaItem(context, content("image"), true);
        assertEquals(size, item.getWidth(), 0);
        assertEquals(size, item.getHeight(), 0);
        // Positions are top-left corners, so half the size is added to get the centre; the 1-pixel
        // tolerance absorbs rounding.
        assertEquals(expectedX, item.getFinalPosX() + size / 2, 1);
        assertEquals((screen.height - statusBar) / 2f, item.getFinalPosY() + size / 2, 1);
        MediaItem facing = new MediaItem(context, content("image"), false);
        // The facing item sits exactly half a screen width to the right, at the same height.
        assertEquals(item.getFinalPosX() + screen.width / 2f, facing.getFinalPosX(), 0);
        assertEquals(item.getFinalPosY(), facing.getFinalPosY(), 0);
        return facing.getFinalPosX() + size / 2;
    }

    @Test
    public void portraitButtonSitsOnThePagePoint() {
        UIBounds screen = new UIBounds(RuntimeEnvironment.getApplication());
        assertTrue(screen.height > screen.width);
        // In portrait the page point x 384 of 768 is half the page, so it maps to the middle of
        // the screen.
        placed(screen.width / 2f);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeButtonSitsOnTheLeftPageAndFacingItemOnTheRight() {
        UIBounds screen = new UIBounds(RuntimeEnvironment.getApplication());
        assertTrue(screen.width > screen.height);
        // In landscape the page fills the left half, so 384 of 768 maps to a quarter of the width
        // and the facing item's centre to three quarters.
        assertEquals(screen.width * 3 / 4f, placed(screen.width / 4f), 1);
    }
}
