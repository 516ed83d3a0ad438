/*
 * Stand-in for PageFlipException of the com.eschao page-flip library, which no registry here
 * serves. The stand-in draws nothing with GL, so it never throws this.
 */
package com.eschao.android.widget.pageflip;

/**
 * Signals that PageFlip could not prepare its surface.
 */
public class PageFlipException extends Exception {

    public PageFlipException(String message) {
        super(message);
    }
}
