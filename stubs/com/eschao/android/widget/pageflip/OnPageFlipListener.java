/*
 * Stand-in for OnPageFlipListener of the com.eschao page-flip library, which no registry here
 * serves; it has no GL.
 */
package com.eschao.android.widget.pageflip;

/**
 * Asked by PageFlip, when a finger goes down, whether the pages may turn.
 */
public interface OnPageFlipListener {

    /**
     * @return true if the page may turn to the next page
     */
    boolean canFlipForward();

    /**
     * @return true if the page may turn to the previous page
     */
    boolean canFlipBackward();
}
