package pt.norvatra.bibliotecadaines.Views.PageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;

import com.eschao.android.widget.pageflip.OnPageFlipListener;
import com.eschao.android.widget.pageflip.PageFlip;

import java.io.File;
import java.util.List;

import pt.norvatra.bibliotecadaines.Views.PageView.Model.Element;

/**
 * Base of the page renderers: holds the page files, the current page number and the bitmap and
 * canvas that pages are drawn into, and answers PageFlip as its listener.
 *
 * mDrawCommand tells onDrawFrame what to draw: 0 a page being dragged, 1 a flip animation,
 * 2 the pages at rest.
 */
public abstract class PageRender implements OnPageFlipListener {

    protected final Context mContext;
    protected final PageFlip mPageFlip;
    protected final Handler mHandler;
    protected int mPageNo;
    protected final File[] mPageList;
    protected final int MAX_PAGES;

    protected Bitmap mBitmap;
    protected Canvas mCanvas;
    protected Bitmap mBackgroundBitmap;
    protected int mDrawCommand;

    private List<Element> mMediaElements;

    /**
     * Opens on page pageNo (counted from 1) of the given page files and registers itself as the
     * listener of pageFlip.
     */
    PageRender(Context context, PageFlip pageFlip, Handler handler, int pageNo, File[] pages) {
        mContext = context;
        mPageFlip = pageFlip;
        mHandler = handler;
        mPageNo = pageNo;
        mPageList = pages;
        MAX_PAGES = pages.length;
        mCanvas = new Canvas();
        mDrawCommand = 2;
        mPageFlip.setListener(this);
    }

    /**
     * @return the page number shown, counted from 1
     */
    public int getPageNo() {
        return mPageNo;
    }

    /**
     * Frees the bitmaps; the renderer is not used afterwards.
     */
    public void release() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }
    }

    /**
     * Called when PageFlip accepted a finger move: the next frame draws the dragged page.
     *
     * @return true if a frame should be drawn
     */
    public boolean onFingerMove(float x, float y) {
        mDrawCommand = 0;
        return true;
    }

    /**
     * Called after PageFlip took the finger up: when it started an animation, the next frames draw
     * it.
     *
     * @return true if a frame should be drawn
     */
    public boolean onFingerUp(float x, float y) {
        if (mPageFlip.animating()) {
            mDrawCommand = 1;
            return true;
        }
        return false;
    }

    public void setMediaElements(List<Element> elements) {
        mMediaElements = elements;
    }

    public List<Element> getMediaElements() {
        return mMediaElements;
    }

    /**
     * Draws on mCanvas the outline of each element that belongs to page pageNo.
     */
    protected void drawElements(List<Element> elements, int pageNo) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.RED);
        for (Element element : elements) {
            if (element.getMediaContent().getPageId() == pageNo) {
                mCanvas.drawRect(element.getRect(), paint);
            }
        }
    }

    /**
     * Draws one frame; runs in the GL thread.
     */
    public abstract void onDrawFrame();

    /**
     * Rebuilds the page bitmap for a surface of the given size.
     */
    public abstract void onSurfaceChanged(int width, int height);

    /**
     * Handles message 1 from a drawn frame on the UI thread.
     *
     * @param callBy the draw command of that frame
     * @return true if another frame should be drawn
     */
    public abstract boolean onEndedDrawing(int callBy);
}
