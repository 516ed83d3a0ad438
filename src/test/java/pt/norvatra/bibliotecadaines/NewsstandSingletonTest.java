/*
 * Checks that getCompleteUrl joins the base URL and a path with exactly one slash, whether the
 * slash comes from the base, the path or both, resetting the singleton before and after.
 */
package pt.norvatra.bibliotecadaines;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewsstandSingletonTest {

    @Test
    public void joinsTheBaseUrlAndAPath() throws Exception {
        TestSupport.resetApp();
        NewsstandSingleton app = NewsstandSingleton.getInstance();
        app.baseUrl = "http://host/";
        assertEquals("http://host/files/a.png", app.getCompleteUrl("files/a.png"));
        // With a slash on both sides, the result still has a single one.
        assertEquals("http://host/files/a.png", app.getCompleteUrl("/files/a.png"));
        app.baseUrl = "http://host";
        assertEquals("http://host/files/a.png", app.getCompleteUrl("/files/a.png"));
        TestSupport.resetApp();
    }
}
