/*
 * Stand-in for Page of the com.eschao page-flip library, which no registry here serves. It has no
 * GL: a texture is only the Bitmap reference it was given.
 */
package com.eschao.android.widget.pageflip;

import android.graphics.Bitmap;

/**
 * One page on the surface, with its size and its three textures: the first texture is what the
 * page shows, the back texture the reverse side while it turns, and the second texture the page
 * revealed beneath it.
 */
public class Page {

    private final boolean mIsLeftPage;
    private final float mWidth;
    private final float mHeight;

    Bitmap mFirstTexture;
    Bitmap mBackTexture;
    Bitmap mSecondTexture;

    Page(boolean isLeftPage, float width, float height) {
        mIsLeftPage = isLeftPage;
        mWidth = width;
        mHeight = height;
    }

    /**
     * @return true for the left page of two pages side by side
     */
    public boolean isLeftPage() {
        return mIsLeftPage;
    }

    public float width() {
        return mWidth;
    }

    public float height() {
        return mHeight;
    }

    public boolean isFirstTextureSet() {
        return mFirstTexture != null;
    }

    public void setFirstTexture(Bitmap bitmap) {
        mFirstTexture = bitmap;
    }

    public boolean isBackTextureSet() {
        return mBackTexture != null;
    }

    public void setBackTexture(Bitmap bitmap) {
        mBackTexture = bitmap;
    }

    public boolean isSecondTextureSet() {
        return mSecondTexture != null;
    }

    public void setSecondTexture(Bitmap bitmap) {
        mSecondTexture = bitmap;
    }

    /**
     * Exchanges all three textures of this page with those of the given page.
     */
    public void swapTexturesWithPage(Page page) {
        Bitmap first = mFirstTexture;
        Bitmap back = mBackTexture;
        Bitmap second = mSecondTexture;
        mFirstTexture = page.mFirstTexture;
        mBackTexture = page.mBackTexture;
        mSecondTexture = page.mSecondTexture;
        page.mFirstTexture = first;
        page.mBackTexture = back;
        page.mSecondTexture = second;
    }
}
