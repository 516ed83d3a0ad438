/*
 * Pairs a MediaContent with the Rect it takes up; both are set once in the constructor and only
 * read back through getters, with no setters.
 */
package pt.norvatra.bibliotecadaines.Views.PageView.Model;

import android.graphics.Rect;

import pt.norvatra.bibliotecadaines.Activities.model.MediaContent;

public class Element {
    private MediaContent mediaContent;
    private Rect rect;

    public Element(MediaContent mediaContent, Rect rect) {
        this.mediaContent = mediaContent;
        this.rect = rect;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public Rect getRect() {
        return rect;
    }
}
