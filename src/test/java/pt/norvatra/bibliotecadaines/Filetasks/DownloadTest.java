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

import pt.norvatra.bibliotecadaines.Activities.MainActivity;
import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.TestSupport;
import pt.norvatra.bibliotecadaines.Util.IssueState;
import pt.norvatra.bibliotecadaines.WS.Models.Issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.resetApp();
    }

    @Test
    public void theFreeIssuesButtonDownloadsAndUnpacksItThenReads() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.gvIssuesList);
        TestSupport.waitForIssues(activity);
        View root = activity.getWindow().getDecorView();
        TestSupport.layout(root, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnIssueAction).performClick();

        Issue issue = NewsstandSingleton.getInstance().issues.get(0);
        TestSupport.waitFor("the download", () -> issue.getIssueState() == IssueState.AVAILABLE_TO_READ);
        TestSupport.layout(root, 1080, 1920);
        View item = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(100, ((ProgressBar) item.findViewById(R.id.progressBar)).getProgress());
        assertEquals(activity.getString(R.string.watch), TestSupport.text(item, R.id.btnTextAction));
        File folder = new File(activity.getDir(NewsstandFileUtils.ISSUES_DOWNLOADED_DIR, Context.MODE_PRIVATE), "edicao-1");
        for (int page = 1; page <= 6; page++) {
            assertTrue(new File(folder, String.format("page%02d.png", page)).isFile());
        }
    }
}
