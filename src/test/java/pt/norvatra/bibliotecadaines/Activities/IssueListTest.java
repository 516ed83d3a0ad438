/*
 * Robolectric tests of MainActivity's issue grid against the test web service at
 * TestSupport.server(). network() puts its own Retrofit instance into RetroClient's private static
 * field by reflection. That client's interceptor holds every request until the answer latch is
 * released, which lets a test see the screen mid-load, and can replace the App-Identifier header
 * with another value. The tests cover loading, the empty list with a swipe refresh, the header
 * links, failed and 404 requests, and a null entry in the shared issue list. tearDown releases the
 * latch and nulls the field, so no request stays blocked and the next test does not inherit this
 * client.
 */
package pt.norvatra.bibliotecadaines.Activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.TestSupport;
import pt.norvatra.bibliotecadaines.WS.RetroClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IssueListTest {

    /** Held answers of the stand-in wait for this: a slow network. */
    private final CountDownLatch answer = new CountDownLatch(1);
    /** The App-Identifier the stand-in sees; null: the app's own. */
    private volatile String identifier;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.resetApp();
    }

    @After
    public void tearDown() throws Exception {
        // Frees any request still waiting in the interceptor, so it does not hold a thread for up
        // to 10 seconds after the test ends.
        answer.countDown();
        retrofit(null);
    }

    /** The app's web service client, reaching the stand-in through a network this test controls. */
    private void network() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            try {
                // await's return value is ignored, so after 10 seconds a held request goes through
                // even if the latch was never released.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Interruption is turned into an IOException, the only checked exception an
                // interceptor may throw, so the call fails as a network error.
                throw new IOException(e);
            }
            Request request = chain.request();
            // With identifier null the app's own header goes out unchanged; otherwise the header
            // is overwritten on a copy of the request.
            return chain.proceed(identifier == null ? request
                    : request.newBuilder().header("App-Identifier", identifier).build());
        }).build();
        retrofit(new Retrofit.Builder().baseUrl(TestSupport.server()).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build());
    }

    private static void retrofit(Retrofit retrofit) throws Exception {
        // The field is static, so set receives null as its target object.
        Field field = RetroClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        field.set(null, retrofit);
    }

    /**
     * Uses whatever client RetroClient holds at that point, then waits until the issues have
     * loaded.
     */
    private static MainActivity loaded() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitForIssues(activity);
        return activity;
    }

    @Test
    public void listsTheIssuesOfTheWebServiceWithASpinnerWhileLoading() throws Exception {
        network();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View spinner = activity.findViewById(R.id.spin_kit);
        // The spinner state is sampled before countDown lets the request through, so it reflects
        // the loading phase. It is asserted only at the end.
        int spinnerWhileLoading = spinner.getVisibility();
        answer.countDown();
        RecyclerView grid = activity.findViewById(R.id.gvIssuesList);
        TestSupport.waitForIssues(activity);
        // The RecyclerView has no size until it is laid out, and findViewHolderForAdapterPosition
        // finds nothing before that.
        TestSupport.layout(activity.getWindow().getDecorView(), 1080, 1920);
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Edição 1", TestSupport.text(first, R.id.bookNameText));
        assertEquals("15-01-2024", TestSupport.text(first, R.id.bookAuthorText));
        assertEquals(activity.getString(R.string.download), TestSupport.text(first, R.id.btnTextAction));
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("15-02-2024", TestSupport.text(second, R.id.bookAuthorText));
        // An issue that is not downloadable shows the subscribe label, a space and its price,
        // giving "… 2.99€" here.
        assertEquals(activity.getString(R.string.subscribe) + " 2.99€", TestSupport.text(second, R.id.btnTextAction));
        // Three issues are stored in the singleton although only the first two rows are checked.
        assertEquals(3, NewsstandSingleton.getInstance().issues.size());
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals("spinner while the request is under way", View.VISIBLE, spinnerWhileLoading);
    }

    @Test
    public void showsTheEmptyMessageAndSwipeToRefreshReloads() throws Exception {
        // The latch is released first so requests are not held. The identifier "desconhecida"
        // makes the service answer with no issues, which brings up the empty message.
        answer.countDown();
        identifier = "desconhecida";
        network();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView message = activity.findViewById(R.id.textView);
        TestSupport.waitFor("the empty message", () -> message.getVisibility() == View.VISIBLE);
        assertEquals("Não há entradas de momento disponíveis para visualizar.", message.getText().toString());

        // once the service has issues, a swipe reloads them
        identifier = null;
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshView);
        // The swipe is simulated by setting the refreshing indicator and calling onRefresh
        // directly. The last assertion then proves that loading turns the indicator off.
        swipe.setRefreshing(true);
        activity.onRefresh();
        TestSupport.waitForIssues(activity);
        assertEquals(View.GONE, message.getVisibility());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void headerLinksOpenTheirSites() throws Exception {
        MainActivity activity = loaded();
        activity.findViewById(R.id.iservicesLogo).performClick();
        // getNextStartedActivity consumes each intent, so it is read right after each click to
        // keep the two apart.
        Intent logo = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.btnSubscribe).performClick();
        Intent subscribe = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, logo.getAction());
        assertEquals("https://studio.example", logo.getDataString());
        assertEquals(Intent.ACTION_VIEW, subscribe.getAction());
        assertEquals("http://author.example/", subscribe.getDataString());
    }

    @Test
    public void aFailedOrRefusedRequestHidesTheSpinner() throws Exception {
        // no network: the request fails
        retrofit(new Retrofit.Builder().baseUrl(TestSupport.server())
                .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                    // Every request throws, so the call goes down the failure path.
                    throw new IOException("sem rede");
                }).build())
                .addConverterFactory(GsonConverterFactory.create()).build());
        spinnerHides();
        // the service answers 404
        retrofit(new Retrofit.Builder().baseUrl(TestSupport.server() + "nada/")
                .addConverterFactory(GsonConverterFactory.create()).build());
        spinnerHides();
    }

    /**
     * Builds a fresh activity with the current client and waits until the spinner is GONE.
     */
    private static void spinnerHides() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View spinner = activity.findViewById(R.id.spin_kit);
        TestSupport.waitFor("the spinner to hide", () -> spinner.getVisibility() == View.GONE);
    }

    @Test
    public void aMissingIssueShowsAnEmptyItem() throws Exception {
        MainActivity activity = loaded();
        // Runs pending main-thread work from the load before the list is changed under the
        // adapter.
        shadowOf(Looper.getMainLooper()).idle();
        // The three loaded issues sit at positions 0 to 2, so the null entry is position 3. The
        // notify and layout make the adapter bind it, and it must show an empty title.
        NewsstandSingleton.getInstance().issues.add(null);
        RecyclerView grid = activity.findViewById(R.id.gvIssuesList);
        grid.getAdapter().notifyDataSetChanged();
        TestSupport.layout(activity.getWindow().getDecorView(), 1080, 1920);
        assertEquals("", TestSupport.text(grid.findViewHolderForAdapterPosition(3).itemView, R.id.bookNameText));
    }
}
