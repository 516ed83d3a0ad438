package pt.norvatra.bibliotecadaines.Views.PageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.eschao.android.widget.pageflip.Page;
import com.eschao.android.widget.pageflip.PageFlip;
import com.eschao.android.widget.pageflip.PageFlipState;

import java.io.File;

/**
 * This class provides single page renderer logic: one page (mPageNo) is shown, a forward flip
 * moves to the next page and a backward flip to the previous one.
 */
public class SinglePageRender extends PageRender {

    SinglePageRender(Context context, PageFlip pageFlip, Handler handler, int currentPageNo, File[] pages) {
        super(context, pageFlip, handler, currentPageNo, pages);
    }

    /**
     * Sets the textures the page needs and draws the frame asked by mDrawCommand, then reports that
     * command to mHandler as message 1. Runs in the GL thread.
     */
    @Override
    public void onDrawFrame() {
        mPageFlip.deleteUnusedTextures();

        Page page = mPageFlip.getFirstPage();
        if (!page.isFirstTextureSet()) {
            drawPage(mPageNo);
            page.setFirstTexture(mBitmap);
        }

        switch (mDrawCommand) {
            // 0 draws a dragged page, 1 a running flip animation.
            case 0:
            case 1:
                // Forward: the page turns over (back is the same page) and reveals the next one.
                // Backward: the previous page comes back over it.
                boolean backward = mPageFlip.getFlipState() == PageFlipState.BACKWARD_FLIP;
                if (!page.isBackTextureSet()) {
                    drawPage(backward ? mPageNo - 1 : mPageNo);
                    page.setBackTexture(mBitmap);
                }

                if (!page.isSecondTextureSet()) {
                    drawPage(backward ? mPageNo - 1 : mPageNo + 1);
                    page.setSecondTexture(mBitmap);
                }

                mPageFlip.drawFlipFrame();
                break;
            case 2:
                mPageFlip.drawPageFrame();
                break;
            default:
                break;
        }

        Message m = Message.obtain();
        m.what = 1;
        m.arg1 = mDrawCommand;
        mHandler.sendMessage(m);
    }

    /**
     * Recreates the page bitmap at the size of the page, which covers the whole surface.
     */
    @Override
    public void onSurfaceChanged(int w, int h) {
        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
        }
        if (mBitmap != null) {
            mBitmap.recycle();
        }

        Page p = mPageFlip.getFirstPage();
        int width = (int) p.width();
        int height = (int) p.height();

        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(mBitmap);

        LoadBitmapTask.get(mContext, mPageList).set(width, height, 1);
    }

    /**
     * Handles message 1 on the UI thread. A message from a flip animation frame (callBy 1) keeps the
     * frames coming while PageFlip animates; once it has ended, the page number follows the flip
     * and only the page is drawn. Messages from frames drawn before that end was handled are
     * ignored, so one flip moves the page once.
     *
     * @param callBy the draw command of the frame that sent the message
     * @return true if another frame should be drawn
     */
    @Override
    public boolean onEndedDrawing(int callBy) {
        if (callBy != 1 || mDrawCommand != 1) {
            return false;
        }

        if (mPageFlip.animating()) {
            return true;
        }

        PageFlipState state = mPageFlip.getFlipState();
        if (state == PageFlipState.END_WITH_FORWARD) {
            mPageNo++;
        } else if (state == PageFlipState.END_WITH_BACKWARD) {
            mPageNo--;
        }

        mDrawCommand = 2;
        return true;
    }

    /**
     * Draws page pageNo (counted from 1) on a white background, scaled to fit the page bitmap and
     * centred, followed by its elements. A page number out of range leaves the page white.
     */
    private void drawPage(int pageNo) {
        int w = mCanvas.getWidth();
        int h = mCanvas.getHeight();
        Paint p = new Paint();
        p.setFilterBitmap(true);

        p.setColor(Color.WHITE);
        mCanvas.drawRect(new Rect(0, 0, w, h), p);

        Bitmap page = LoadBitmapTask.get(mContext, mPageList).getBitmap(pageNo - 1);
        if (page == null) {
            return;
        }

        float scale = Math.min((float) w / page.getWidth(), (float) h / page.getHeight());
        int iw = Math.round(page.getWidth() * scale);
        int ih = Math.round(page.getHeight() * scale);
        int left = (w - iw) / 2;
        int top = (h - ih) / 2;
        mCanvas.drawBitmap(page, null, new Rect(left, top, left + iw, top + ih), p);

        // The decoded page is drawn into mBitmap and no longer needed.
        page.recycle();

        if (getMediaElements() != null) {
            drawElements(getMediaElements(), pageNo);
        }
    }

    /**
     * @return true if a next page exists
     */
    @Override
    public boolean canFlipForward() {
        return mPageNo < MAX_PAGES;
    }

    /**
     * @return true if a previous page exists
     */
    @Override
    public boolean canFlipBackward() {
        return mPageNo > 1;
    }
}
