/*
 * Walks each button of the options dialog on the main screen against the test web service. First
 * the service's first archive is copied into the app's jornal directory, so that issue starts out
 * watchable. The dialog is then reopened from btnOption for each step, checking the screen or
 * intent started, that the dialog closes, and for clear and restore that the archive is deleted
 * and the issue is downloadable again. freeIssueLabel lays the window out again so the grid
 * rebinds its first row before the label is read.
 */
package pt.norvatra.bibliotecadaines.PopUps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import pt.norvatra.bibliotecadaines.Activities.ApresentationActivity;
import pt.norvatra.bibliotecadaines.Activities.MainActivity;
import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.TestSupport;
import pt.norvatra.bibliotecadaines.Util.IssueState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionDialogTest {

    private MainActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.resetApp();
    }

    private String freeIssueLabel() {
        TestSupport.layout(activity.getWindow().getDecorView(), 1080, 1920);
        return TestSupport.text(grid.findViewHolderForAdapterPosition(0).itemView, R.id.btnTextAction);
    }

    @Test
    public void optionsOpenIntroAndPolicyAndClearOrRestoreDeleteTheArchives() throws Exception {
        Path source = Paths.get("stubs/webservice/data/files/archives/edicao-1.zip");
        Path archive = new File(RuntimeEnvironment.getApplication().getDir("jornal", Context.MODE_PRIVATE),
                "edicao-1.zip").toPath();
        // Copying before the activity is built means the first issue already shows watch when the
        // list appears.
        Files.copy(source, archive, StandardCopyOption.REPLACE_EXISTING);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = activity.findViewById(R.id.gvIssuesList);
        // Waiting for the third issue's purchase state lets the inventory finish updating states,
        // so it cannot overwrite the states checked later.
        TestSupport.waitFor("the inventory", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3
                && NewsstandSingleton.getInstance().issues.get(2).getIssueState() == IssueState.AVALIABLE_TO_PURCHASE);
        assertEquals(activity.getString(R.string.watch), freeIssueLabel());

        View options = activity.findViewById(R.id.btnOption);
        options.performClick();
        // getLatestDialog gives the most recently shown dialog, which is the one the options
        // button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OptionDialog);
        dialog.findViewById(R.id.btnIntro).performClick();
        assertEquals(ApresentationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the introduction also dismisses the dialog.
        assertFalse(dialog.isShowing());

        options.performClick();
        dialog.findViewById(R.id.btnPolicies).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The policy button sends an ACTION_VIEW intent to the privacy page instead of opening a
        // screen in the app.
        assertEquals("https://publisher.example/projeto/livros/politica-privacidade", web.getDataString());
        // Cancel only closes the dialog.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());

        // Clear and restore go through the same steps, and the archive is copied back before each
        // so both have a file to delete.
        for (int button : new int[]{R.id.btnClear, R.id.btnRestore}) {
            Files.copy(source, archive, StandardCopyOption.REPLACE_EXISTING);
            options.performClick();
            dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(Files.exists(archive));
            // With the archive gone, the free issue reverts to DOWNLOADABLE and its button reads
            // download again.
            assertEquals(IssueState.DOWNLOADABLE, NewsstandSingleton.getInstance().issues.get(0).getIssueState());
            assertEquals(activity.getString(R.string.download), freeIssueLabel());
        }
    }
}
