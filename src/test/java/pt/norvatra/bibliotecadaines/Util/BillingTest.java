/*
 * Exercises in-app billing on the main screen against the test web service, where IabHelper's
 * static ownedSkus set decides which products count as bought. setUp resets the singleton and
 * empties that set, and tearDown empties it again, so ownership never carries between tests.
 * loadList builds MainActivity and waits until the inventory has marked the third issue for
 * purchase. item lays the window out before each row lookup, tap clicks a row's action button and
 * returns the dialog it shows, and click presses a dialog button and idles the looper so its
 * callbacks run.
 */
package pt.norvatra.bibliotecadaines.Util;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import pt.norvatra.bibliotecadaines.Activities.MainActivity;
import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.PopUps.PurchaseDialog;
import pt.norvatra.bibliotecadaines.PopUps.SubscribeDialog;
import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.TestSupport;
import pt.norvatra.bibliotecadaines.WS.Models.Issue;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * The product id of the second, paid issue; putting it in ownedSkus makes that issue owned.
     */
    private static final String SKU = "pt.norvatra.bibliotecadaines.edicao2";
    private MainActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.resetApp();
        IabHelper.ownedSkus.clear();
    }

    @After
    public void tearDown() {
        IabHelper.ownedSkus.clear();
    }

    /** Opens the list and waits for the inventory query, which turns the subscription issue to buy. */
    private void loadList() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = activity.findViewById(R.id.gvIssuesList);
        // Waiting for the third issue's state, and not only the row count, keeps the inventory
        // from changing states after the checks begin.
        TestSupport.waitFor("the inventory", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3
                && issue(2).getIssueState() == IssueState.AVALIABLE_TO_PURCHASE);
    }

    private static Issue issue(int position) {
        return NewsstandSingleton.getInstance().issues.get(position);
    }

    private View item(int position) {
        // Laying out before each lookup rebinds rows after a state change and makes sure the
        // holder exists.
        TestSupport.layout(activity.getWindow().getDecorView(), 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String label(int position) {
        return TestSupport.text(item(position), R.id.btnTextAction);
    }

    private Dialog tap(int position) {
        item(position).findViewById(R.id.btnIssueAction).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling lets anything the button posts to the main looper finish before the test inspects
        // the dialog.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void paidIssueOpensThePurchaseDialogWhoseBuyEndsUnpaidOrOwned() throws Exception {
        loadList();
        assertEquals("Comprar 2.99€", label(1));
        // The paid row opens a PurchaseDialog whose title, text and buy button carry the issue
        // name and its 2.99€ price.
        Dialog dialog = tap(1);
        assertTrue(dialog instanceof PurchaseDialog);
        assertEquals("Comprar Edição 2", text(dialog, R.id.textView1));
        assertEquals("Compre esta revista por 2.99€ e leia-o sempre que quiser, mesmo sem rede.",
                text(dialog, R.id.textView2));
        assertEquals("Comprar esta revista por 2.99€", text(dialog, R.id.button1));
        // button3 closes the dialog without buying.
        click(dialog, R.id.button3);
        assertFalse(dialog.isShowing());

        dialog = tap(1);
        // With the SKU not owned, buying ends unpaid: the dialog stays open, no new dialog
        // replaces it, and the issue is still to buy.
        click(dialog, R.id.button1);
        assertTrue(dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(IssueState.AVALIABLE_TO_PURCHASE, issue(1).getIssueState());

        // Once the SKU is owned, the same buy button completes and closes the dialog.
        IabHelper.ownedSkus.add(SKU);
        click(dialog, R.id.button1);
        assertFalse(dialog.isShowing());
    }

    /** Issue 3 needs a subscription once "clear" has recomputed the states (the inventory sets it to buy). */
    @Test
    public void subscriptionIssueOpensTheSubscribeDialogWhoseFlowEndsUnpaid() throws Exception {
        loadList();
        // Clear is pressed through click so the looper runs the state update it triggers.
        activity.findViewById(R.id.btnOption).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.btnClear);
        assertEquals(IssueState.NEEDS_SUBSCRIPTION, issue(2).getIssueState());
        Dialog dialog = tap(2);
        assertTrue(dialog instanceof SubscribeDialog);
        assertEquals("Comprar este jornal por 1.99€", text(dialog, R.id.button1));
        // The subscribe flow ends unpaid as well: the dialog stays, isSubscribed stays false and
        // the issue still needs a subscription.
        click(dialog, R.id.button1);
        assertTrue(dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(NewsstandSingleton.getInstance().isSubscribed);
        assertEquals(IssueState.NEEDS_SUBSCRIPTION, issue(2).getIssueState());
        click(dialog, R.id.button3);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inventoryMakesTheOwnedIssueDownloadableAndLeavesTheOthersToBuy() throws Exception {
        // The SKU is owned before the list loads, so the first inventory query already finds it.
        IabHelper.ownedSkus.add(SKU);
        loadList();
        assertEquals(activity.getString(R.string.download), label(0));
        assertEquals(activity.getString(R.string.download), label(1));
        assertEquals(IssueState.DOWNLOADABLE, issue(1).getIssueState());
        // The subscription issue is not covered by that SKU and stays priced at 1.99€.
        assertEquals("Comprar 1.99€", label(2));
    }

    @Test
    public void isPurchasedAsksTheHelperAndCountsAFailedQueryAsUnpaid() {
        NewsstandSingleton app = NewsstandSingleton.getInstance();
        // No list is loaded here, so an activity that is built but not set up serves as the
        // current activity.
        app.currentActivity = Robolectric.buildActivity(Activity.class).get();
        Issue paid = new Gson().fromJson("{\"type\":\"paid\",\"pages\":\"a/p.zip\",\"size\":1,"
                + "\"android_purchase_id\":\"" + SKU + "\"}", Issue.class);
        IabHelper.ownedSkus.add(SKU);
        // Before a helper is assigned, isPurchased answers false even though the SKU is in
        // ownedSkus.
        assertFalse(app.isPurchased(SKU));
        // The paid issue's state follows isPurchased, so it stays to buy.
        assertEquals(IssueState.AVALIABLE_TO_PURCHASE, paid.getIssueState());

        // With a helper whose inventory reports the owned SKU, the purchase is found and the paid
        // issue becomes downloadable.
        app.mHelper = new IabHelper(app.currentActivity, "key");
        assertTrue(app.isPurchased(SKU));
        assertEquals(IssueState.DOWNLOADABLE, paid.getIssueState());

        // A helper whose inventory query throws stands for a billing service that went away;
        // isPurchased absorbs the exception and answers false.
        app.mHelper = new IabHelper(app.currentActivity, "key") {
            @Override
            public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) {
                throw new IllegalStateException("billing service gone");
            }
        };
        assertFalse(app.isPurchased(SKU));
        assertEquals(IssueState.AVALIABLE_TO_PURCHASE, paid.getIssueState());
    }
}
