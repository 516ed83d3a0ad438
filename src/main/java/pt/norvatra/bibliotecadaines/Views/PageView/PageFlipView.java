/*
 * Shows an issue's downloaded page images as a flippable book through the PageFlip library, and
 * opens MediaActivity when a tap lands on a media button placed over a page. init must run before
 * any touch or GL callback: it loads the sorted page files, builds MediaContent from the
 * singleton's contents, turns each into an Element with a screen rectangle, configures PageFlip
 * and picks a single-page renderer in portrait or a double-page renderer in landscape. Touch
 * methods, onDrawFrame, onSurfaceChanged and the handler all take mDrawLock before using
 * mPageRender, because enableAutoPage and onSurfaceChanged can replace it. Renderers report back
 * through mHandler with message what == 1.
 */
package pt.norvatra.bibliotecadaines.Views.PageView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import com.eschao.android.widget.pageflip.PageFlip;
import com.eschao.android.widget.pageflip.PageFlipException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import pt.norvatra.bibliotecadaines.Activities.MediaActivity;
import pt.norvatra.bibliotecadaines.Activities.model.MediaContent;
import pt.norvatra.bibliotecadaines.Filetasks.NewsstandFileUtils;
import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.Util.ContentType;
import pt.norvatra.bibliotecadaines.Views.PageView.Model.Element;
import pt.norvatra.bibliotecadaines.WS.Models.Content;
import pt.norvatra.bibliotecadaines.WS.Models.IssueContent;

@SuppressLint("LongLogTag")
public class PageFlipView extends GLSurfaceView implements Renderer{

    /* Tag */
    private static final String TAG = "PageFlipView";

    /* GL related var */
    PageFlip mPageFlip;
    /**
     * Current renderer. It is null when no page files were found or the orientation was neither
     * portrait nor landscape, so callers check it before use.
     */
    PageRender mPageRender;

    /**
     * Created in init and handed to every renderer that is built; its messages come back to
     * handleMessage in newHandler.
     */
    Handler mHandler;

    /* Class variable */

	String issueId = null;

    // view
    ReentrantLock mDrawLock;
    /**
     * Set to 1 in init and used only as the starting page of the first renderer; the live page
     * number is read from mPageRender.getPageNo().
     */
    int mPageNo; // identify what is current absolute page number
    /**
     * Milliseconds passed to PageFlip.onFingerUp for the flip animation; init sets it to 1500.
     */
    int mDuration;


    /**
     * Page image files sorted by Arrays.sort, or null when the issue folder could not be listed.
     */
    File[] mPageList;
    private List<MediaContent> mediaContentList;
    /**
     * Media buttons with screen rectangles, built from mediaContentList in the same order.
     */
    private ArrayList<Element> mediaElements;

    /**
     * The constructors do no setup; init must be called before the view is used.
     */
    public PageFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageFlipView(Context context) {
        super(context);
    }

    /**
     * Because of the null checks, a second call keeps the page and media lists from the first call
     * and ignores the new mFolder, while PageFlip, the lock and the renderer are rebuilt.
     */
    public void init(Context context, String mFolder, String idIssue){
		Log.i("PageFlipView | init", "Init of PageFlipView"
                + "\nContext: " + context
                + "\nmFolder: " + mFolder);

		// create handler
		newHandler();
		this.issueId = idIssue;
		// init view
		mDuration = 1500;
		if (mPageList == null)
			mPageList = getPageList(context, mFolder);
        if (mediaContentList == null) getMediaContents();
        // getMediaButtons reads mediaContentList without a null check; the getMediaContents call
        // above always leaves it non-null.
        if (mediaElements == null) getMediaButtons();

		// init view
		mPageFlip = new PageFlip(context);
		mPageFlip.setSemiPerimeterRatio(0.8f)	// The ratio of semi-perimeter of book is 0.8 (80% of the height)
				.setShadowWidthOfFoldEdges(5, 60, 0.3f)
				.setShadowWidthOfFoldBase(5, 80, 0.4f)
				.setPixelsOfMesh(100)		// pixels of mesh is 100 pixels
				.enableAutoPage(true);
		
		// Must be set before setRenderer, since the GL context is created for the renderer given
		// there.
		this.setEGLContextClientVersion(2);
		
		// create renderer object
		mPageNo = 1;
		mDrawLock = new ReentrantLock();

        int orientation = context.getResources().getConfiguration().orientation;

        // Any other orientation value matches no case, so mPageRender stays null.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                if (getPages() != null) {
                    mPageRender = new SinglePageRender(context, mPageFlip, mHandler, mPageNo, getPages());
                }
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE: {
                if (getPages() != null) {
                    mPageRender = new DoublePagesRender(context, mPageFlip, mHandler, mPageNo, getPages());
                }
                break;
            }
        }

		// Starts the GL thread, whose onSurfaceCreated and onSurfaceChanged call into mPageFlip,
		// so mPageFlip has to be built before this line.
		setRenderer(this);
		// Frames are drawn only on requestRender, which is why every touch, handler and
		// mode-change path asks for one after a state change.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // No renderer exists when no pages were found (or the orientation is undefined).
        if (mediaElements != null
                && !mediaElements.isEmpty() && mPageRender != null) {
            // The renderer receives elements for all pages; onFingerDown selects by pageId.
            mPageRender.setMediaElements(mediaElements);
        }
	}

    /**
     * Flattens the singleton's contents: every Content item inside an IssueContent becomes one
     * MediaContent tagged with the parent's type. For example, one GALLERY entry holding 3 items
     * gives 3 GALLERY MediaContents.
     */
    private void getMediaContents() {
        if (mediaContentList == null)
            mediaContentList = new ArrayList<>();

        List<IssueContent> contentList = NewsstandSingleton.getInstance().contents;
        if (contentList != null
            && !contentList.isEmpty()) {
            for (IssueContent item : contentList) {
                if (mediaContentList == null)
                    mediaContentList = new ArrayList<>();

                // Entries without data add nothing.
                List<Content> innerItemList = item.getData();
                if (innerItemList != null) {
                    for (Content innerItem : innerItemList) {
                        MediaContent mediaContent = new MediaContent(
                                item.getType(),
                                innerItem.getId(),
                                innerItem.getPageId(),
                                innerItem.getTitle(),
                                innerItem.getPath(),
                                innerItem.getPosX(),
                                innerItem.getPosY(),
                                innerItem.getPaths());

                        mediaContentList.add(mediaContent);
                    }
                }
            }
        }
    }

    /**
     * Lists <app dir>/ISSUES_DOWNLOADED_DIR/mFolder/. The result is also stored in mPageList as a
     * side effect. listFiles returns null when the folder does not exist.
     */
    private File[] getPageList(Context context, String mFolder) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir(NewsstandFileUtils.ISSUES_DOWNLOADED_DIR, Context.MODE_PRIVATE);
        String mPath = directory.getAbsolutePath() + "/" + mFolder + "/";

        Log.d("Message", mPath);

        File f = new File(mPath);
        mPageList = f.listFiles();

        if (mPageList != null && mPageList.length > 0) {
            // File ordering compares path strings, so "10.jpg" sorts before "2.jpg"; page order
            // depends on the file names sorting this way.
            Arrays.sort(mPageList);

            // Only logs; directories are not removed from the list.
            for (File file : mPageList) {
                if (!file.isDirectory()) {
                    Log.d("File: ", file.toString());
                }
            }

        } else {
            Log.i("PagerFlipView | getPageList", "Error getting files list");
        }
        return mPageList;
    }

    /**
     * Turns an empty array into null, so renderer creation only needs a null check.
     */
    private File[] getPages() {

        File[] pageList = null;

        if (mPageList != null
                && mPageList.length > 0) {
            pageList = mPageList;
        }

        return pageList;
    }

    /** Import MediaButtons and extract information
     *
     */
    void getMediaButtons() {
        // Relies on getMediaContents having run first; an empty list leaves mediaElements null.
        if (!mediaContentList.isEmpty()) {
           for (MediaContent mediaContent : mediaContentList) {
               createItemList(mediaContent);
           }
        }
    }

    /** Create itemList according to the mediaContent
     *
     * @param mediaContent
     */
    private void createItemList(MediaContent mediaContent) {
        // ViewPositionator keeps the results of calculateOrientationSizes and the getters below
        // read them back, so the calculation must come first. The rectangle is a square centred on
        // the computed point: x = 300, y = 200 and size 80 give left 260, top 160, right 340,
        // bottom 240. With integer division, size 81 uses a half of 40.
        Rect rect = new Rect();

        // calculate having in consideration different screen sizes
        ViewPositionator.calculateOrientationSizes(
                mediaContent.getPosX(),
                mediaContent.getPosY(),
                this.getContext());


        int left = ViewPositionator.getButtonXCoordinate()
                - ViewPositionator.getMediaElementSize() / 2;

        int top = ViewPositionator.getButtonYCoordinate()
                - ViewPositionator.getMediaElementSize() / 2;

        int right = left + ViewPositionator.getMediaElementSize();

        int bot = top + ViewPositionator.getMediaElementSize();

        rect.set(left, top, right, bot);

        // Created lazily on the first button.
        if (mediaElements == null) {
            mediaElements = new ArrayList<>();
        }

        mediaElements.add(new Element(mediaContent, rect));
    }


    /***********************
     ** getters & setters ***
     ***********************/
    
    public boolean isAutoPageEnabled() {
        return mPageFlip.isAutoPageEnabled();
    }

    /**
     * Enable auto page which is used to decide whether turning page
     * automatically by original shadow color when finger is up.<br>
     * Default is true.
     * 
     * @param isEnabled
     *            true will automatically turn page by original shadow
     */
    public void enableAutoPage(boolean isEnabled) {
        // The mode check runs only when PageFlip's enableAutoPage returns true.
        if (mPageFlip.enableAutoPage(isEnabled)) {
            try {
                mDrawLock.lock();

                // check page mode
                if (mPageFlip.getSecondPage() != null &&
                        mPageRender instanceof SinglePageRender) {
                    // switch to display double pages, staying on the current page
                    if (getPages() != null) {
                        mPageRender = new DoublePagesRender(getContext(),
                                mPageFlip, mHandler, mPageRender.getPageNo(), getPages());
                    }
                    // Lays out the new renderer at the current surface size.
                    mPageRender.onSurfaceChanged(
                            mPageFlip.getSurfaceWidth(),
                            mPageFlip.getSurfaceHeight());
                } else if (mPageFlip.getSecondPage() == null &&
                        mPageRender instanceof DoublePagesRender) {
                    // switch to display single page, staying on the current page
                    if (getPages() != null) {
                        mPageRender = new SinglePageRender(
                                getContext(), mPageFlip, mHandler,
                                mPageRender.getPageNo(), getPages());
                    }
                    mPageRender.onSurfaceChanged(
                            mPageFlip.getSurfaceWidth(),
                            mPageFlip.getSurfaceHeight());
                }

                // Redraws while still holding the lock, so the swapped renderer is in place first.
                requestRender();
            } finally {
                mDrawLock.unlock();
            }
        }
    }

    /**
     * @return milliseconds of animation duration
     */
    public int getAnimateDuration() {
        return mDuration;
    }

    /**
     * Set the duration in milliseconds for animation
     * 
     * @param duration
     *            milliseconds of duration
     */
    public void setAnimateDuration(int duration) {
        // Takes effect on the next onFingerUp.
        mDuration = duration;
    }

    /**
     * The pixels of mesh means how many sub triangles will be used to
     * approximate a curve edge<br>
     * The larger of value, the more smooth and more expensive
     * time-consuming
     * 
     * @return pixels of mesh
     */
    public int getPixelsOfMesh() {
        return mPageFlip.getPixelsOfMesh();
    }

    /**
     * A tap that hits a media button on the shown page opens MediaActivity instead of starting a
     * flip. Taps during an animation, before PageFlip has a first page, or while another tap is
     * being handled are dropped.
     */
    public void onFingerDown(float x, float y) {
        Log.i("PageFlipView | onFingerDown", "Position(X=" + x + " | Y=" + y + ")");
        boolean handleFingerDown = true;

        // check for animation
        if (mPageFlip.isAnimating())
            return;

        if (mPageFlip.getFirstPage() == null)
            return;

        // handlingClick is cleared again before each return that follows this point.
        if (handlingClick)
            return;
        else
            handlingClick = true;

        List<Element> pageElementList = getPageElements();

        if (pageElementList == null
                || pageElementList.isEmpty()) {
            // With no media buttons, every tap goes straight to PageFlip.
            mPageFlip.onFingerDown(x, y);
            handlingClick = false;
            return;
        }


        // Treats the canvas width as one page's width, so a touch beyond it is on the right-hand
        // page. With width 800 and x = 1000, xx is 200 and pageNo is the current page + 1.
        final int xx = (x > mPageRender.mCanvas.getWidth())
                ? (int) x - mPageRender.mCanvas.getWidth()
                : (int) x;

        final int pageNo = (x > mPageRender.mCanvas.getWidth())
                ? getPageNo() + 1
                : getPageNo();


        ArrayList<String> data = new ArrayList<>();
        String title = null;
        ContentType type = null;
        String item = null;

        // Iterate PageElement list to capture touch to select MediaElement
        for (Element element : pageElementList) {
            final Rect rect = element.getRect();
            // The button rectangles are compared with the page-local x and the unchanged y.
            final boolean isInButtonX = rect.contains(xx, (int) y);

            // For the same position...
            if (isInButtonX
                    && (element.getMediaContent().getPageId() == pageNo)
                    ) {
                handleFingerDown = false;

                Log.i("PageFlipView | onFingerDown", "MediaButton found at position(X=" + x + " | Y=" + y + ")");
                // TEXT, IMAGE, VIDEO and URL each send one path. GALLERY replaces data with its
                // whole path list.
                switch (element.getMediaContent().getType()) {
                    case TEXT: {
                        data.add(element.getMediaContent().getPath());
                        title = element.getMediaContent().getTitle();
                        type = element.getMediaContent().getType();
                        item = String.valueOf(element.getMediaContent().getPageId());
                        break;
                    }
                    case IMAGE: {
                        data.add(element.getMediaContent().getPath());
                        title = element.getMediaContent().getTitle();
                        type = element.getMediaContent().getType();
                        item = String.valueOf(element.getMediaContent().getPageId());
                        break;
                    }
                    case VIDEO: {
                        data.add(element.getMediaContent().getPath());
                        title = element.getMediaContent().getTitle();
                        type = element.getMediaContent().getType();
                        item = String.valueOf(element.getMediaContent().getPageId());
                        break;
                    }
                    case URL: {
                        data.add(element.getMediaContent().getPath());
                        title = element.getMediaContent().getTitle();
                        type = element.getMediaContent().getType();
                        item = String.valueOf(element.getMediaContent().getPageId());
                        break;
                    }
                    case GALLERY: {
                        data = (ArrayList<String>) element.getMediaContent().getPaths();
                        title = element.getMediaContent().getTitle();
                        type = element.getMediaContent().getType();
                        item = String.valueOf(element.getMediaContent().getPageId());
                        break;
                    }
                    default: {
                        Log.e("PageFlipView | onFingerDown",
                                "Could not open screen, cause the type("
                                        + element.getMediaContent().getType()
                                        + ") is NULL!?!");
                        break;
                    }
                }
                // Stops at the first match, so overlapping buttons resolve in the order of the
                // singleton's contents.
                break;
            }
        }

        // Falls back to a flip when no button was hit, or when a hit produced no data, such as the
        // default branch or a gallery with an empty path list.
        if ( handleFingerDown
                || data.isEmpty()) {
            mPageFlip.onFingerDown(x, y);
        } else {
            goToScreen(type, title, data, issueId, item, MediaActivity.class);
        }

        handlingClick = false;
    }

    /**
     * Passes title, path list, type name, the issue id from init and the page id as extras, then
     * starts the activity from the view's context.
     */
    private void goToScreen(ContentType type, String title, ArrayList<String> dataList, String issueNo, String pagNo, Class<MediaActivity> screenClass) {
        Log.i("ReaderActivity | goToScreen", "Go to screen MediaActivity | type: " + type + " | data: " + dataList);
        Intent intent = new Intent(getContext(), screenClass);
        intent.putExtra(NewsstandSingleton.PAGE_TITLE_KEY, title);
        intent.putExtra(NewsstandSingleton.PAGE_DATA_KEY, dataList);
        intent.putExtra(NewsstandSingleton.PAGE_TYPE_KEY, type.toString());
        intent.putExtra(NewsstandSingleton.ISSUE_KEY, issueNo);
        intent.putExtra(NewsstandSingleton.PAGE_ITEM_KEY, pagNo);

        getContext().startActivity(intent);
    }

    /**
     * Guards onFingerDown against re-entry while one tap is processed.
     */
    private boolean handlingClick = false;

    /**
     * Call this method to process touch move event in GL thread
     * 
     * @param x
     *            moving to x
     * @param y
     *            moving to y
     */
    public void onFingerMove(float x, float y) {
        Log.i("PagerFlipView | onFingerMove", "x: " + x + " | y: " + y);

        // check for animation
        if (mPageFlip.isAnimating())
            return;

        // Once PageFlip reports that the move can start an animation, the move is finished as a
        // finger-up so the page completes its turn.
        if (mPageFlip.canAnimate(x, y)) {
            onFingerUp(x, y);
            return;
        }

        // The renderer is asked to draw only when PageFlip accepted the move.
        if (mPageFlip.onFingerMove(x, y)) {
            try {
                mDrawLock.lock();
                if (mPageRender != null) {
                    if (mPageRender.onFingerMove(x, y))
                        requestRender();
                }
            } finally {
                mDrawLock.unlock();
            }
        }
    }

    /**
     * Call this method to process touch up event in GL thread
     * 
     * @param x
     *            x where finger is up
     * @param y
     *            y where finger is up
     */
    public void onFingerUp(float x, float y) {
        Log.i("PagerFlipView | onFingerUp", "x: " + x + " | y: " + y);
        // check for animation
        if (mPageFlip.isAnimating())
            return;

        // PageFlip computes the release animation first; the renderer then decides whether a
        // redraw is needed.
        mPageFlip.onFingerUp(x, y, mDuration);

        try {
            mDrawLock.lock();
            if (mPageRender != null) {
                if (mPageRender.onFingerUp(x, y))
                    requestRender();
            }
        } finally {
            mDrawLock.unlock();
        }
    }


    /****************
     * implementation of Renderer
     ****************/
    @Override
    public void onDrawFrame(GL10 gl) {
        // Runs on the GL thread; with RENDERMODE_WHEN_DIRTY it runs only after requestRender.
        Log.i("PagerFlipView | onDrawFrame", "GL10: " + gl);
        // Acquire lock to avoid onFingerUp and onFingerMove use mPageRender
        // at same time
        try {
            mDrawLock.lock();
            if (mPageRender != null) {
                mPageRender.onDrawFrame();
            }
        } finally {
            mDrawLock.unlock();
        }
    }

    /**
     * Double pages are used only when PageFlip has a second page and the surface is wider than
     * tall; otherwise single pages. For example, 1920x1080 with a second page gives double pages,
     * and 1080x1920 gives a single page.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.i("PagerFlipView | onDrawFrame", "GL10: " + gl
                                            + " | width: " + width
                                            + " | height: " + height);
        try {
            // The renderer is swapped under the lock that touches and the handler take too.
            mDrawLock.lock();
            mPageFlip.onSurfaceChanged(width, height);
            // No renderer exists when no pages were found.
            if (mPageRender == null)
                return;

            // Read before release, so the replacement renderer opens on the same page.
            int currentPageNo = mPageRender.getPageNo();
            if (mPageFlip.getSecondPage() != null && width > height) {
                if (!(mPageRender instanceof DoublePagesRender)) {
                    // The old renderer is released before it is replaced.
                    mPageRender.release();

                    if (getPages() != null) {
                        mPageRender = new DoublePagesRender(getContext(),
                                mPageFlip, mHandler, currentPageNo, getPages());
                    }
                }
            } else {
                if (!(mPageRender instanceof SinglePageRender)) {
                    mPageRender.release();

                    if (getPages() != null) {
                        mPageRender = new SinglePageRender(getContext(),
                                mPageFlip, mHandler, currentPageNo, getPages());
                    }
                }
            }

            // Runs for a new or a kept renderer alike so it matches the new size.
            mPageRender.onSurfaceChanged(width, height);
        } catch (PageFlipException e) {
            // A PageFlipException is only logged; the finally block still releases the lock.
            Log.e("PageFlipView", "Failed to run PageFlipFlipRender:onSurfaceChanged\n" + e.getMessage(), e);
        } finally {
            mDrawLock.unlock();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.i("PagerFlipView | onDrawFrame", "GL10: " + gl
                + " | EGLConfig: " + config);
        try {
            // create page turning object
            mPageFlip.onSurfaceCreated();
        } catch (PageFlipException e) {
            Log.e("PageFlipView", "Failed to run PageFlipFlipRender:onSurfaceCreated\n" + e.getMessage(), e);
        }
    }

    private void newHandler() {
        // A Handler built with no argument uses the looper of the thread that calls init. Only
        // what == 1 is handled; arg1 goes to the renderer's onEndedDrawing, and other messages are
        // ignored.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        mDrawLock.lock();
                        if (mPageRender != null) {
                            if (mPageRender.onEndedDrawing(msg.arg1))
                                requestRender();
                        }
                    } finally {
                        mDrawLock.unlock();
                    }
                }
            }
        };
    }

    /**
     * getCanvas and getPageNo read the renderer directly, so they need a non-null mPageRender.
     */
    public Canvas getCanvas() {
        return mPageRender.mCanvas;
    }

    public int getPageNo() {
        return mPageRender.getPageNo();
    }

    /**
     * Returns null instead of an empty list; onFingerDown checks for both.
     */
    public List<Element> getPageElements() {
        if (mediaElements != null
                && !mediaElements.isEmpty())
            return mediaElements;
        else
            return null;
    }

    /**
     * Uses the same empty-to-null rule as getPages.
     */
    public File[] getPageList() {
        if (mPageList != null
                && mPageList.length > 0)
            return mPageList;
        else
            return null;
    }


    /**
     * pos is a zero-based index into the sorted file list; a value outside it throws
     * ArrayIndexOutOfBoundsException. The file is decoded at full size with default options, and
     * decodeFile returns null when it cannot decode the file.
     */
    public Bitmap getPageByPos(int pos)
    {
        File[] pageList = getPageList();

        if (pageList != null) {
            File pageDir = pageList[pos];
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            Bitmap b = BitmapFactory.decodeFile(pageDir.getAbsolutePath(), bmOptions);

            return b;
        }

        return null;
    }
}
