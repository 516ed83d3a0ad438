/*
 * Shows a downloaded issue as a swipeable pager of page images, with tappable media buttons laid
 * over each visible page and a bottom seek bar with a page counter. onCreate takes the Issue from
 * the launching Intent and flattens the singleton's content groups into mediaContentList. Each
 * page change removes the previous buttons and builds new MediaItem views for the page, or for the
 * page and the one after it in landscape. Those views are added to the reader layout and published
 * through ImageViewTouch's static list. Two page-change listeners run together: this class
 * rebuilds and fades buttons, while the anonymous one moves the seek bar and pairs pages outside
 * portrait. A tapped button opens MediaActivity with the element's title, type and paths.
 */
package pt.norvatra.bibliotecadaines.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pt.norvatra.bibliotecadaines.Activities.model.MediaContent;
import pt.norvatra.bibliotecadaines.Activities.model.MediaElement;
import pt.norvatra.bibliotecadaines.Activities.model.MediaItem;
import pt.norvatra.bibliotecadaines.Imagezoom.ImageViewTouch;
import pt.norvatra.bibliotecadaines.Imagezoom.ImageViewTouchViewPager;
import pt.norvatra.bibliotecadaines.MainApplication;
import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.Util.AppType;
import pt.norvatra.bibliotecadaines.Util.ContentType;
import pt.norvatra.bibliotecadaines.Util.IssueTouchListener;
import pt.norvatra.bibliotecadaines.Util.db.IssueInfo;
import pt.norvatra.bibliotecadaines.Views.FullPictureAdapter;
import pt.norvatra.bibliotecadaines.WS.Models.Content;
import pt.norvatra.bibliotecadaines.WS.Models.Issue;
import pt.norvatra.bibliotecadaines.WS.Models.IssueContent;
import pt.norvatra.bibliotecadaines.WS.Models.ViewModel;
import pt.norvatra.bibliotecadaines.WS.Models.ViewsResponse;
import pt.norvatra.bibliotecadaines.WS.RetroClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("LongLogTag")
public class ReaderActivity extends GlobalNewsstandActivity
        implements ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener, GestureDetector.OnGestureListener {
    /**
     * Bundle key for the last selected pager position; written in onSaveInstanceState and read
     * back in onCreate.
     */
    private final static String PAGE_KEY = "pageSelected";
    private Button btnBack;
    private ImageViewTouch imageView;
    private FullPictureAdapter adapter;
    /**
     * pageSelected is the pager position whose buttons are on screen. nextCurrentItem is the
     * target the landscape pairing logic last chose, and the pairing logic compares new positions
     * against it.
     */
    private int pageSelected = 0, lastPage = 0, nextCurrentItem = 0;
    int hideSeekBar = 0;

    /**
     * Last ViewPager scroll state from onPageScrollStateChanged; onPageScrolled fades buttons only
     * while this is SCROLL_STATE_DRAGGING.
     */
    private int pageScrollState;
    /**
     * Every media item of the issue, one per Content, each tagged with the page it belongs to;
     * stays null when the singleton has no contents.
     */
    private List<MediaContent> mediaContentList;
    /**
     * Buttons currently attached for the visible page or pages. The same list object is shared
     * with ImageViewTouch.pageMediaElements, so clearing it empties both.
     */
    private List<MediaElement> pageMediaElements;
    private RelativeLayout layout;
    Issue issue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pageSelected = savedInstanceState.getInt(PAGE_KEY);
            Log.d("teste", "onCreate - State not null!");
        }
        setContentView(R.layout.activity_reader);

        gestureScanner = new GestureDetector(this);



        /// Get Issue
        if (getIntent() != null && getIntent().hasExtra(NewsstandSingleton.ISSUE_KEY)) {
            // Every later step reads this issue's id, name and page count, so the whole setup
            // stays inside this branch.
            issue = getIntent().getParcelableExtra(NewsstandSingleton.ISSUE_KEY);

            IssueInfo dbIssue = new IssueInfo(issue.getId(), String.valueOf(issue.getViews()));

            layout = findViewById(R.id.readerLayout);

            /// Zoom
            viewPager = findViewById(R.id.pager);

            //// SeekBar
            mSeekBar = findViewById(R.id.seekBar);
            mPageIndicator = findViewById(R.id.tv_pageIndicator);
            mLLSeekBar = findViewById(R.id.ll_seekBar);

            // This registers the activity's own onPageSelected, onPageScrolled and
            // onPageScrollStateChanged. ViewPager still calls it alongside the listener added
            // further down, so both react to every page change.
            viewPager.setOnPageChangeListener(this);

            btnBack = findViewById(R.id.btn_back);


            // If the seek bar starts out visible, it is hidden two seconds after the screen opens.
            if (mLLSeekBar.getVisibility() == View.VISIBLE) {
                mLLSeekBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLLSeekBar.setVisibility(View.INVISIBLE);
                    }
                }, 2000);
            }

            // The listener only logs where the bottom touch happened.
            mIssueTouchListener = new IssueTouchListener() {
                @Override
                public void onBottomTouch(float x, float y) {
                    Log.e("onBottomTouch", "onBottomTouch: x:" + x + " y:" + y);
                }
            };

            // Raw touches on the reader layout go to the gesture detector, whose callbacks are
            // implemented at the end of this class.
            findViewById(R.id.readerLayout).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureScanner.onTouchEvent(event);
                }
            });

            // This must run before onPageSelected(0) below, because button creation reads
            // mediaContentList and does nothing while it is null or empty.
            getMediaContents();

            adapter = new FullPictureAdapter(this, issue.getName(), this);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            // The pager starts on item 0 without calling onPageSelected, so the first page's
            // buttons are built here.
            onPageSelected(0);
            //PAGE INDICATOR
            mPageIndicator.setText("1 / " + issue.getnumberPages());
            // getnumberPages returns text, so it is parsed for the bar's maximum; text that is not
            // a number makes parseInt throw NumberFormatException and onCreate fails. The progress
            // value is used as a page number from 1 up to this maximum.
            mSeekBar.setMax(Integer.parseInt(issue.getnumberPages()));
            mSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            mSeekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    // Keeps the seek bar and page counter in step with the pager. In landscape the
                    // counter shows the right-hand page of the pair. For example, at position 0
                    // landscape shows "2 / N" and portrait shows "1 / N".
                    Log.e("onPageScrolled", "onPageScrolled: v " + (i % 2));
                    switch (getResources().getConfiguration().orientation) {
                        case Configuration.ORIENTATION_LANDSCAPE:
                            mSeekBar.setProgress(i + 2);
                            mPageIndicator.setText((i + 2) + " / " + issue.getnumberPages());
                            break;
                        case Configuration.ORIENTATION_PORTRAIT:
                            mSeekBar.setProgress(i + 1);
                            mPageIndicator.setText((i + 1) + " / " + issue.getnumberPages());
                            break;
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    Log.e("onPageSelected", "onPageSelected: " + position);
                    // Outside portrait, pages are shown in pairs: skip odd positions in the scroll direction
                    if (MainApplication.getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        if (position < nextCurrentItem) {
                            nextCurrentItem = position - 1;
                            if (position % 2 == 1) {
                                viewPager.setCurrentItem(nextCurrentItem, true);
                            }
                        } else {
                            nextCurrentItem = position + 1;
                            if (position % 2 == 1) {
                                viewPager.setCurrentItem(nextCurrentItem, true);
                            }
                        }
                        lastPage = nextCurrentItem;
                    } else
                        lastPage = position;

                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    Log.e("onPageScrollStateChanged", "onPageScrollStateChanged: " + i);
                }
            });

            mSeekBar.setOnSeekBarChangeListener(this);

            /// Set bottom bar colour by App
            setLayoutByApp();

            // The device's ANDROID_ID and the issue id form the ViewModel. sendView posts it with
            // the app mode's web-service identifier.
            String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            ViewModel viewModel = new ViewModel(deviceID, issue.getId(), null);

            Call<ViewsResponse> response = RetroClient.getApiService().sendView(NewsstandSingleton.getInstance().appMode.getAppWSIdentifier(), viewModel);

            // The call runs in the background and its outcome is only logged. Reading continues
            // whether it succeeds or fails.
            response.enqueue(new Callback<ViewsResponse>() {
                @Override
                public void onResponse(Call<ViewsResponse> call, Response<ViewsResponse> response) {
                    Log.e("!-- SEND VIEW --!", String.valueOf(response.isSuccessful()));
                }

                @Override
                public void onFailure(Call<ViewsResponse> call, Throwable t) {
                    Log.e("!-- SEND VIEW --!", String.valueOf(t.getMessage()));
                }
            });

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


        } else {
            // Without the issue extra nothing is set up; the screen shows an error toast and
            // closes at once.
            Toast.makeText(this, "Erro ao carregar a edição!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Flattens NewsstandSingleton.contents into mediaContentList, giving each Content its group's
     * type. Groups with null data are skipped. The list is created only once at least one group
     * exists, so it stays null when contents is null or empty. It appends and never resets, so it
     * is meant to run once per activity.
     */
    private void getMediaContents() {
        List<IssueContent> issueContents = NewsstandSingleton.getInstance().contents;

        if (issueContents != null && !issueContents.isEmpty()) {
            for (IssueContent issueContent : issueContents) {
                if (mediaContentList == null) mediaContentList = new ArrayList<>();

                List<Content> contents = issueContent.getData();
                if (contents == null) continue;
                for (Content content : contents) {
                    MediaContent mediaContent = new MediaContent(
                            issueContent.getType(), content.getId(), content.getPageId(), content.getTitle(),
                            content.getPath(), content.getPosX(), content.getPosY(), content.getPaths());
                    mediaContentList.add(mediaContent);
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        Log.i("SCREEN: ", String.valueOf(position));

        Log.i("PAGER WIDTH: ", String.valueOf(viewPager.getWidth()));

        Log.i("PAGER HEIGHT: ", String.valueOf(viewPager.getHeight()));

        int pageId = position + 1;

        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mediaContentList != null && !mediaContentList.isEmpty()) {
                    // The old buttons must be detached and the list cleared first; otherwise the
                    // new page's buttons would stack on top of the previous page's.
                    removeAllMediaElementsFromScreen();
                    getMediaContentButtons(pageId, 0);
                    getMediaContentButtons(pageId, 1);
                    showMediaElementButton();
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (mediaContentList != null && !mediaContentList.isEmpty()) {
                    removeAllMediaElementsFromScreen();
                    getMediaContentButtons(pageId, 0);
                    showMediaElementButton();
                }
                break;
        }

        pageSelected = position;
    }

    /**
     * Scans every media content item and turns the ones whose page id equals pageId + offset into
     * buttons. Offset 0 marks the primary (left or only) page, and offset 1 is the right-hand page
     * in landscape.
     */
    private void getMediaContentButtons(int pageId, int offset) {
        for (MediaContent mediaContent : mediaContentList) {
            int pageContentId = mediaContent.getPageId();

            if (pageContentId == pageId + offset) {
                createItemList(mediaContent, offset == 0);
            }
        }
    }

    private void createItemList(MediaContent mediaContent, boolean isPrimary) {
        // When the type is null, no element is added for the content.
        MediaElement mediaElement = null;
        if (mediaContent.getType() != null) {
            mediaElement = new MediaItem(this, mediaContent, isPrimary);
        } else {
            Log.e("ReaderActivity | createItemList", "Media content(" + mediaContent + ") type(" + mediaContent.getType() + ") is NULL?!?");
        }

        // The list is created even when no element is added, so later code can clear and iterate
        // it without a null check.
        if (pageMediaElements == null) pageMediaElements = new ArrayList<>();
        if (mediaElement != null) pageMediaElements.add(mediaElement);
    }

    /**
     * Drag-direction state kept across onPageScrolled calls. Float.MIN_VALUE is the smallest
     * positive float, so the first larger offset counts as moving right. All three are reset once
     * the pager stops being dragged.
     */
    float oldScrollPosition = Float.MIN_VALUE;
    boolean didMoveToTheLeft = false;
    boolean didMoveToTheRight = false;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageMediaElements != null && !pageMediaElements.isEmpty()) {
            for (int i = 0; i < pageMediaElements.size(); i++) {
                MediaElement mediaElement = pageMediaElements.get(i);
                View mediaView = mediaElement.getMediaView();

                if (mediaView != null) {
                    if (pageScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                        if (oldScrollPosition < positionOffset) {
                            didMoveToTheRight = true;
                            oldScrollPosition = positionOffset;
                        } else if (oldScrollPosition > positionOffset) {
                            didMoveToTheLeft = true;
                            oldScrollPosition = positionOffset;
                        }
                        float f = 0;
                        if (positionOffset < 0.4F) {
                            f = 1 - 2 * positionOffset;
                        } else if (positionOffset > 0.6F) {
                            f = 2 * positionOffset - 1;
                        } else if (!didMoveToTheLeft || !didMoveToTheRight) {
                            mediaView.setVisibility(View.GONE);
                        }

                        mediaView.setAlpha(f);
                    } else {
                        oldScrollPosition = Float.MIN_VALUE;
                        didMoveToTheRight = false;
                        didMoveToTheLeft = false;
                        mediaView.setAlpha(1);
                        if (pageSelected == position && positionOffset == 0) {
                            mediaView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        pageScrollState = state;
    }

    /**
     * Publishes the current list to ImageViewTouch's static field, then adds each element's view
     * to the reader layout. Each view is sized and placed by the element's width, height and final
     * x/y, used as left and top margins. Those float values are truncated to whole pixels by the
     * int casts.
     */
    private void showMediaElementButton() {
        ImageViewTouch.pageMediaElements = pageMediaElements;
        if (pageMediaElements != null) {
            for (int i = 0; i < pageMediaElements.size(); i++) {
                final MediaElement mediaElement = pageMediaElements.get(i);

                View mediaView = mediaElement.getMediaView();
                layout.addView(mediaView);

                mediaView.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                buttonLayoutParams.width = (int) mediaElement.getWidth();

                buttonLayoutParams.height = (int) mediaElement.getHeight();


                buttonLayoutParams.leftMargin = (int) mediaElement.getFinalPosX();
                buttonLayoutParams.topMargin = (int) mediaElement.getFinalPosY();

                mediaView.setLayoutParams(buttonLayoutParams);

                // A click gathers what MediaActivity needs. Image, video, URL and text send their
                // single path, while a gallery sends its whole path list. Nothing opens when the
                // type is null or there is no data to send.
                mediaView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ContentType type = mediaElement.getElementType();
                        String title = mediaElement.getMediaObject().getTitle();

                        ArrayList<String> data = new ArrayList<>();
                        switch (mediaElement.getElementType()) {
                            case IMAGE:
                                data.add(mediaElement.getMediaObject().getPath());
                                break;
                            case VIDEO:
                                data.add(mediaElement.getMediaObject().getPath());
                                break;
                            case GALLERY:
                                data = (ArrayList<String>) mediaElement.getMediaObject().getPaths();
                                break;
                            case URL:
                                data.add(mediaElement.getMediaObject().getPath());
                                break;
                            case TEXT:
                                data.add(mediaElement.getMediaObject().getPath());
                                break;
                            default:
                                Log.e("MediaElemt | createImageView", "Could not open screen, cause the type("+ mediaElement.getElementType() +") is NULL!?!");
                                break;
                        }

                        if (type != null && !data.isEmpty()) {
                            goToScreen(type, title, data, MediaActivity.class);
                        }
                    }
                });
            }
        }
    }

    /**
     * Packs title, data list, type name and issue id into the Intent. type.toString() needs a
     * non-null type, which the click handler checks before calling this.
     */
    private void goToScreen(ContentType type, String title, ArrayList<String> data, Class mediaActivityClass) {
        Log.i("ReaderActivity | goToScreen", "Go to screen MediaActivity | type: " + type + " | data: " + data);
        Intent nextIntent = new Intent(this, mediaActivityClass);

        nextIntent.putExtra(NewsstandSingleton.PAGE_TITLE_KEY, title);
        nextIntent.putExtra(NewsstandSingleton.PAGE_DATA_KEY, data);
        nextIntent.putExtra(NewsstandSingleton.PAGE_TYPE_KEY, type.toString());
        nextIntent.putExtra(NewsstandSingleton.ISSUE_KEY, issue.getId());

        startActivity(nextIntent);

    }

    /**
     * Detaches each button from its parent, then clears the list but keeps the list object.
     * Because of that, ImageViewTouch's static reference sees the list empty rather than holding
     * stale views.
     */
    public void removeAllMediaElementsFromScreen() {
        if (pageMediaElements != null) {
            for (MediaElement mediaElement : pageMediaElements) {
                // The parent is cast to RelativeLayout, so views must only be added to one.
                if (mediaElement != null && mediaElement.getMediaView().getParent() != null) {
                    RelativeLayout parentView = (RelativeLayout) mediaElement.getMediaView().getParent();
                    parentView.removeView(mediaElement.getMediaView());
                }
            }
            pageMediaElements.clear();
        }
    }

    @Override
    protected void onDestroy() {
        // The static list holds this screen's buttons, so it is let go with the screen.
        if (ImageViewTouch.pageMediaElements == pageMediaElements) ImageViewTouch.pageMediaElements = null;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d("teste", "onSaveInstanceState");
        // Only the selected pager position is saved; it comes back in onCreate through PAGE_KEY.
        outState.putInt(PAGE_KEY, pageSelected);
        super.onSaveInstanceState(outState);
    }


    /**
     * Container of the seek bar and counter; it is hidden two seconds after start or on a single
     * tap.
     */
    private LinearLayout mLLSeekBar;
    private SeekBar mSeekBar;
    private TextView mPageIndicator;

    private ImageViewTouchViewPager viewPager;
    IssueTouchListener mIssueTouchListener;
    private GestureDetector mGestureDetector;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags move the pager. The setProgress calls in onPageScrolled arrive with
        // fromUser false, so they don't loop back into setCurrentItem.
        // Progress is the page number, counted from 1 as in the indicator; 0 counts as page 1.
        if (fromUser) {
            int page = Math.max(progress, 1);
            viewPager.setCurrentItem(page - 1);
            mPageIndicator.setText(page + " / " + issue.getnumberPages());
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Colours the bottom bar for the current app mode. From API 26 the colour comes from the
     * AppType's Color components; below that it comes from a colour resource. App modes without a
     * case keep the layout's default background.
     */
    private void setLayoutByApp() {
        AppType appType = NewsstandSingleton.getInstance().appMode;

        LinearLayout bottomMenu = findViewById(R.id.ll_seekBar);
        switch (appType) {
            case OS_LIVROS_DA_MARIA_INES:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    bottomMenu.setBackgroundColor(Color.rgb(
                            appType.alternativeColor().red(),
                            appType.alternativeColor().green(),
                            appType.alternativeColor().blue()));
                else
                    bottomMenu.setBackgroundColor(getResources().getColor(R.color.colorAlternative));
                break;
            case JORNAL_O_BENFICA:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    bottomMenu.setBackgroundColor(Color.rgb(
                            appType.mainColor().red(),
                            appType.mainColor().green(),
                            appType.mainColor().blue()));
                else
                    bottomMenu.setBackgroundColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Built in onCreate with this activity as its OnGestureListener; it is fed by the reader
     * layout's touch listener.
     */
    GestureDetector gestureScanner;

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.e("onSingleTapUp", "onSingleTapUp: " + e);
        mLLSeekBar.setVisibility(View.INVISIBLE);

        return false;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }


}
