package pt.norvatra.bibliotecadaines.Views.PageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.eschao.android.widget.pageflip.Page;
import com.eschao.android.widget.pageflip.PageFlip;
import com.eschao.android.widget.pageflip.PageFlipState;

import java.io.File;

/**
 * This class provides double pages renderer logic including:
 *     - bitmap drawing
 *     - page flip activity notification
 *     - elements drawing
 *
 */

public class DoublePagesRender extends PageRender {



    /**
     * Constructor
     */

    DoublePagesRender(Context context, PageFlip pageFlip, Handler handler, int currentPageNo, File[] pages) {
        super(context, pageFlip, handler, currentPageNo, pages);
    }

    /**
     * All page flipping including initialization, draw flip states are processed in this
     * callback method. It is run in a GL environment. Detail please refer to
     * {@link RenderListener#onDrawFrame()}
     */

    @Override
    public void onDrawFrame() {

        // Runs at the start of every frame on the GL thread, before any new texture is uploaded.
        mPageFlip.deleteUnusedTextures();

        /*
         * initialize two pages only when they not existed. "first texture"
         * associated to page represents the content of this page. "Local
         * texture" means only the page itself can use it when this page is not
         * active, otherwise the "local texture" should be saved in "second
         * texture" of page.
         */
        Page first_page = mPageFlip.getFirstPage();
        Page second_page = mPageFlip.getSecondPage();
        if (!first_page.isFirstTextureSet()) {
            // drawPage renders into the shared mBitmap, so each texture must be set right after
            // its drawPage, before the next call overwrites it. The left page shows mPageNo, the
            // right page mPageNo + 1.
            drawPage(first_page.isLeftPage() ? mPageNo : (mPageNo + 1));

            first_page.setFirstTexture(mBitmap);

        }

        if (!second_page.isFirstTextureSet()) {
            drawPage(second_page.isLeftPage() ? mPageNo : (mPageNo + 1));

            second_page.setFirstTexture(mBitmap);
        }

        // second texture does not be initialized until user starts flipping
        switch (mDrawCommand) {
            // 0 and 1 both draw flip frames; 1 is set while the flip animation is still running.
            case 0:
            case 1:
                if (!first_page.isBackTextureSet()) {
                    
                    // Back texture is the reverse of the flipping page and the second texture the
                    // page beneath it. With mPageNo 4 and a right page flipping: back 6, beneath
                    // 7.
                    drawPage(first_page.isLeftPage() ? (mPageNo - 1)
                            : (mPageNo + 2));

                    first_page.setBackTexture(mBitmap);
                }

                if (!first_page.isSecondTextureSet()) {

                    drawPage(first_page.isLeftPage() ? (mPageNo - 2)
                            : (mPageNo + 3));

                    first_page.setSecondTexture(mBitmap);
                }

                mPageFlip.drawFlipFrame();
                break;
            case 2:
                // Command 2 draws the static pages only, with no flip animation.
                mPageFlip.drawPageFrame();
                break;
            default:
                break;
        }

        Message m = Message.obtain();
        m.what = 1;
        m.arg1 = mDrawCommand;
        // Every frame reports the current command to mHandler as message 1.
        mHandler.sendMessage(m);
    }

    /**
     * It is invoked when surface changed, very like onSizeChanged
     *
     * @param w the new width
     * @param h the new height
     */

    @Override
    public void onSurfaceChanged(int w, int h) {
        // should remove old background bitmap and re-create it
        if (null != mBackgroundBitmap) {
            mBackgroundBitmap.recycle();
        }
        // width and height is changed, new bitmap used to draw new background
        // content
        if (mBitmap != null) {
            mBitmap.recycle();
        }

        Page p = mPageFlip.getFirstPage();
        int width = (int) p.width();
        int height = (int) p.height();

        // Sized to one page, not the whole surface, since each drawPage fills a single page
        // texture.
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(mBitmap);

        LoadBitmapTask.get(mContext, mPageList).set(width, height, 2);

    }

    /**
     * Callback after {@link PageFlip#onPause()} be invoked
     *
     * <code>onEndedDrawing</code> will be called in ui thread
     *
     * The method is invoked in <code>GLThread</code>, so render can interact
     * with GL thread through some variables
     * <p>
     * When <code>PageFlip</code> stops changing animation state, the render can
     * forbid GL thread drawing page to save battery life. Set
     * <code>mCommand</code> variable = 2 which let GL thread draw page only,
     * and wait the animation running before <code>PageFlip#onPause()</code>
     * invoked.
     *
     * @param callBy who calls this, 0: from <code>PageFlip#onPause()</code>,
     *               1: from <code>PageFlip#onAnimationStopped()</code>
     * @return true if another frame should be drawn: PageFlipView's handler then calls
     * requestRender
     *
     */

    @Override
    public boolean onEndedDrawing(int callBy) {
        if (callBy == 1) {
            // the method is from animation stop calling, rendering process
            // can not be paused even though GLSurfaceView#onPause() is invoked

            if (mPageFlip.animating()) {
                // Still animating: keep drawing flip frames and do not pause yet.
                mDrawCommand = 1;
                return true;
            }

            // After a completed forward flip the textures are swapped so the first page shows the
            // new content; mPageNo moves by 2, for example 4 to 2 when the left page flipped.
            if (mPageFlip.getFlipState() == PageFlipState.END_WITH_FORWARD) {
                Page first_page = mPageFlip.getFirstPage();
                Page second_page = mPageFlip.getSecondPage();

                // page already flipped, after swapTexture first page being current page
                second_page.swapTexturesWithPage(first_page);
                if (first_page.isLeftPage()) {
                    mPageNo -= 2;
                } else {
                    mPageNo += 2;
                }
            }


            // now wait GLSurfaceView#onPause() invoked to completely pause
            mDrawCommand = 2;

            return true;
        }

        // Calls from PageFlip#onPause (callBy 0) return false, so no further frame is requested.
        return false;
    }

    /**
     * Draw a page including image and elements
     *
     * @param pageNo page number
     */

    private void drawPage(int pageNo) {

        int w = mCanvas.getWidth();
        int h = mCanvas.getHeight();
        Paint p = new Paint();
        p.setFilterBitmap(true);

        // Page numbers start at 1 while the loader index starts at 0; nothing is drawn when no
        // bitmap is returned.
        Bitmap page = LoadBitmapTask.get(mContext, mPageList).getBitmap(pageNo - 1);

        if (page != null) {

            // draw background Color
            p.setColor(Color.WHITE);
            Rect bounds = new Rect(0, 0, w, h);
            mCanvas.drawRect(bounds, p);


            //DrawImage
            int width = page.getWidth();
            int height = page.getHeight();

            // scale the image to the canvas height, keeping its aspect ratio
            Rect dst = new Rect(0, 0, width * h / height, h);
            int iw = dst.width();
            int ih = dst.height();

            Point center = new Point(w / 2, h / 2);

            Rect dstRect =
                    new Rect(center.x - iw / 2, center.y - ih / 2, center.x + iw / 2, center.y + ih / 2);

            //draw on canvas rot 90 degrees
            if (w > h) {

                mCanvas.rotate(90);
                mCanvas.drawBitmap(page, null, dstRect, p);
                // The rotation is undone at once so the element drawing below uses the unrotated
                // canvas.
                mCanvas.rotate(-90);

            } else {

                mCanvas.drawBitmap(page, null, dstRect, p);
            }

            // The decoded page is recycled once copied into mBitmap and must not be used after
            // this.
            page.recycle();

            // with valid page number, draw elements if exists

            if (getMediaElements() != null) {
                drawElements(getMediaElements(), pageNo);
            }
        }
    }

    /**
     * Check if it can flip to next page
     *
     * @return true if it can flip to next page otherwise false
     */

    @Override
    public boolean canFlipForward() {
        if (mPageFlip.getFirstPage().isLeftPage()) {
            return mPageNo > 1;
        } else {
            // With MAX_PAGES 10 and mPageNo 8, 8 + 2 <= 10 still allows the flip.
            return mPageNo + 2 <= MAX_PAGES;
        }
    }

    /**
     * Check if it can flip to previous page
     *
     * @return true if it can flip to previous page otherwise false
     */

    @Override
    public boolean canFlipBackward() {
        // Backward flipping is always disabled.
        return false;
    }
}
