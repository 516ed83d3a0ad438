/*
 * Drives MainActivity against the test server to check the issue preview dialog. Tapping a cover
 * in the issues grid opens a dialog showing that issue's title, date, description, page count and
 * price. The dialog's action button starts the same download the grid does. setUp calls
 * TestSupport.server before resetApp, and the test waits for the issue list before touching the
 * grid.
 */
package pt.norvatra.bibliotecadaines.Views;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pt.norvatra.bibliotecadaines.Activities.MainActivity;
import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.TestSupport;
import pt.norvatra.bibliotecadaines.Util.IssueState;
import pt.norvatra.bibliotecadaines.WS.Models.Issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IssuePreviewDialogTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.resetApp();
    }

    /**
     * Clicks the imgCover view of the grid item at a position and returns the most recently
     * created dialog, the preview that click opened.
     */
    private static Dialog preview(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgCover).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tappingACoverPreviewsTheIssueAndItsButtonActsAsTheGrids() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.gvIssuesList);
        TestSupport.waitForIssues(activity);
        // The decor view is laid out at phone size after the issues arrive, so the grid has view
        // holders for positions 0 and 1.
        TestSupport.layout(activity.getWindow().getDecorView(), 1080, 1920);

        // Position 1 is a paid issue, so its price shows, formatted as 2.99€.
        Dialog paid = preview(grid, 1);
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tvIssuePrice).getVisibility());
        assertEquals("2.99€", TestSupport.text(paid.getWindow().getDecorView(), R.id.tvIssuePrice).trim());
        paid.dismiss();

        Dialog free = preview(grid, 0);
        View root = free.getWindow().getDecorView();
        assertTrue(free.isShowing());
        assertEquals("Edição 1", ((TextView) ((ViewGroup) root.findViewById(R.id.topPanel)).getChildAt(0)).getText().toString());
        String body = TestSupport.text(root, R.id.dialogTxt);
        assertTrue(body, body.contains("15-01-2024") && body.contains("Edição gratuita de exemplo"));
        assertEquals("6 Páginas", TestSupport.text(root, R.id.tvIssuePages));
        // The free issue's price view is GONE, not merely empty.
        assertEquals(View.GONE, root.findViewById(R.id.tvIssuePrice).getVisibility());

        // The preview's button moves issue 0 to DOWNLOADING at once. The test then waits until the
        // download ends with AVAILABLE_TO_READ.
        root.findViewById(R.id.btnIssueAction).performClick();
        Issue issue = NewsstandSingleton.getInstance().issues.get(0);
        assertEquals(IssueState.DOWNLOADING, issue.getIssueState());
        TestSupport.waitFor("the download", () -> issue.getIssueState() == IssueState.AVAILABLE_TO_READ);
    }
}
