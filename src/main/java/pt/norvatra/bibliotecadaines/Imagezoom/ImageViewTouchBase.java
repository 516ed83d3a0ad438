package pt.norvatra.bibliotecadaines.Imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import pt.norvatra.bibliotecadaines.Easing.Easing;
import pt.norvatra.bibliotecadaines.Easing.Sine;

/**
 * An ImageView that fits its drawable to the view and can be zoomed and panned. The base matrix
 * fits and centres the drawable inside the padding; the supplementary matrix holds the user's zoom
 * and pan on top of it, in content coordinates (view coordinates minus the padding).
 */
public class ImageViewTouchBase extends AppCompatImageView {

    /**
     * How the drawable is fitted to the view when no zoom is applied.
     */
    public enum DisplayType {
        /** The whole drawable is visible, scaled to fit and centred. */
        FIT_TO_SCREEN
    }

    /** Highest zoom, relative to the fitted scale. */
    protected static final float MAX_SCALE = 4f;
    /** Length of an animated zoom. */
    protected static final long ZOOM_DURATION = 250;
    /** Delay between two frames of an animated zoom. */
    private static final long FRAME_DELAY = 16;

    // These fields are still null while the super constructor runs, and it may already call
    // setImageDrawable for an android:src attribute.
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    private final Easing mEasing = new Sine();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private DisplayType mDisplayType = DisplayType.FIT_TO_SCREEN;
    private int mContentWidth;
    private int mContentHeight;
    private boolean mZoomed;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Sets how the drawable is fitted and goes back to the fitted view.
     */
    public void setDisplayType(DisplayType type) {
        mDisplayType = type;
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mBaseMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getContentWidth() != mContentWidth || getContentHeight() != mContentHeight) {
            resetMatrix();
        }
    }

    /**
     * The current zoom relative to the fitted drawable: 1 when it fits the view.
     */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * Called when the zoom goes above the fitted scale (true) or comes back to it (false).
     */
    protected void onZoomChanged(boolean zoomed) {
    }

    /**
     * Zooms to scale (clamped between fit and MAX_SCALE) around a point in content coordinates,
     * keeping the drawable inside the view.
     */
    protected void zoomTo(float scale, float centerX, float centerY) {
        if (scale <= 1f) {
            mSuppMatrix.reset();
        } else {
            float delta = Math.min(scale, MAX_SCALE) / getScale();
            mSuppMatrix.postScale(delta, delta, centerX, centerY);
            center();
        }
        applyMatrix();
    }

    /**
     * Zooms to scale around a point in content coordinates over durationMs, eased with a sine.
     */
    protected void zoomTo(final float scale, final float centerX, final float centerY, final long durationMs) {
        mHandler.removeCallbacksAndMessages(null);
        final long startTime = SystemClock.uptimeMillis();
        final float oldScale = getScale();
        final float target = Math.min(Math.max(scale, 1f), MAX_SCALE);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                long time = SystemClock.uptimeMillis() - startTime;
                if (time < durationMs) {
                    zoomTo((float) mEasing.easeOut(time, oldScale, target - oldScale, durationMs), centerX, centerY);
                    mHandler.postDelayed(this, FRAME_DELAY);
                } else {
                    zoomTo(target, centerX, centerY);
                }
            }
        });
    }

    /**
     * Moves the zoomed drawable by dx, dy, without letting it leave the view.
     */
    protected void panBy(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        center();
        applyMatrix();
    }

    /**
     * Where the drawable is shown, in content coordinates; empty when there is no drawable.
     */
    protected RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mDisplayMatrix.set(mBaseMatrix);
            mDisplayMatrix.postConcat(mSuppMatrix);
            mDisplayMatrix.mapRect(rect);
        }
        return rect;
    }

    protected int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    protected int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Drops any zoom and pan and fits the drawable to the current size.
     */
    private void resetMatrix() {
        mHandler.removeCallbacksAndMessages(null);
        mContentWidth = getContentWidth();
        mContentHeight = getContentHeight();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        Drawable drawable = getDrawable();
        if (drawable != null && mDisplayType == DisplayType.FIT_TO_SCREEN) {
            float drawableWidth = drawable.getIntrinsicWidth();
            float drawableHeight = drawable.getIntrinsicHeight();
            if (drawableWidth > 0 && drawableHeight > 0 && mContentWidth > 0 && mContentHeight > 0) {
                float scale = Math.min(mContentWidth / drawableWidth, mContentHeight / drawableHeight);
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((mContentWidth - drawableWidth * scale) / 2f,
                        (mContentHeight - drawableHeight * scale) / 2f);
            }
        }
        applyMatrix();
    }

    /**
     * Keeps the drawable over the whole view along an axis where it is larger than the view, and
     * centred along an axis where it is smaller.
     */
    private void center() {
        RectF rect = getBitmapRect();
        mSuppMatrix.postTranslate(centerOffset(rect.left, rect.right, mContentWidth),
                centerOffset(rect.top, rect.bottom, mContentHeight));
    }

    private static float centerOffset(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    private void applyMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDisplayMatrix);
        boolean zoomed = getScale() > 1f;
        if (zoomed != mZoomed) {
            mZoomed = zoomed;
            onZoomChanged(zoomed);
        }
    }
}
