/*
 * Image view that clips its drawing to a rounded rectangle covering the whole view. The Path
 * created in init is rebuilt on each onDraw to match the current width and height, and it is
 * applied before the image is drawn.
 */
package pt.norvatra.bibliotecadaines.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RoundRectCornerImageView extends AppCompatImageView {

    /**
     * Corner radius in pixels, used for both the x and y radius, so the corners are circular.
     */
    private float radius = 18.0f;
    private Path path;
    private RectF rect;

    public RoundRectCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        // The outline of the previous frame is dropped, so the clip follows the current size.
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip has to be set before super.onDraw, so the image content it draws is cut at the
        // rounded corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
