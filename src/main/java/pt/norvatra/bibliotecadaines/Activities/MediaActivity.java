/*
 * Displays one media item passed in intent extras and picks the gallery, video, web page, single
 * image or text layout from its content type. On creation it also reports a view to the web
 * service. Relative paths are joined to the singleton's base URL. In gallery mode the ViewPager
 * and a horizontal thumbnail strip stay in step through the currentItem field and
 * handleAdapterChanges. For video, onPause saves the playback position and onResume restores it.
 */
package pt.norvatra.bibliotecadaines.Activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.ybq.android.spinkit.SpinKitView;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;

import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.Util.ContentType;
import pt.norvatra.bibliotecadaines.Views.BottomGalleryRecycleAdapter;
import pt.norvatra.bibliotecadaines.Views.GalleryAdapter;
import pt.norvatra.bibliotecadaines.Views.OnItemSelectedListener;
import pt.norvatra.bibliotecadaines.WS.Models.ViewModel;
import pt.norvatra.bibliotecadaines.WS.Models.ViewsResponse;
import pt.norvatra.bibliotecadaines.WS.RetroClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("LongLogTag")
public class MediaActivity extends GlobalNewsstandActivity {

    //region Variables
    ViewPager viewPager;
    RecyclerView recyclerView;
    private VideoView videoView;
    private SpinKitView spin_kit;

    /**
     * Read from the PAGE_TYPE_KEY extra. It decides which view onCreate shows and whether onResume
     * and onPause touch the video.
     */
    private ContentType type = null;
    /**
     * Replaced by the intent's list. Only the first entry is used, except in GALLERY mode, where
     * each entry becomes one page and one thumbnail.
     */
    private ArrayList<String> data = new ArrayList<>();
    private String title;
    private LinearLayoutManager layoutManager;
    private BottomGalleryRecycleAdapter adapter;
    /**
     * Index of the page selected in the ViewPager. The thumbnail strip scrolls back to it each
     * time the strip comes to rest.
     */
    private int currentItem;
    /**
     * Milliseconds into the video, captured in onPause and passed to seekTo in onResume.
     */
    private int videoCurrentPosition;
    private String issueId = null;
    private String itemId = null;
    /**
     * Set by the video error listener so that the completion callback closes the activity. A
     * normal end of playback does not close it.
     */
    private boolean catchError = false;
    //endregion

    //region Override Android Methods
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media);
        //region Init Views
        TextView titleView = findViewById(R.id.titleView);
        videoView = findViewById(R.id.videoView);
        RelativeLayout galleryView = findViewById(R.id.galleryView);
        viewPager = findViewById(R.id.viewPager);
        recyclerView = findViewById(R.id.listView);
        final AdvancedWebView webView = findViewById(R.id.webView);
        spin_kit = findViewById(R.id.spin_kit);
        TextView textView = findViewById(R.id.textView);
        //endregion


        //region Get Extras || Media Info
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.title = extras.getString(NewsstandSingleton.PAGE_TITLE_KEY);
            this.data = extras.getStringArrayList(NewsstandSingleton.PAGE_DATA_KEY);
            // valueOf throws IllegalArgumentException if the string names no ContentType, and
            // NullPointerException if the extra is absent.
            this.type = ContentType.valueOf(extras.getString(NewsstandSingleton.PAGE_TYPE_KEY));
            this.issueId = extras.getString(NewsstandSingleton.ISSUE_KEY);
            this.itemId = extras.getString(NewsstandSingleton.PAGE_ITEM_KEY);
        }

        // A missing or empty title hides the header with GONE, so it takes no layout space.
        if (title != null && !title.isEmpty()) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        //endregion
        //region handle Type of media to display
        switch (this.type) {
            //region ContentType GALLERY
            case GALLERY:
                galleryView.setVisibility(View.VISIBLE);
                viewPager.setAdapter(new GalleryAdapter(this, data));
                // Page changes update currentItem and move the highlight in the thumbnail strip.
                viewPager.setOnPageChangeListener(setOnPageChangeListener());
                viewPager.setCurrentItem(0);

                // Horizontal and not reversed, so thumbnail 0 sits at the left edge.
                layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                // Built from the same data list as the pager, so thumbnail i matches page i. Taps
                // go to the item-selected listener.
                adapter = new BottomGalleryRecycleAdapter(this, data, setOnItemSelectedListener());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                recyclerView.setOnScrollListener(setOnScrollChangeListener());
                recyclerView.getLayoutManager().scrollToPosition(0);
                break;
            //endregion
            //region ContentType VIDEO
            case VIDEO:
                videoView.setVisibility(View.VISIBLE);
                // Only the first entry is played. getUrl leaves it as is when it already looks
                // absolute, otherwise it prefixes the base URL.
                String urlVideo = getUrl(data.get(0));
                Log.i("MediaActivity | VIDEO", "Url: " + urlVideo);
                // Keeps the screen awake while the video plays.
                videoView.setKeepScreenOn(true);
                // Listeners are attached before the path is set and playback starts, so a failure
                // while preparing still reaches them.
                videoView.setOnErrorListener(setOnErrorListener());
                videoView.setOnCompletionListener(setOnCompletionListener());
                videoView.setVideoPath(urlVideo);
                videoView.setMediaController(new MediaController(this));
                videoView.requestFocus();
                videoView.start();
                break;
            //endregion
            //region ContentType URL
            case URL:
                webView.setVisibility(View.VISIBLE);
                String url = getUrl(data.get(0));
                Log.i("MediaActivity | URL", "Url: " + url);
                // The listener shows the loading spinner while a page loads and hides it when the
                // page finishes.
                webView.setListener(this, setAdvancedWebViewListener());
                webView.loadUrl(url);
                webView.requestFocus();
                break;
            //endregion
            //region ContentType IMAGE
            case IMAGE:
                galleryView.setVisibility(View.VISIBLE);
                // A one-entry list lets the same GalleryAdapter show a single image. No thumbnail
                // strip is set up here, so adapter stays null and handleAdapterChanges does
                // nothing.
                ArrayList<String> content = new ArrayList<>();
                content.add(getUrl(data.get(0)));
                Log.i("MediaActivity | IMAGE", "Url: " + content.get(0));
                viewPager.setAdapter(new GalleryAdapter(this, content));
                viewPager.setOnPageChangeListener(setOnPageChangeListener());
                viewPager.setCurrentItem(0);
                break;
            //endregion
            //region ContentType TEXT
            case TEXT:
                textView.setVisibility(View.VISIBLE);
                // The entry is shown as literal text and is not passed through getUrl.
                textView.setText(data.get(0));
                break;
            //endregion
            //region Default
            default:
                // Reached for a ContentType value with no case above. No content view is made
                // visible.
                Log.e("MediaPlayer | onCreate", "Could not display the media content, because the type(" + type + ") is NULL!?!");
                break;
                //endregion
        }
        //endregion

        //region Send View
        String id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        ViewModel model = new ViewModel(id, issueId, itemId);
        // The report is sent asynchronously and its outcome is only logged, so a failure does not
        // affect what is displayed. The identifier comes from the singleton's fixed appMode.
        RetroClient.getApiService().sendView(NewsstandSingleton.getInstance().appMode.getAppWSIdentifier(), model).enqueue(new Callback<ViewsResponse>() {
            @Override
            public void onResponse(Call<ViewsResponse> call, Response<ViewsResponse> response) {
                Log.e("!-- SEND VIEW --!", String.valueOf(response.isSuccessful()));
            }

            @Override
            public void onFailure(Call<ViewsResponse> call, Throwable t) {
                Log.e("!-- SEND VIEW --!", String.valueOf(t.getMessage()));
            }
        });
        //endregion
    }
    //endregion

    //region Reset Gallery

    private void resetGalleryView() {
        // Clears the pager's drawing cache and child page views. The null check covers a call made
        // before onCreate has assigned the pager.
        if (viewPager != null) {
            viewPager.destroyDrawingCache();
            viewPager.removeAllViews();
        }
    }

    //endregion

    //region Handler Activity Android Life-Cycle
    @Override
    protected void onResume() {
        super.onResume();
        // Only VIDEO needs work here: it seeks to the position saved in onPause and then resumes
        // playback.
        switch (type) {
            case VIDEO:
                videoView.seekTo(videoCurrentPosition);
                videoView.resume();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        switch (type) {
            case VIDEO:
                // The position is read before pausing so that resume returns to the same point.
                // For example, pausing at 42000 ms makes onResume seek to 42000.
                videoCurrentPosition = videoView.getCurrentPosition();
                videoView.pause();
                break;
        }
    }
    //endregion

    //region Media Players Listener
    //region MediaPlayer listener handler the end of a media player
    private MediaPlayer.OnCompletionListener setOnCompletionListener() {
        return new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i("MediaActivity | onCompletion", "Completed media player: " + mp);
                // After an error this closes the activity. After a normal end the activity stays
                // open on the finished video.
                if (catchError) {
                    finish();
                }
            }
        };
    }
    //endregion

    //region MediaPlayer listener handler the end of a media player with error
    private MediaPlayer.OnErrorListener setOnErrorListener() {
        return new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.i("MediaActivity | onCompletion", "Error MediaPlayer: " + mp + " | what: " + what + " | extra: " + extra);
                catchError = true;
                // Returning false leaves the error unhandled by this listener, so the player's
                // completion path can still run and find catchError set.
                return false;
            }
        };
    }
    //endregion
    //endregion

    //region Get Url using certain markers
    private String getUrl(String data) {
        String base = NewsstandSingleton.getInstance().baseUrl;
        // Any string that contains "http" or "www" anywhere is treated as absolute. Otherwise the
        // base is prepended with no slash handling, so base B and data img/a.jpg give B followed
        // by img/a.jpg.
        if (!data.contains(NewsstandSingleton.URL_HTTP_PREFIX) && !data.contains(NewsstandSingleton.URL_WWW_PREFIX)) {
            return base + data;
        } else {
            return data;
        }
    }
    //endregion

    //region Set onScroll listener for gallery
    private RecyclerView.OnScrollListener setOnScrollChangeListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a layout of the resting strip brings it back to the current item, so the
                // user's drags and flings and the scroll below itself run undisturbed.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) return;
                // SNAP_TO_START aligns the target thumbnail with the strip's start edge instead of
                // the nearest edge.
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(MediaActivity.this) {
                    @Override
                    protected int getHorizontalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                // Targets the pager's current page, so the strip follows the large image rather
                // than where the user last dragged it.
                smoothScroller.setTargetPosition(currentItem);
                layoutManager.startSmoothScroll(smoothScroller);
            }
        };
    }
    //endregion

    //region Set onPageChange listener for gallery
    private ViewPager.OnPageChangeListener setOnPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("MediaActivity | onPageScrolled", "Position: " + position + " | positionOffset: " + positionOffset + " | positionOffsetPixels: " + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                Log.i("MediaActivity | onPageSelected", "Position: " + position);
                // Stored so that onScrolled can return the strip to this page once it is idle.
                currentItem = position;
                handleAdapterChanges(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i("MediaActivity | onPageScrollStateChanged", "State: " + state);
            }
        };
    }
    //endregion

    //region Set listener for item selected in galley
    private OnItemSelectedListener setOnItemSelectedListener() {
        return new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Moving the pager normally fires onPageSelected. The direct call also moves the
                // highlight when the tapped thumbnail is already the current page.
                viewPager.setCurrentItem(position);
                handleAdapterChanges(position);
            }
        };
    }
    //endregion

    //region Handler to change the item selected in Gallery
    private void handleAdapterChanges(int position) {
        // adapter exists only in GALLERY mode. IMAGE mode shares the page listener but has no
        // strip.
        if (adapter != null) {
            adapter.goToPosition(position);
        }
    }
    //endregion

    //region Handler listener of AdvancedWebView
    private AdvancedWebView.Listener setAdvancedWebViewListener() {
        return new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                Log.i("MediaActivity", "Loading url: " + url + " | favicon: " + favicon);
                spin_kit.setVisibility(View.VISIBLE);
                // Draws the spinner above the web view while loading. Only onPageFinished hides
                // it, because onPageError only logs.
                spin_kit.bringToFront();
            }

            @Override
            public void onPageFinished(String url) {
                Log.i("MediaActivity", "Finished load url: " + url);
                spin_kit.setVisibility(View.GONE);
            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
                Log.i("MediaActivity", "Error error code: " + errorCode + " | description: " + description + " | failing url: " + failingUrl);
            }

            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
                Log.i("MediaActivity", "Download request url: " + url + " | suggested file name: " + suggestedFilename + " | MIME type: " + mimeType + " | content length: " + contentLength + " | content disposition: " + contentDisposition + " | user agent:" + userAgent);
            }

            @Override
            public void onExternalPageRequest(String url) {
                Log.i("MediaActivity", "External request url: " + url);
            }
        };
    }
    //endregion
}
