/*
 * Follows the app's start path screen by screen. The launch intent opens the splash, and the
 * looper runs a second so the splash starts the presentation. The last slide's start button opens
 * the main screen, whose issue list is then printed with each row's button label. open() builds
 * the activity an intent names, runs the looper half a second and saves a picture of it. save()
 * draws the window's decor view into a bitmap; NATIVE graphics mode and the fixed xhdpi portrait
 * qualifiers give that drawing real pixels at a set size.
 */
package pt.norvatra.bibliotecadaines;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import pt.norvatra.bibliotecadaines.WS.Models.Issue;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as a user would: the launcher activity that the manifest
 * names, then each screen it opens. Prints the screens reached and saves each one as a PNG under
 * target/screens. Not part of the test run; scripts/start.sh runs it against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-port-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = open(launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Activity presentation = open(shadowOf(splash).getNextStartedActivity());
        ViewPager slides = presentation.findViewById(R.id.vp_apresentation);
        // Jumping to the last slide without animation, then idling, gets the final page and its
        // start button laid out.
        slides.setCurrentItem(slides.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        save(presentation);
        // The start button is looked up in every page the pager holds, and pages whose button is
        // not visible are skipped.
        for (int i = 0; i < slides.getChildCount(); i++) {
            View start = slides.getChildAt(i).findViewById(R.id.btn_comecar);
            if (start.getVisibility() == View.VISIBLE) {
                start.performClick();
            }
        }

        Activity main = open(shadowOf(presentation).getNextStartedActivity());
        RecyclerView grid = main.findViewById(R.id.gvIssuesList);
        // The wait ends once the grid has an adapter; a further second of looper time lets the
        // rows settle before the screenshot.
        TestSupport.waitFor("the issue list", () -> grid.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(main);
        // Only rows present as grid children are printed, and child i is matched to issue i, which
        // holds while the list sits at its top.
        for (int i = 0; i < grid.getChildCount(); i++) {
            Issue issue = NewsstandSingleton.getInstance().issues.get(i);
            System.out.println("  " + issue.getTitle() + " [" + TestSupport.text(grid.getChildAt(i), R.id.btnTextAction) + "]");
        }
    }

    private static Activity open(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so any screen the app starts can
        // be followed, and the intent is passed on so its extras reach the new screen.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("Reached " + activity.getClass().getSimpleName());
        save(activity);
        return activity;
    }

    private static void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view already has its size from setup, so the bitmap matches the screen the
        // qualifiers define.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists, which is ignored because only its
        // existence matters.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
