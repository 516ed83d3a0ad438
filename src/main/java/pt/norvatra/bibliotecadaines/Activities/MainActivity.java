/*
 * Shows the issue grid of the app and sends each tap on an issue into a download, purchase,
 * subscription or reader flow. On every resume, loadIssuesFromWS checks connectivity, registers
 * the callbacks built by setApiListener on ServerRequests and requests the list. A non-empty list
 * gets a new adapter and a new billing helper. When the helper's setup finishes, it queries the
 * inventory, and that query marks each issue readable or purchasable. Download progress, billing
 * results and connection changes come back through anonymous listeners that refresh the adapter,
 * with shared state kept in NewsstandSingleton and the static preference fields.
 */
package pt.norvatra.bibliotecadaines.Activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.firebase.FirebaseApp;

import java.util.List;

import pt.norvatra.bibliotecadaines.Filetasks.DownloadTaskStatusListener;
import pt.norvatra.bibliotecadaines.Filetasks.IssueDownloadTask;
import pt.norvatra.bibliotecadaines.Lazyload.ImageLoader;
import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.PopUps.NetworkDialog;
import pt.norvatra.bibliotecadaines.PopUps.OptionDialog;
import pt.norvatra.bibliotecadaines.PopUps.PurchaseDialog;
import pt.norvatra.bibliotecadaines.PopUps.SubscribeDialog;
import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.Util.AppType;
import pt.norvatra.bibliotecadaines.Util.IabHelper;
import pt.norvatra.bibliotecadaines.Util.IabResult;
import pt.norvatra.bibliotecadaines.Util.Inventory;
import pt.norvatra.bibliotecadaines.Util.IssueState;
import pt.norvatra.bibliotecadaines.Util.OnClearButtonPressed;
import pt.norvatra.bibliotecadaines.Util.OnConnectionStateChanged;
import pt.norvatra.bibliotecadaines.Util.OnPurchaseDialogButtonPressed;
import pt.norvatra.bibliotecadaines.Util.OnSubscribeDialogButtonPressed;
import pt.norvatra.bibliotecadaines.Util.Purchase;
import pt.norvatra.bibliotecadaines.Views.grid.EqualSpacingItemDecoration;
import pt.norvatra.bibliotecadaines.Views.grid.IssueClickedListener;
import pt.norvatra.bibliotecadaines.Views.grid.RecyclerIssuesAdapter;
import pt.norvatra.bibliotecadaines.WS.IssuesStatusListener;
import pt.norvatra.bibliotecadaines.WS.Models.Issue;
import pt.norvatra.bibliotecadaines.WS.Models.IssueContent;
import pt.norvatra.bibliotecadaines.WS.ServerRequests;

/**
 * Lint suppression for the class, because several log tags, such as the density and
 * getDeviceDensity tags, exceed the tag length that lint checks.
 */
@SuppressLint("LongLogTag")
public class MainActivity extends GlobalNewsstandActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Log tag used by the billing callbacks, so purchase and inventory messages can be filtered
     * together.
     */
    public static final String TAG_OBENFICA = "NewsstandPlus";

    /**
     * Product id compared against purchase.getSku() in mPurchaseFinishedListener; a match sets
     * mSubscribedToYear.
     */
    public static final String SKU_YEARLY_SUBSCRIPTION = "pt.iservices.slbmagazine.1year";
    /**
     * Product id launched with the "subs" item type from the subscribe dialog, and compared in
     * mPurchaseFinishedListener to set mSubscribedToMonth.
     */
    public static final String SKU_MONTHLY_SUBSCRIPTION = "pt.iservices.slbmagazine.1month";

    private SpinKitView spinKitView;
    private RecyclerView issuesListView;
    private RecyclerIssuesAdapter issuesAdapter;
    private TextView textView;
    private Dialog networkDialog = null;
    private ProgressDialog pDialog = null;
    private SwipeRefreshLayout swipeRefreshView;
    /**
     * Static, so every instance shares it and each onCreate reassigns it; openIssue writes the
     * selected issue name through prefsEditor.
     */
    public static SharedPreferences prefs;
    /**
     * A single editor taken once in onCreate; openIssue puts a value and commits through it on
     * every tap.
     */
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Kept so mPurchaseFinishedListener can dismiss the open purchase dialog; it is set to null
     * after a successful purchase or a cancel press.
     */
    private PurchaseDialog purchaseDialog;
    /**
     * Kept so mPurchaseFinishedListener and the cancel button can dismiss the open subscribe
     * dialog.
     */
    private SubscribeDialog subscribeDialog;
    // (arbitrary) request code for the purchase flow
    public static final int RC_REQUEST = 10001;

    // Whether the user has an active monthly or yearly subscription
    boolean mSubscribedToMonth = false;
    boolean mSubscribedToYear = false;

    /**
     * Created lazily by showOptionDialog and reused until the clear action sets it back to null.
     */
    private OptionDialog optionDialog;
    /**
     * Passed to each new RecyclerIssuesAdapter, so it must be assigned in onCreate before
     * onReceivedIssues can build an adapter.
     */
    public IssueClickedListener mIssueClickedListener;
    /**
     * Handed to every IssueDownloadTask that openIssue creates, so progress and results reach this
     * activity.
     */
    public DownloadTaskStatusListener mDownloadTaskStatusListener;
    public ImageLoader imageLoader;
    /**
     * Null until the first non-empty list arrives; mGotInventoryListener walks it to set each
     * issue's purchase state.
     */
    private List<Issue> mIssues = null;

    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The base class onCreate runs first, before Firebase initialisation and setContentView.
        super.onCreate(savedInstanceState);

        FirebaseApp.initializeApp(this);

        // Density scale times the 160 dpi baseline; for example, a scale of 2.0 gives 320, which
        // matches DENSITY_XHIGH.
        int densityDpi = (int) (getResources().getDisplayMetrics().density * DisplayMetrics.DENSITY_DEFAULT);
        Log.i("|||||---> DEVICE DENSITY: ", densityDpi + "");

        // The switch only logs a label; values outside the four listed constants, such as 480, log
        // just the number above.
        switch (densityDpi)
        {
            case DisplayMetrics.DENSITY_LOW:
                Log.i("|||||---> DEVICE DENSITY: ", "LDPI");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Log.i("|||||---> DEVICE DENSITY: ", "MDPI");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Log.i("|||||---> DEVICE DENSITY: ", "HDPI");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Log.i("|||||---> DEVICE DENSITY: ", "XHDPI");
                break;
        }

        // Only logs the available height and width in dp; nothing is stored.
        getDeviceDensity(this);
        // Must come before every findViewById below, since those views live in this layout.
        setContentView(R.layout.activity_main);
        // The toolbar becomes the action bar only on API 21 and up; on older devices it stays a
        // plain view inside the collapsing bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
        // Needs the layout set above, because it looks up the app bar and logos and applies
        // per-app colors through setLayoutByApp.
        initCollapsingToolbar();

        // spinner
        spinKitView = (SpinKitView) findViewById(R.id.spin_kit);
        // Pull to refresh calls onRefresh, which re-requests the issue list.
        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshView);
        // Lista que contem as revistas disponíveis
        issuesListView = (RecyclerView) findViewById(R.id.gvIssuesList);
        // Empty-state message; it is shown when the server returns no issues and hidden once a
        // non-empty list arrives.
        textView = (TextView) findViewById(R.id.textView);
        // Listener que permite chamar servidor para fazer refreh manual por parte do utilizador
        swipeRefreshView.setOnRefreshListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            issuesListView.setNestedScrollingEnabled(true);
        // Added once per activity instance, because each call to addItemDecoration stacks another
        // decoration on the list.
        issuesListView.addItemDecoration(new EqualSpacingItemDecoration(8, 0));

        // Registers this instance as the current activity in the shared singleton.
        NewsstandSingleton.getInstance().currentActivity = MainActivity.this;
        // create a private preference
        prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Creating the editor here means openIssue can commit without opening one on each tap.
        prefsEditor = prefs.edit();

        // Listeners crucias!!
        mDownloadTaskStatusListener = setDownloadTaskStatusListener();
        // Both listeners exist before onResume triggers the first request, so adapters and
        // download tasks get non-null callbacks.
        mIssueClickedListener = setIssueClickedListener();

        // The subscribe text, the option text and the logo all share this activity's onClick.
        TextView btnSubscribe = (TextView) findViewById(R.id.btnSubscribe);
        TextView btnOption = (TextView) findViewById(R.id.btnOption);
        ImageView logo = (ImageView) findViewById(R.id.iservicesLogo);

        // One handler serves all three views; onClick tells them apart by identity.
        btnSubscribe.setOnClickListener(this);
        btnOption.setOnClickListener(this);
        logo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Built before the branch but used only by the logo and subscribe cases; the option case
        // ignores it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        // Compares the clicked view by reference with a fresh lookup of each id, so only these
        // exact instances match.
        if (view == findViewById(R.id.iservicesLogo))
        {
            browserIntent.setData(Uri.parse("https://studio.example"));
            startActivity(browserIntent);
        } else if (view == findViewById(R.id.btnSubscribe))
        {
            browserIntent.setData(Uri.parse("http://author.example/"));
            startActivity(browserIntent);
        } else if (findViewById(R.id.btnOption) == view)
            showOptionDialog();
    }

    /**
     * Despite the name, it returns a new listener that forwards every issue tap to openIssue.
     */
    private IssueClickedListener setIssueClickedListener()
    {
        return new IssueClickedListener()
        {
            @Override
            public void onIssueClicked(Issue issue, View view)
            {
                // The tapped view is passed along, but openIssue does not use it.
                openIssue(issue, view);
            }
        };
    }

    /**
     * Returns the callbacks every IssueDownloadTask reports to; each one re-reads the current
     * adapter from the list, because onReceivedIssues may have swapped it.
     */
    private DownloadTaskStatusListener setDownloadTaskStatusListener()
    {
        return new DownloadTaskStatusListener()
        {
            @Override
            public void onDownloadProgressUpdated(final Issue issue, final Integer percentage)
            {
                // Posted with runOnUiThread so the adapter is touched on the UI thread, whatever
                // thread reports the progress.
                MainActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (issuesListView != null)
                        {
                            issuesAdapter = (RecyclerIssuesAdapter) issuesListView.getAdapter();
                            // The percentage is stored on the issue first, so a redraw from
                            // notifyDataSetChanged reflects it too.
                            issue.setDownloadProgress(percentage);
                            // Updates the progress of the visible cell directly, then a full
                            // notify refreshes the rest of the grid.
                            issuesAdapter.updateIssueProgress(issue, percentage, issuesListView);
                            issuesAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onIssueDownloaded(Issue issue)
            {
                // Refreshes the grid so the finished issue redraws in its new state.
                if (issuesListView != null)
                {
                    issuesAdapter = (RecyclerIssuesAdapter) issuesListView.getAdapter();
                    issuesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onIssueError(Issue issue, String error)
            {
                // Also posted to the UI thread before the adapter is notified of the failed issue.
                MainActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (issuesListView != null)
                        {
                            issuesAdapter = (RecyclerIssuesAdapter) issuesListView.getAdapter();
                            issuesAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
    }

    /**
     * Only delegates; nothing here reloads or re-lays out the grid.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on each resume, so returning from the reader or a purchase fetches the list again.
        loadIssuesFromWS();
        // Redraws the existing grid straight away, while the new request is still in flight.
        if (issuesAdapter != null)
            issuesAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The billing helper needs the result for the RC_REQUEST purchase flow to finish it and
        // call mPurchaseFinishedListener.
        super.onActivityResult(requestCode, resultCode, data);
        // Pass on the activity result to the helper for handling
        if (getIabHelper() != null)
            getIabHelper().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // dispose can throw a RuntimeException when the helper never finished setup; it is caught
        // and logged.
        if (getIabHelper() != null)
        {
            try
            {
                getIabHelper().dispose();
            } catch (RuntimeException exp)
            {
                Log.e("Helper", "Helper called onDestroy without being initialized");
            }
            // Clearing the shared helper makes late billing callbacks find null in getIabHelper
            // and return early.
            NewsstandSingleton.getInstance().mHelper = null;
        }
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        // Handles the end of a purchase flow from either dialog: it drops out on a disposed helper
        // or a failure, then records subscriptions, reloads and asks for a restart.
        public void onIabPurchaseFinished(final IabResult result, Purchase purchase)
        {
            Log.e("LIBRARY_PURCHASE", "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (getIabHelper() == null)
            {
                Log.e("mPurchaseFinishedListener", "onIabPurchaseFinishedHelper: return");
                return;
            }

            // Any failure returns here; when the response text contains "Item Already Owned", the
            // purchase dialog is closed first.
            if (result.isFailure())
            {
                if (result.Resposta().contains("Item Already Owned"))
                {
                    Log.i("AVISO", "Já tem esta edição comprada!");
                    if (purchaseDialog != null && purchaseDialog.isShowing())
                        purchaseDialog.dismiss();
                }
                Log.e("mPurchaseFinishedListener", "onIabPurchaseFinishedisFailure: return" + result.Resposta());
                return;
            }
            if (!verifyDeveloperPayload(purchase))
            {
                Log.e("mPurchaseFinishedListener", "onIabPurchaseFinishedverifyDeveloperPayload: return");
                return;
            }

            // On success both dialogs are dismissed if showing, and both references are cleared so
            // later presses create fresh ones.
            if (subscribeDialog != null)
            {
                if (subscribeDialog.isShowing())
                    subscribeDialog.dismiss();
            }
            if (purchaseDialog != null)
                if (purchaseDialog.isShowing())
                    purchaseDialog.dismiss();
            purchaseDialog = null;
            subscribeDialog = null;

            Log.d(TAG_OBENFICA, "Purchase successful.");

            // The two checks are independent, and either subscription sets the shared isSubscribed
            // flag; a plain issue purchase sets neither.
            if (purchase.getSku().equals(SKU_MONTHLY_SUBSCRIPTION))
            {
                Log.d(TAG_OBENFICA, "Monthly subscription purchased.");
                mSubscribedToMonth = true;
            }
            if (purchase.getSku().equals(SKU_YEARLY_SUBSCRIPTION))
            {
                Log.d(TAG_OBENFICA, "Yearly subscription purchased.");
                mSubscribedToYear = true;
            }
            if (mSubscribedToMonth || mSubscribedToYear)
                NewsstandSingleton.getInstance().isSubscribed = true;

            // Reloads the list, then shows a dialog that cannot be cancelled and leads to a
            // scheduled restart.
            loadIssuesFromWS();
            showRestartDialog();
        }
    };

    boolean verifyDeveloperPayload(Purchase p)
    {
        return true;
    }

    /**
     * Returns whatever the singleton holds: onReceivedIssues sets it and onDestroy clears it, so
     * callers check for null first.
     */
    public IabHelper getIabHelper()
    {
        return NewsstandSingleton.getInstance().mHelper;
    }

    /**
     * When online, the API listener is registered before the request so the reply has a target;
     * when offline, the network dialog is shown instead.
     */
    private void loadIssuesFromWS()
    {
        if (isOnline())
        {
            // A static field on ServerRequests, so whichever caller set it last receives the
            // replies.
            ServerRequests.issuesStatusListener = setApiListener();
            ServerRequests.getIssuesList();
        } else
            onConnectionStateChanged().onConnectionChanged(false);
    }

    /**
     * Builds the callbacks for the list, content and loading-view replies of ServerRequests.
     */
    private IssuesStatusListener setApiListener()
    {
        return new IssuesStatusListener()
        {
            @Override
            public void onReceivedIssues(List<Issue> issues)
            {
                Log.i("MainActivity", "Got Issues list!");

                // check for null or empty
                if (issuesListView != null)
                    if (issues != null && !issues.isEmpty())
                    {
                        // A usable list stops the refresh spinner and hides the empty-state
                        // message.
                        swipeRefreshView.setRefreshing(false);
                        textView.setVisibility(View.GONE);

                        // The list is published to the singleton before the new adapter is created
                        // and attached.
                        NewsstandSingleton.getInstance().issues = issues;
                        issuesAdapter = new RecyclerIssuesAdapter(MainActivity.this, mIssueClickedListener);
                        issuesListView.setAdapter(issuesAdapter);
                        // Keeps the list for mGotInventoryListener, which sets purchase states on
                        // these same objects.
                        mIssues = issues;

                        // A new billing helper is built for every non-empty list, keyed by the
                        // current app mode's signature key.
                        NewsstandSingleton.getInstance().mHelper = new IabHelper(getBaseContext(), NewsstandSingleton.getInstance().appMode.getGooglePlaySignatureKey());
                        NewsstandSingleton.getInstance().mHelper.enableDebugLogging(false);
                        // Setup is asynchronous; only on success, and with the helper still
                        // present, does it query the inventory.
                        NewsstandSingleton.getInstance().mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
                        {
                            public void onIabSetupFinished(IabResult result)
                            {

                                // On failure it only logs, so issue states stay as the server sent
                                // them.
                                if (!result.isSuccess())
                                {
                                    // Oh noes, there was a problem.
                                    Log.e("teste", "Problem setting up in-app billing: " + result);
                                    return;
                                }

                                // Have we been disposed of in the meantime? If so, quit.
                                if (getIabHelper() == null)
                                    return;

                                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                                Log.d("teste", "Setup successful. Querying inventory.");
                                try
                                {
                                    // Exceptions from the inventory query are caught, so a failed
                                    // query leaves the grid unchanged instead of crashing.
                                    getIabHelper().queryInventoryAsync(mGotInventoryListener);
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                    Log.e("ERRO", "Não foi possivel obter as compras do inventário!");
                                }
                            }
                        });
                    } else
                    {
                        // A null or empty list shows the empty-state message; the previous
                        // adapter, if any, stays attached.
                        textView.setText("Não há entradas de momento disponíveis para visualizar.");
                        textView.setVisibility(View.VISIBLE);
                    }
            }

            @Override
            public void onReceivedIssuedContent(final Integer issueId, List<IssueContent> contents)
            {
                Log.i("MainActivity", "Got Videos and Photos list!");

                // save it!
                NewsstandSingleton.getInstance().contents = contents;

                // get issue and start it
                Issue issue = null;
                // Matches by parsing each string id, so an id of "12" matches issueId 12; a
                // non-numeric id throws NumberFormatException, and a null issueId fails on
                // unboxing.
                for (Issue i : NewsstandSingleton.getInstance().issues)
                    if (i != null && Integer.parseInt(i.getId()) == issueId)
                    {
                        issue = i;
                        break;
                    }
                // When no issue matches, the content is stored but no reader opens.
                if (issue != null)
                    startReader(issue);
            }

            @Override
            public void onDisplayLoadingView(Boolean activeLoadingView)
            {
                // True hides the grid and shows the spinner on top; false reverses this.
                if (activeLoadingView)
                {
                    //noinspection ConstantConditions
                    issuesListView.setVisibility(View.GONE);
                    spinKitView.bringToFront();
                    spinKitView.setVisibility(View.VISIBLE);
                } else
                {
                    // show grid-view
                    issuesListView.bringToFront();
                    //noinspection ConstantConditions
                    issuesListView.setVisibility(View.VISIBLE);
                    //noinspection ConstantConditions
                    spinKitView.setVisibility(View.GONE);
                    // Ends a pull to refresh however the request ended: issues, none or an error.
                    swipeRefreshView.setRefreshing(false);
                }
            }
        };
    }

    /**
     * Each call returns a new listener; the NetworkDialog gets its own instance so it can report
     * when the connection returns.
     */
    private OnConnectionStateChanged onConnectionStateChanged()
    {
        return new OnConnectionStateChanged()
        {
            @Override
            public void onConnectionChanged(Boolean isConnected)
            {
                // A reconnect closes and forgets the dialog and then reloads; a disconnect shows
                // the one dialog, created once and reused, without allowing cancel.
                if (isConnected)
                {
                    // hide message
                    if (networkDialog != null)
                        networkDialog.dismiss();
                    networkDialog = null;

                    loadIssuesFromWS();
                } else
                {
                    // Show message:
                    if (networkDialog == null)
                        networkDialog = new NetworkDialog(MainActivity.this, onConnectionStateChanged());

                    networkDialog.setCancelable(false);
                    networkDialog.show();
                }
            }
        };
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        // Sets each non-null issue to readable when the inventory holds its purchase id, and to
        // purchasable otherwise.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            Log.d(TAG_OBENFICA, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (getIabHelper() == null)
                return;

            // Is it a failure?
            if (result.isFailure())
                return;

            Log.d(TAG_OBENFICA, "Query inventory was successful.");

            // mIssues and issuesAdapter are assigned together in onReceivedIssues, so the notify
            // below has an adapter whenever this branch runs.
            if (mIssues != null)
            {
                for (Issue issue : mIssues)
                    if (issue == null)
                        continue;
                    else if (inventory.hasPurchase(issue.getAndroidPurchaseId()))
                        issue.setIssueState(IssueState.AVAILABLE_TO_READ);
                    else
                        issue.setIssueState(IssueState.AVALIABLE_TO_PURCHASE);

                issuesAdapter.notifyDataSetChanged();
            }
        }
    };

    private void updateIssues(List<Issue> mIssues)
    {

    }

    /**
     * Sets up the collapsing app bar: it starts expanded, applies the per-app logos and colors,
     * and cross-fades the two logos as the bar scrolls.
     */
    private void initCollapsingToolbar()
    {
        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("");

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);

        final Toolbar toolBar = (Toolbar) findViewById(R.id.main_toolbar);
        final ImageView expandedLogo = (ImageView) findViewById(R.id.iv_expandedLogo);
        final ImageView collapsedLogo = (ImageView) findViewById(R.id.iv_collapsedLogo);

        setLayoutByApp();

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            boolean isShow = false;
            // A value of -1 means the range has not been measured; it is read on the first offset
            // callback, once the bar has been laid out.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                collapsingToolbar.setTitleEnabled(false);
                if (scrollRange == -1)
                    scrollRange = appBarLayout.getTotalScrollRange();
                // verticalOffset runs from 0 when the bar is expanded to minus the range when it
                // is collapsed; with a range of 200, an offset of -200 counts as fully collapsed.
                if (scrollRange + verticalOffset == 0)
                {
                    isShow = true;
                    collapsedLogo.setAlpha(1f);
                } else if (isShow)
                {
                    // On the first callback after leaving the collapsed state, the expanded logo
                    // snaps to full opacity, and the cross-fade resumes on the next callback.
                    toolBar.setLogo(null);
                    isShow = false;
                    expandedLogo.setAlpha(1f);
                } else
                {
                    // cross-fade the logos according to how far the bar is collapsed
                    expandedLogo.setAlpha((float) (-1 * scrollRange - verticalOffset) / (-1 * scrollRange));
                    collapsedLogo.setAlpha((float) verticalOffset / (-1 * scrollRange));
                }
            }
        });
    }

    /**
     * Shown after a successful purchase; its only button schedules a relaunch of SplashActivity
     * and finishes this activity.
     */
    private void showRestartDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set the AlertDialog Title
        builder.setTitle(getString(R.string.app_name));
        // Set the AlertDialog Icon
        builder.setIcon(getResources().getDrawable(R.mipmap.ic_launcher_oldmi));
        // Set the AlertDialog Message
        builder.setMessage("Compra efectuada com sucesso.\nPor favor reinicie a aplicação.");
        builder.setCancelable(false);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                // schedule a relaunch of the splash screen and close this activity
                Intent mStartActivity = new Intent(MainActivity.this, SplashActivity.class);
                // A fixed request code; FLAG_CANCEL_CURRENT replaces any earlier pending intent
                // with the same code.
                int mPendingIntentId = 123456;
                PendingIntent mPendingIntent = PendingIntent.getActivity(MainActivity.this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // The alarm fires 100 ms after the press on wall-clock time; if AlarmManager is
                // unavailable, the activity still finishes with no relaunch.
                if (mgr != null)
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                finish();
            }
        });

        // Create the AlertDialog
        builder.show();
    }

    /**
     * Also counts a network that is still connecting; openIssue uses the stricter
     * isNetworkAvailable.
     */
    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null)
            netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Saves the issue name to preferences, settles the issue state from local files and
     * subscription flags, then acts on that state.
     */
    private void openIssue(Issue issue, View view)
    {
        String jornalSelected = issue.getName();
        prefsEditor.putString("jornalSelecionado", jornalSelected);
        prefsEditor.commit();

        IssueDownloadTask issueDownloadTask = new IssueDownloadTask(this, mDownloadTaskStatusListener);
        // The local file name is the last path segment, so "a/b/issue.pdf" gives "issue.pdf"; a
        // path with no slash is used whole.
        final String[] split = issue.getPages().split("/");
        final String s = split[split.length - 1];

        // A positive result from checkFile makes the issue readable, whatever state the server or
        // inventory gave it.
        int result2 = NewsstandSingleton.getInstance().getNewsstandFileUtils().checkFile(s, issue);

        if (result2 > 0)
            issue.setIssueState(IssueState.AVAILABLE_TO_READ);
        else
        {
            // if issue is not available to purchase
            if (issue.getIssueState() != IssueState.AVALIABLE_TO_PURCHASE)
            {
                // check if user is subscribed
                if (mSubscribedToMonth || mSubscribedToYear)
                    // if the issue can be downloaded
                    if (issue.getIssueState() == IssueState.NEEDS_SUBSCRIPTION)
                        // set it
                        issue.setIssueState(IssueState.DOWNLOADABLE);
            }
        }

        switch (issue.getIssueState())
        {
            // An issue already downloading ignores further taps.
            case DOWNLOADING:
                break;
            case NEEDS_SUBSCRIPTION:
                // A "free" issue downloads even in the subscription state; any other type opens
                // the subscribe dialog.
                if (issue.getType().equals("free"))
                    issueDownloadTask.execute(issue);
                else
                    showSubscribeBox(issue);

                break;
            case AVAILABLE_TO_READ:
                //Faz pedido de conteúdo da revista ao servidor
                if (isNetworkAvailable())
                    ServerRequests.getContentList(Integer.parseInt(issue.getId()));
                else
                    startReader(issue);

                break;
            case AVALIABLE_TO_PURCHASE:
                showPurchaseBox(issue);
                break;
            case DOWNLOADABLE:
                // The state is set to DOWNLOADING before the task starts, so a second tap lands in
                // the DOWNLOADING case and does nothing.
                issue.setIssueState(IssueState.DOWNLOADING);
                issueDownloadTask.execute(issue);
                break;
            case INCOMPLETE_DOWNLOAD:
                // An incomplete download is restarted with the same task type and no state change.
                issueDownloadTask.execute(issue);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is stored so mPurchaseFinishedListener can dismiss it after the billing flow.
     */
    private void showPurchaseBox(Issue issue)
    {
        purchaseDialog = new PurchaseDialog(this, onPurchaseDialogButtonPressed(), issue);
        purchaseDialog.show();
    }

    /**
     * Unlike isOnline, it requires a network that is actually connected.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null)
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The dialog is stored so the cancel button or a successful purchase can dismiss it.
     */
    private void showSubscribeBox(Issue issue)
    {
        subscribeDialog = new SubscribeDialog(this, onSubscribeDialogButtonPressed(), issue);
        subscribeDialog.show();
    }

    /**
     * Reuses the existing option dialog until the clear action discards it.
     */
    private void showOptionDialog()
    {
        if (this.optionDialog == null)
            this.optionDialog = new OptionDialog(this, onClearButtonPressed());
        this.optionDialog.show();
    }

    /**
     * Clears Glide's memory cache, deletes the stored issues and rescans for existing files, then
     * redraws a non-empty grid and discards the option dialog.
     */
    private OnClearButtonPressed onClearButtonPressed()
    {
        return new OnClearButtonPressed()
        {
            @Override
            public void onClearPressed()
            {
                Glide.get(MainActivity.this).clearMemory();

                NewsstandSingleton.getInstance().getNewsstandFileUtils().clearAllIssues();
                NewsstandSingleton.getInstance().getNewsstandFileUtils().lookForExistingIssues();

                if (issuesListView != null)
                {
                    issuesAdapter = (RecyclerIssuesAdapter) issuesListView.getAdapter();
                    if (issuesAdapter != null)
                        if (issuesAdapter.getItemCount() > 0)
                            issuesAdapter.notifyDataSetChanged();
                }

                if (optionDialog != null)
                    optionDialog.dismiss();
                optionDialog = null;

            }
        };
    }

    /**
     * Button 1 launches the monthly subscription with the "subs" item type and an empty payload,
     * and button 3 closes the dialog; other values do nothing.
     */
    private OnSubscribeDialogButtonPressed onSubscribeDialogButtonPressed()
    {
        return new OnSubscribeDialogButtonPressed()
        {
            @Override
            public void onSubscribeDialogButtonPressed(int button)
            {
                switch (button)
                {
                    // monthly subscription
                    case 1:
                        // Returns without feedback when the billing helper reports that
                        // subscriptions are unsupported.
                        if (!getIabHelper().subscriptionsSupported())
                        {
                            Log.d("teste", "not supported!");
                            return;
                        }
                        // launchPurchaseFlow can throw IllegalStateException; the user then sees
                        // the subscribe error toast instead of a crash.
                        try
                        {
                            getIabHelper().launchPurchaseFlow(MainActivity.this, SKU_MONTHLY_SUBSCRIPTION, "subs", RC_REQUEST, mPurchaseFinishedListener, "");
                        } catch (IllegalStateException e)
                        {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, getString(R.string.subscribe_dialog_error), Toast.LENGTH_LONG).show();
                        }
                        break;
                    // cancel
                    case 3:
                        if (subscribeDialog != null)
                            subscribeDialog.dismiss();
                        subscribeDialog = null;
                        break;
                }
            }
        };
    }

    /**
     * Button 1 buys the issue's own purchase id with the "inapp" item type, and button 3 closes
     * the dialog; other values do nothing.
     */
    private OnPurchaseDialogButtonPressed onPurchaseDialogButtonPressed()
    {
        return new OnPurchaseDialogButtonPressed()
        {
            @Override
            public void onPurchaseDialogButtonPressed(Issue issue, int buttonPressed)
            {
                switch (buttonPressed)
                {
                    // buy
                    case 1:
                        // The purchase of a single issue is gated on the same subscription support
                        // check as the subscribe dialog.
                        if (!getIabHelper().subscriptionsSupported())
                        {
                            Log.d("teste", "not supported!");
                            return;
                        }
                        String purchaseId = issue.getAndroidPurchaseId();
                        try
                        {
                            getIabHelper().launchPurchaseFlow(MainActivity.this, purchaseId, "inapp", RC_REQUEST, mPurchaseFinishedListener, "");
                        } catch (IllegalStateException e)
                        {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, getString(R.string.subscribe_dialog_error), Toast.LENGTH_LONG).show();
                        }
                        break;
                    // cancel
                    case 3:
                        if (purchaseDialog != null)
                            purchaseDialog.dismiss();
                        purchaseDialog = null;
                        break;
                }
            }
        };
    }

    /**
     * The issue travels to ReaderActivity as an intent extra under ISSUE_KEY.
     */
    private void startReader(Issue issue)
    {
        Intent intent = new Intent(MainActivity.this, ReaderActivity.class);
        intent.putExtra(NewsstandSingleton.ISSUE_KEY, issue);
        startActivity(intent);
    }

    /**
     * Despite the name, it only logs the screen height and width in dp.
     */
    private void getDeviceDensity(Context context)
    {
        Configuration configuration = context.getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp; //The current width of the available screen space, in dp units, corresponding to screen width resource qualifier.
        int screenHeightDp = configuration.screenHeightDp; //The current height of the available screen space, in dp units, corresponding to screen height resource qualifier.

        Log.i("MainActivity | getDeviceDensity", screenHeightDp + " | " + screenWidthDp);
    }

    /**
     * Unlike loadIssuesFromWS, it neither checks connectivity nor registers a listener, so replies
     * go to the listener registered by the last loadIssuesFromWS call.
     */
    @Override
    public void onRefresh()
    {
        ServerRequests.getIssuesList();
    }

    /**
     * Loads the header logos and colors the background and footer for the current app mode; a mode
     * outside the two cases keeps the layout's defaults.
     */
    private void setLayoutByApp()
    {
        AppType appType = NewsstandSingleton.getInstance().appMode;
        ImageView expandedLogo = (ImageView) findViewById(R.id.iv_expandedLogo);
        ImageView collapsedLogo = (ImageView) findViewById(R.id.iv_collapsedLogo);
        RelativeLayout rlBackground = (RelativeLayout) findViewById(R.id.rlBackground);
        RelativeLayout rlFooter = (RelativeLayout) findViewById(R.id.llFooterContainer);

        switch (appType)
        {
            case JORNAL_O_BENFICA:
                RequestOptions requestOptions = new RequestOptions();
                Glide
                        .with(this)
                        .load(R.drawable.img_splash_logo)
                        .apply(requestOptions)
                        .into(expandedLogo);
                Glide
                        .with(this)
                        .load(R.drawable.img_splash_logo)
                        .apply(requestOptions)
                        .into(collapsedLogo);
                // The color-component path runs only on API 26 and up; older devices read the same
                // role from color resources.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    rlBackground.setBackgroundColor(Color.rgb(
                            appType.mainColor().red(),
                            appType.mainColor().green(),
                            appType.mainColor().blue()));

                    rlFooter.setBackgroundColor(Color.rgb(
                            appType.mainColor().red(),
                            appType.mainColor().green(),
                            appType.mainColor().blue()));
                } else
                {
                    rlBackground.setBackgroundColor(getResources().getColor(R.color.colorRedA));
                    rlFooter.setBackgroundColor(getResources().getColor(R.color.colorRedA));
                }
                break;
            // This mode uses one horizontal header image for both logos, the light color for the
            // background and the alternative color for the footer.
            case OS_LIVROS_DA_MARIA_INES:
                requestOptions = new RequestOptions();
                Glide
                        .with(this)
                        .load(R.drawable.oldmi_img_header_horizontal)
                        .apply(requestOptions)
                        .into(expandedLogo);
                Glide
                        .with(this)
                        .load(R.drawable.oldmi_img_header_horizontal)
                        .apply(requestOptions)
                        .into(collapsedLogo);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    rlBackground.setBackgroundColor(Color.rgb(
                            appType.lightColor().red(),
                            appType.lightColor().green(),
                            appType.lightColor().blue()));

                    rlFooter.setBackgroundColor(Color.rgb(
                            appType.alternativeColor().red(),
                            appType.alternativeColor().green(),
                            appType.alternativeColor().blue()));
                } else
                {
                    rlBackground.setBackgroundColor(getResources().getColor(R.color.colorLight));
                    rlFooter.setBackgroundColor(getResources().getColor(R.color.colorAlternative));
                }
                break;
        }
    }

}
