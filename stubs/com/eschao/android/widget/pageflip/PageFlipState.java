/*
 * Stand-in for PageFlipState of the com.eschao page-flip library, which no registry here serves;
 * it has no GL.
 */
package com.eschao.android.widget.pageflip;

/**
 * Where a page flip stands, from the finger going down to the end of its animation.
 */
public enum PageFlipState {
    /** A finger is down and no drag has started yet. */
    BEGIN_FLIP,
    /** The page is dragged or animated towards the next page. */
    FORWARD_FLIP,
    /** The page is dragged or animated towards the previous page. */
    BACKWARD_FLIP,
    /** The page goes back where it was, since the flip is not allowed. */
    RESTORE_FLIP,
    /** The last flip turned the page forward. */
    END_WITH_FORWARD,
    /** The last flip turned the page backward. */
    END_WITH_BACKWARD,
    /** The last flip put the page back; also the state before any flip. */
    END_WITH_RESTORE
}
