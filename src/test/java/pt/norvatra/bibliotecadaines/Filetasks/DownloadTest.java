/*
 * Drives the issue download flow on the main screen against the test web service. setUp starts
 * that service and clears the singleton, so each test sees a fresh issue list. listed() builds
 * MainActivity, waits for the three issues and lays the window out so the grid binds its rows.
 * Each test then clicks an issue's action button or calls the adapter directly. It waits on the
 * issue's state while the looper runs, then checks the row's progress bar and label and the files
 * on disk.
 */
package pt.norvatra.bibliotecadaines.Filetasks;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import pt.norvatra.bibliotecadaines.Activities.MainActivity;
import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.TestSupport;
import pt.norvatra.bibliotecadaines.Util.IssueState;
import pt.norvatra.bibliotecadaines.Views.grid.RecyclerIssuesAdapter;
import pt.norvatra.bibliotecadaines.WS.Models.Issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void setUp() throws Exception {
        // server() sets the newsstand.baseUrl property that points the app at the test service, so
        // it runs before the activity is built.
        TestSupport.server();
        TestSupport.resetApp();
    }

    /** The main screen with the issues listed and laid out. */
    private static MainActivity listed() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitForIssues(activity);
        // Laying out at a fixed phone size makes the RecyclerView create view holders; without it
        // findViewHolderForAdapterPosition returns null.
        TestSupport.layout(activity.getWindow().getDecorView(), 1080, 1920);
        return activity;
    }

    @Test
    public void theFreeIssuesButtonDownloadsAndUnpacksItThenReads() throws Exception {
        MainActivity activity = listed();
        RecyclerView grid = activity.findViewById(R.id.gvIssuesList);
        View root = activity.getWindow().getDecorView();
        // Position 0 is the free issue, whose action button starts the download straight away.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnIssueAction).performClick();

        Issue issue = NewsstandSingleton.getInstance().issues.get(0);
        // The download finishes asynchronously, so waitFor keeps idling the looper until the state
        // reaches AVAILABLE_TO_READ or 15 s pass.
        TestSupport.waitFor("the download", () -> issue.getIssueState() == IssueState.AVAILABLE_TO_READ);
        // Laying out again rebinds the row, so its progress and label show the new state.
        TestSupport.layout(root, 1080, 1920);
        View item = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(100, ((ProgressBar) item.findViewById(R.id.progressBar)).getProgress());
        assertEquals(activity.getString(R.string.watch), TestSupport.text(item, R.id.btnTextAction));
        // The archive is unpacked into a folder named after it inside the app's private issues
        // directory, holding page01.png to page06.png.
        File folder = new File(activity.getDir(NewsstandFileUtils.ISSUES_DOWNLOADED_DIR, Context.MODE_PRIVATE), "edicao-1");
        for (int page = 1; page <= 6; page++) {
            assertTrue(new File(folder, String.format("page%02d.png", page)).isFile());
        }
    }

    @Test
    public void aDownloadTheServerRefusesLeavesTheIssueDownloadable() throws Exception {
        MainActivity activity = listed();
        RecyclerView grid = activity.findViewById(R.id.gvIssuesList);
        View root = activity.getWindow().getDecorView();
        Issue issue = NewsstandSingleton.getInstance().issues.get(0);
        Field pages = Issue.class.getDeclaredField("pages");
        pages.setAccessible(true);
        // pages is a private field, so reflection is used to point the issue at an archive the
        // service does not have.
        pages.set(issue, "files/archives/nada.zip"); // the service answers 404
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnIssueAction).performClick();

        // Waiting for the state to leave DOWNLOADING, rather than for one particular state, lets a
        // failure end the wait too.
        TestSupport.waitFor("the download to end", () -> issue.getIssueState() != IssueState.DOWNLOADING);
        // A failed download must fall back to DOWNLOADABLE, neither staying in progress nor
        // becoming readable.
        assertEquals(IssueState.DOWNLOADABLE, issue.getIssueState());
        TestSupport.layout(root, 1080, 1920);
        assertEquals(activity.getString(R.string.download),
                TestSupport.text(grid.findViewHolderForAdapterPosition(0).itemView, R.id.btnTextAction));
    }

    @Test
    public void progressReachesAnIssueFarDownTheList() throws Exception {
        MainActivity activity = listed();
        RecyclerView grid = activity.findViewById(R.id.gvIssuesList);
        // Shrinking the grid to 300 px and scrolling to the third issue leaves the first row off
        // screen with no holder.
        TestSupport.layout(grid, 1080, 300);
        grid.scrollToPosition(2);
        TestSupport.layout(grid, 1080, 300);
        assertEquals("only the last row is laid out", null, grid.findViewHolderForAdapterPosition(0));

        ((RecyclerIssuesAdapter) grid.getAdapter()).updateIssueProgress(NewsstandSingleton.getInstance().issues.get(2), 40, grid);
        // The progress set for the third issue must still reach its own row even though the first
        // row is not bound.
        View item = grid.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(40, ((ProgressBar) item.findViewById(R.id.progressBar)).getProgress());
    }
}
