/*
 * Checks where SplashActivity leads on the first and later runs. The splash starts its next screen
 * only after a delay, so the test advances the main looper a second before reading the started
 * intent. A shared preference decides between the presentation and the main screen.
 */
package pt.norvatra.bibliotecadaines;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import pt.norvatra.bibliotecadaines.Activities.ApresentationActivity;
import pt.norvatra.bibliotecadaines.Activities.MainActivity;
import pt.norvatra.bibliotecadaines.Activities.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstRunOpensThePresentationThenTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started before the looper advances, so the next screen is chosen after a
        // delay and not during setup.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ApresentationActivity.class.getName(), next.getComponent().getClassName());

        // Writing false under apresentation in the pref file sends the next splash straight to the
        // main screen; commit stores it before that splash reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE)
                .edit().putBoolean("apresentation", false).commit();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
