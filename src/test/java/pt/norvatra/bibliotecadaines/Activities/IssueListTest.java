package pt.norvatra.bibliotecadaines.Activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.TestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IssueListTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.resetApp();
    }

    @Test
    public void listsTheIssuesOfTheWebService() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.gvIssuesList);
        TestSupport.waitFor("the issues", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        TestSupport.layout(activity.getWindow().getDecorView(), 1080, 1920);
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Edição 1", TestSupport.text(first, R.id.bookNameText));
        assertEquals("15-01-2024", TestSupport.text(first, R.id.bookAuthorText));
        assertEquals(activity.getString(R.string.download), TestSupport.text(first, R.id.btnTextAction));
        assertEquals(3, NewsstandSingleton.getInstance().issues.size());
    }
}
