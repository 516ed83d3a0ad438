/*
 * Tests how NewsstandFileUtils judges issues from the archives in the app's private download
 * directory, and how it unpacks a zip archive. setUp resets the singleton, registers a bare
 * activity as the current one, and takes the utility and the directory from it, so the tests write
 * files where the utility looks. issue() parses JSON in the web service's shape, so each archive
 * name is the issue name plus .zip and every expected size is 4 bytes.
 */
package pt.norvatra.bibliotecadaines.Filetasks;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.TestSupport;
import pt.norvatra.bibliotecadaines.WS.Models.Issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pt.norvatra.bibliotecadaines.Util.IssueState.*;

@RunWith(RobolectricTestRunner.class)
public class NewsstandFileUtilsTest {

    private File dir;
    private NewsstandFileUtils utils;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewsstandSingleton.getInstance().currentActivity = activity;
        utils = NewsstandSingleton.getInstance().getNewsstandFileUtils();
        // This is the directory the utility checks, opened here so the tests can place archives in
        // it.
        dir = activity.getDir(NewsstandFileUtils.ISSUES_DOWNLOADED_DIR, Context.MODE_PRIVATE);
    }

    /** An issue as the web service lists it, whose archive is 4 bytes long. */
    private static Issue issue(String name, String type) {
        return new Gson().fromJson("{\"name\": \"" + name + "\", \"type\": \"" + type
                + "\", \"pages\": \"files/archives/" + name + ".zip\", \"size\": 4}", Issue.class);
    }

    @Test
    public void statesFollowTheArchiveOnDiskTheTypeAndTheSubscription() throws Exception {
        Issue free = issue("a", "free"), paid = issue("b", "paid"), subscription = issue("c", "subscription"),
                whole = issue("d", "subscription"), part = issue("e", "subscription");
        // d.zip holds the full 4 bytes and e.zip only 3, so checkFile returns 0 for a missing
        // archive, 1 for one of the listed size and 2 for a shorter one.
        Files.write(new File(dir, "d.zip").toPath(), new byte[4]);
        Files.write(new File(dir, "e.zip").toPath(), new byte[3]);
        assertEquals(0, utils.checkFile("a.zip", free));
        assertEquals(1, utils.checkFile("d.zip", whole));
        assertEquals(2, utils.checkFile("e.zip", part));

        // lookForExistingIssues walks the singleton's issue list, so the list is replaced with
        // these five before the call.
        NewsstandSingleton.getInstance().issues = Arrays.asList(free, paid, subscription, whole, part);
        utils.lookForExistingIssues();
        // Without a subscription, an issue with no archive takes its state from its type, while an
        // archive on disk decides the state whatever the type.
        assertEquals(DOWNLOADABLE, free.getIssueState());
        assertEquals(AVALIABLE_TO_PURCHASE, paid.getIssueState());
        assertEquals(NEEDS_SUBSCRIPTION, subscription.getIssueState());
        assertEquals(AVAILABLE_TO_READ, whole.getIssueState());
        assertEquals(INCOMPLETE_DOWNLOAD, part.getIssueState());

        // Once subscribed, paid and subscription issues both become downloadable, while a complete
        // archive still reads as available.
        NewsstandSingleton.getInstance().isSubscribed = true;
        utils.lookForExistingIssues();
        assertEquals(DOWNLOADABLE, paid.getIssueState());
        assertEquals(DOWNLOADABLE, subscription.getIssueState());
        assertEquals(AVAILABLE_TO_READ, whole.getIssueState());
    }

    @Test
    public void unpacksRootEntriesOnlyIntoTheIssueFolder() throws Exception {
        // The archive has one plain entry and two whose names climb out of the target folder with
        // ../.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "x.zip")))) {
            for (String name : new String[]{"page01.png", "../evil.txt", "../x2/evil.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(1);
                zip.closeEntry();
            }
        }
        // Both folders exist beforehand, so a write into x2 would succeed if one were attempted,
        // and its absence below is meaningful.
        assertTrue(new File(dir, "x").mkdirs() && new File(dir, "x2").mkdirs());
        // unpackZip still returns true for an archive it read, even though it wrote only the root
        // entry.
        assertTrue(utils.unpackZip(dir.getPath(), "x.zip", "x"));
        assertTrue(new File(dir, "x/page01.png").isFile());
        assertFalse(new File(dir, "evil.txt").exists());
        assertFalse(new File(dir, "x2/evil.txt").exists());
        // A missing archive makes unpackZip return false instead of throwing.
        assertFalse(utils.unpackZip(dir.getPath(), "missing.zip", "x"));
    }
}
