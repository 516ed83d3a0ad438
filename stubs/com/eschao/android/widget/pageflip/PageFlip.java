/*
 * Stand-in for PageFlip of the com.eschao page-flip library, which no registry here serves. It
 * makes no OpenGL calls: it keeps the pages, their textures, the surface size and the flip state,
 * and a flip animation ends on the next drawFlipFrame.
 */
package com.eschao.android.widget.pageflip;

import android.content.Context;

/**
 * Follows the finger over one page (surface taller than wide) or two pages side by side (surface
 * wider than tall), and turns the touched page when the finger goes up if the listener allows it.
 */
public class PageFlip {

    private int mPixelsOfMesh;
    private boolean mIsAutoPage = true;

    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private Page mFirstPage;
    private Page mSecondPage;

    private OnPageFlipListener mListener;
    private PageFlipState mFlipState = PageFlipState.END_WITH_RESTORE;
    private boolean mIsAnimating;
    private boolean mIsFingerDown;
    private boolean mIsForward;
    private boolean mCanFlip;
    private float mDownX;

    /**
     * The context is not needed without GL.
     */
    public PageFlip(Context context) {
    }

    /**
     * The semi-perimeter of the book as a ratio of the page height: a drawing setting, and the
     * stand-in draws nothing.
     */
    public PageFlip setSemiPerimeterRatio(float ratio) {
        return this;
    }

    /**
     * The shadow along the fold edges: a drawing setting, and the stand-in draws nothing.
     */
    public PageFlip setShadowWidthOfFoldEdges(float min, float max, float alpha) {
        return this;
    }

    /**
     * The shadow at the fold base: a drawing setting, and the stand-in draws nothing.
     */
    public PageFlip setShadowWidthOfFoldBase(float min, float max, float alpha) {
        return this;
    }

    /**
     * Sets how many pixels one mesh step of a curved edge spans.
     */
    public PageFlip setPixelsOfMesh(int pixels) {
        mPixelsOfMesh = pixels;
        return this;
    }

    public int getPixelsOfMesh() {
        return mPixelsOfMesh;
    }

    /**
     * Turns auto page on or off (on at first): with it on, a drag past half the page width turns
     * the page.
     *
     * @return true if the setting changed
     */
    public boolean enableAutoPage(boolean isEnabled) {
        if (mIsAutoPage == isEnabled) {
            return false;
        }
        mIsAutoPage = isEnabled;
        return true;
    }

    public boolean isAutoPageEnabled() {
        return mIsAutoPage;
    }

    /**
     * Sets who is asked whether the pages may turn.
     */
    public void setListener(OnPageFlipListener listener) {
        mListener = listener;
    }

    /**
     * A new surface has none of the old textures, so the pages are dropped until the surface size
     * is known.
     */
    public void onSurfaceCreated() throws PageFlipException {
        mFirstPage = null;
        mSecondPage = null;
    }

    /**
     * Builds new pages without textures for the surface: two pages of half the width side by side
     * when it is wider than tall (the left one first), else one page over the whole surface. Any
     * flip in progress is dropped.
     */
    public void onSurfaceChanged(int width, int height) throws PageFlipException {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        if (width > height) {
            mFirstPage = new Page(true, width / 2f, height);
            mSecondPage = new Page(false, width / 2f, height);
        } else {
            mFirstPage = new Page(false, width, height);
            mSecondPage = null;
        }
        mFlipState = PageFlipState.END_WITH_RESTORE;
        mIsAnimating = false;
        mIsFingerDown = false;
    }

    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    /**
     * @return the page that turns, or null before the surface size is known
     */
    public Page getFirstPage() {
        return mFirstPage;
    }

    /**
     * @return the other page when two pages are shown, else null
     */
    public Page getSecondPage() {
        return mSecondPage;
    }

    public PageFlipState getFlipState() {
        return mFlipState;
    }

    public boolean isAnimating() {
        return mIsAnimating;
    }

    public boolean animating() {
        return mIsAnimating;
    }

    /**
     * Remembers where the finger went down and asks the listener whether that flip may happen. With
     * two pages the touched page becomes the first page and turns forward; with one page a touch on
     * its right half turns forward and on its left half backward. The back and second textures of
     * the last flip are dropped, so the renderer draws them anew for this one.
     */
    public void onFingerDown(float x, float y) {
        if (mSecondPage != null) {
            boolean touchedLeft = x < mSurfaceWidth / 2f;
            if (touchedLeft != mFirstPage.isLeftPage()) {
                Page page = mFirstPage;
                mFirstPage = mSecondPage;
                mSecondPage = page;
            }
            mIsForward = true;
        } else {
            mIsForward = x >= mSurfaceWidth / 2f;
        }

        mFirstPage.setBackTexture(null);
        mFirstPage.setSecondTexture(null);
        if (mSecondPage != null) {
            mSecondPage.setBackTexture(null);
            mSecondPage.setSecondTexture(null);
        }

        if (mListener == null) {
            mCanFlip = false;
        } else {
            mCanFlip = mIsForward ? mListener.canFlipForward() : mListener.canFlipBackward();
        }
        mDownX = x;
        mIsFingerDown = true;
        mFlipState = PageFlipState.BEGIN_FLIP;
    }

    /**
     * @return true if the move drags a page that may turn
     */
    public boolean onFingerMove(float x, float y) {
        if (!mIsFingerDown || !mCanFlip) {
            return false;
        }
        mFlipState = mIsForward ? PageFlipState.FORWARD_FLIP : PageFlipState.BACKWARD_FLIP;
        return true;
    }

    /**
     * @return true if auto page is on and the finger has dragged a page that may turn further than
     * half the page width
     */
    public boolean canAnimate(float x, float y) {
        return mIsAutoPage && mIsFingerDown && mCanFlip
                && Math.abs(x - mDownX) > mFirstPage.width() / 2;
    }

    /**
     * Starts the animation that turns the page, or puts it back when the flip is not allowed. Does
     * nothing when no finger went down on PageFlip. Without frames to spread it over, the animation
     * takes one drawFlipFrame whatever the duration.
     */
    public void onFingerUp(float x, float y, int duration) {
        if (!mIsFingerDown) {
            return;
        }
        mIsFingerDown = false;
        if (mCanFlip) {
            mFlipState = mIsForward ? PageFlipState.FORWARD_FLIP : PageFlipState.BACKWARD_FLIP;
        } else {
            mFlipState = PageFlipState.RESTORE_FLIP;
        }
        mIsAnimating = true;
    }

    /**
     * Ends a running animation. After a turn the first page shows its back texture when two pages
     * are shown, and the page it revealed (its second texture) goes to the second page, for the
     * renderer to swap the two; with one page, the first page shows its second texture.
     */
    public void drawFlipFrame() {
        if (!mIsAnimating) {
            return;
        }
        switch (mFlipState) {
            case FORWARD_FLIP:
            case BACKWARD_FLIP:
                if (mSecondPage != null) {
                    mSecondPage.setFirstTexture(mFirstPage.mSecondTexture);
                    mFirstPage.setFirstTexture(mFirstPage.mBackTexture);
                } else {
                    mFirstPage.setFirstTexture(mFirstPage.mSecondTexture);
                }
                mFlipState = mFlipState == PageFlipState.FORWARD_FLIP
                        ? PageFlipState.END_WITH_FORWARD
                        : PageFlipState.END_WITH_BACKWARD;
                break;
            default:
                mFlipState = PageFlipState.END_WITH_RESTORE;
                break;
        }
        mIsAnimating = false;
    }

    /**
     * Shows the pages at rest; without GL there is nothing to draw.
     */
    public void drawPageFrame() {
    }

    /**
     * A texture here is only a Bitmap reference, dropped as soon as it is replaced, so no unused
     * texture is left to delete.
     */
    public void deleteUnusedTextures() {
    }
}
