package pt.norvatra.bibliotecadaines.Imagezoom;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.List;

import pt.norvatra.bibliotecadaines.Activities.model.MediaElement;

/**
 * A zoomable page image: pinch to zoom, double tap to zoom in around the tap or back to fit, drag
 * to pan while zoomed. A single tap goes to the click listener. While zoomed in, the media buttons
 * of the current page are hidden.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    /**
     * The media buttons laid over the current page; ReaderActivity sets it.
     */
    public static List<MediaElement> pageMediaElements;

    /** Zoom reached by a double tap, relative to the fitted scale. */
    private static final float DOUBLE_TAP_SCALE = 2f;
    /** Pixels the drawable may stand off an edge and still count as at that edge. */
    private static final float EDGE_TOLERANCE = 0.5f;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Quick scale would start on the same second tap as the double-tap zoom.
        mScaleDetector.setQuickScaleEnabled(false);
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1 && getParent() != null) {
            // A pinch belongs to the image, not to the pager around it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /**
     * Whether a horizontal drag can still pan the image: direction > 0 for a finger moving right
     * (the image moves right), direction < 0 for a finger moving left. Always false at fit.
     */
    public boolean canScroll(int direction) {
        if (getScale() <= 1f) {
            return false;
        }
        RectF rect = getBitmapRect();
        if (direction > 0) {
            return rect.left < -EDGE_TOLERANCE;
        } else if (direction < 0) {
            return rect.right > getContentWidth() + EDGE_TOLERANCE;
        }
        return false;
    }

    @Override
    protected void onZoomChanged(boolean zoomed) {
        if (pageMediaElements == null) {
            return;
        }
        for (MediaElement element : pageMediaElements) {
            if (element != null && element.getMediaView() != null) {
                element.getMediaView().setVisibility(zoomed ? View.GONE : View.VISIBLE);
            }
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomTo(getScale() * detector.getScaleFactor(),
                    detector.getFocusX() - getPaddingLeft(), detector.getFocusY() - getPaddingTop());
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return performClick();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float target = getScale() > 1f ? 1f : DOUBLE_TAP_SCALE;
            zoomTo(target, e.getX() - getPaddingLeft(), e.getY() - getPaddingTop(), ZOOM_DURATION);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (getScale() <= 1f || e2.getPointerCount() > 1 || mScaleDetector.isInProgress()) {
                return false;
            }
            panBy(-distanceX, -distanceY);
            return true;
        }
    }
}
