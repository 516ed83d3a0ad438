package pt.norvatra.bibliotecadaines;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import pt.norvatra.bibliotecadaines.WS.ServerRequests;
import webservice.NewsstandWebService;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in web service, a fresh app state, and waiting on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the stand-in web service once per JVM and points the app at it, unless the
     * newsstand.baseUrl property already names a server. Returns its address.
     */
    public static synchronized String server() throws Exception {
        if (System.getProperty("newsstand.baseUrl") == null) {
            System.setProperty("newsstand.baseUrl", NewsstandWebService.baseUrl(
                    NewsstandWebService.start(0, new File("stubs/webservice/data"))));
        }
        return System.getProperty("newsstand.baseUrl");
    }

    /** Forgets the process-wide state the previous test left in the singleton and the requests. */
    public static void resetApp() throws Exception {
        Field instance = NewsstandSingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ServerRequests.issuesStatusListener = null;
    }

    /** Runs the main looper (and the clock) until the condition holds, for at most 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the main screen's grid holds the stand-in's three issues. */
    public static void waitForIssues(Activity activity) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.gvIssuesList);
        waitFor("the issues", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
    }

    /** Lays the view tree out at the given size, as a frame would. */
    public static void layout(View root, int width, int height) {
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
