/*
 * Checks how Issue works out its state from three inputs: its JSON type, pages and size fields;
 * the archive files in the app's jornal folder; and NewsstandSingleton's subscription flag. setUp
 * resets the app, and the activity whose jornal folder the tests write to is also set as
 * currentActivity. Each test builds its issues straight from JSON with Gson.
 */
package pt.norvatra.bibliotecadaines.WS.Models;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.TestSupport;
import pt.norvatra.bibliotecadaines.Util.IssueState;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IssueStateTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        // get() without setup() only creates the activity; the tests need its getDir, not a
        // running lifecycle.
        activity = Robolectric.buildActivity(Activity.class).get();
        NewsstandSingleton.getInstance().currentActivity = activity;
    }

    /**
     * Builds an issue whose pages path ends in the given file name, with size 3 and a purchase id
     * made from that name. The tests place archives in jornal under the same name.
     */
    private static Issue issue(String type, String file) {
        return new Gson().fromJson("{\"type\":\"" + type + "\",\"pages\":\"files/archives/" + file
                + "\",\"size\":3,\"android_purchase_id\":\"sku." + file + "\"}", Issue.class);
    }

    @Test
    public void typeAndSubscriptionDecideTheStateOfAnIssueNotOnDisk() {
        Issue free = issue("free", "f.zip");
        Issue paid = issue("paid", "p.zip");
        Issue subscription = issue("subscription", "s.zip");
        // The subscription issue is given NEEDS_SUBSCRIPTION by hand before any state is read.
        subscription.setIssueState(IssueState.NEEDS_SUBSCRIPTION);
        assertEquals(IssueState.DOWNLOADABLE, free.getIssueState());
        assertEquals(IssueState.AVALIABLE_TO_PURCHASE, paid.getIssueState());
        assertEquals(IssueState.NEEDS_SUBSCRIPTION, subscription.getIssueState());

        // Once subscribed, both the paid issue and the one set to NEEDS_SUBSCRIPTION read as
        // DOWNLOADABLE.
        NewsstandSingleton.getInstance().isSubscribed = true;
        assertEquals(IssueState.DOWNLOADABLE, paid.getIssueState());
        assertEquals(IssueState.DOWNLOADABLE, subscription.getIssueState());
    }

    @Test
    public void aCompleteArchiveReadsAsAvailableUnlessDownloading() throws Exception {
        File dir = activity.getDir("jornal", Context.MODE_PRIVATE);
        // p.zip holds 3 bytes, matching its size of 3, so it reads as complete. partial.zip holds
        // only 2, so that issue stays available to purchase.
        Files.write(new File(dir, "p.zip").toPath(), new byte[3]);
        Files.write(new File(dir, "partial.zip").toPath(), new byte[2]);
        Issue paid = issue("paid", "p.zip");
        assertEquals(IssueState.AVAILABLE_TO_READ, paid.getIssueState());
        // An explicit DOWNLOADING is reported even though the archive is complete.
        paid.setIssueState(IssueState.DOWNLOADING);
        assertEquals(IssueState.DOWNLOADING, paid.getIssueState());
        assertEquals(IssueState.AVALIABLE_TO_PURCHASE, issue("paid", "partial.zip").getIssueState());
    }

    @Test
    public void withoutASizeTheArchiveBeingThereIsEnough() throws Exception {
        // With no size field, any archive present is enough: writing 3 bytes turns DOWNLOADABLE
        // into AVAILABLE_TO_READ.
        Issue free = new Gson().fromJson("{\"type\":\"free\",\"pages\":\"files/archives/n.zip\"}", Issue.class);
        assertEquals(IssueState.DOWNLOADABLE, free.getIssueState());
        Files.write(new File(activity.getDir("jornal", Context.MODE_PRIVATE), "n.zip").toPath(), new byte[3]);
        assertEquals(IssueState.AVAILABLE_TO_READ, free.getIssueState());
    }
}
