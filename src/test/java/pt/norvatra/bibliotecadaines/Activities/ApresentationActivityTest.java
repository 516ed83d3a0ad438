/*
 * Robolectric test of the introduction screen across two launches. The first launch shows a toast
 * and a hidden close button, then pages through five slides, checking each slide's title and image
 * and that only the last slide has the start button. Tapping start must store false under
 * "apresentation" in the "pref" preferences and start MainActivity. A second launch then finds the
 * close button visible, and after the main looper's clock is advanced, clicking it finishes the
 * activity.
 */
package pt.norvatra.bibliotecadaines.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApresentationActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    @Test
    public void slidesThenStartStoresTheFlagAndOpensTheMainScreen() {
        ApresentationActivity activity = Robolectric.buildActivity(ApresentationActivity.class).setup().get();
        // The toast is read straight after setup, so it must be raised while the activity is being
        // created.
        assertEquals(activity.getString(R.string.string_data_check), ShadowToast.getTextOfLatestToast());
        // On the first launch nothing is stored under the flag yet, so the close button is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fecha).getVisibility());

        // Two parallel arrays: index i holds the expected title and image of slide i. The first
        // and last slides both use the logo.
        int[] titles = {R.string.string_slide_um, R.string.string_slide_dois, R.string.string_slide_tres,
                R.string.string_slide_quatro, R.string.string_slide_cinco};
        int[] images = {R.drawable.oldmi_img_logo, R.drawable.apresentation_1, R.drawable.apresentation_2,
                R.drawable.apresentation_3, R.drawable.oldmi_img_logo};
        ViewPager pager = activity.findViewById(R.id.vp_apresentation);
        assertEquals(5, pager.getAdapter().getCount());
        View page = null;
        // Each pass jumps to slide i without animation, then lays the window out at 320x470 so the
        // pager builds and sizes the page. The page is then looked up by its title, because the
        // pager's child order does not follow slide positions.
        for (int i = 0; i < 5; i++) {
            pager.setCurrentItem(i, false);
            TestSupport.layout(activity.getWindow().getDecorView(), 320, 470);
            page = pageWithTitle(pager, activity.getString(titles[i]));
            assertNotNull("slide " + i, page);
            ImageView image = page.findViewById(R.id.iv_image_slide);
            // Two getDrawable calls give separate Drawable objects, so the test compares their
            // constant states, which a drawable and the loaded image share.
            assertEquals(activity.getDrawable(images[i]).getConstantState(), image.getDrawable().getConstantState());
            // When i is 4, the last slide, the start button must be visible; every other slide has
            // it GONE.
            assertEquals(i == 4 ? View.VISIBLE : View.GONE, page.findViewById(R.id.btn_comecar).getVisibility());
        }

        // After the loop, page is the fifth slide, the only one with the start button.
        assertTrue(page.findViewById(R.id.btn_comecar).performClick());
        // The default passed here is true, so reading false proves the activity wrote the flag.
        assertFalse(activity.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("apresentation", true));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Once the flag is false the close button shows, and closes the screen.
        ApresentationActivity again = Robolectric.buildActivity(ApresentationActivity.class).setup().get();
        View close = again.findViewById(R.id.fecha);
        assertEquals(View.VISIBLE, close.getVisibility());
        // close() ignores clicks while elapsedRealtime() < 1000 ms (Robolectric's clock starts near 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(close.performClick());
        assertTrue(again.isFinishing());
    }

    /**
     * Scans only the pages the pager currently holds as children. It returns null when none shows
     * the title, and the caller's assertNotNull then fails with the slide number.
     */
    private static View pageWithTitle(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (title.equals(TestSupport.text(child, R.id.tv_text_slide))) {
                return child;
            }
        }
        return null;
    }
}
