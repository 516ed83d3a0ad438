package pt.norvatra.bibliotecadaines.Activities.model;

import android.view.View;

import pt.norvatra.bibliotecadaines.Util.ContentType;

/**
 * A media item laid over a page: its view, its size and the top-left corner where it goes.
 */
public abstract class MediaElement {
    protected MediaContent mediaObject;
    protected View mediaView;
    protected float width;
    protected float height;
    protected float finalPosX;
    protected float finalPosY;

    public View getMediaView() {
        return mediaView;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getFinalPosX() {
        return finalPosX;
    }

    public float getFinalPosY() {
        return finalPosY;
    }

    public ContentType getElementType() {
        return mediaObject.getType();
    }

    public MediaContent getMediaObject() {
        return mediaObject;
    }
}
