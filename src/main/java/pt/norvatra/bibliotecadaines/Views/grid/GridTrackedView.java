/*
 * A GridView that tells a listener whether its first item is visible each time a finger lifts,
 * then hands every touch event on to normal GridView handling. isPostionTop remembers the last
 * reported state and is null before any report, so the listener is called only when the state
 * changes. A touch-up with no listener set leaves the state as it was.
 */
package pt.norvatra.bibliotecadaines.Views.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.GridView;

public class GridTrackedView extends GridView {

    private Boolean isPostionTop = null;

    public OnPositionChangedListener onPositionChangedListener;

    public GridTrackedView(Context context) {
        super(context);
    }

    public GridTrackedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridTrackedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Set the listener notified when the grid reaches or leaves the top
    public void setOnPositionChangedListener(OnPositionChangedListener onPositionChangedListener) {
        this.onPositionChangedListener = onPositionChangedListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                Log.d("SMEMS", "DOWN. Y value: " + String.valueOf(ev.getY()) + ", X value: " + String.valueOf(ev.getX()));
                break;
            }
            case MotionEvent.ACTION_UP: {
                Log.d("SMEMS", "DOWN. Y value: " + String.valueOf(ev.getY()) + ", X value: " + String.valueOf(ev.getX()));
                // Position 0 being visible counts as top; the null check makes the first touch-up
                // report whichever state it finds.
                if (getFirstVisiblePosition() == 0) {
                    Log.i("Daniel", "Mostra o header grande");

                    if ((onPositionChangedListener != null) && (isPostionTop == null || !isPostionTop)) {
                        onPositionChangedListener.scrollPositionChanged(true);
                        isPostionTop = true;
                    }
                } else {
                    if (isPostionTop == null || isPostionTop) {
                        Log.i("Daniel", "Mostra o header pequeno");
                        if (onPositionChangedListener != null) {
                            onPositionChangedListener.scrollPositionChanged(false);
                            isPostionTop = false;
                        }
                    }
                }

                getChildAt(0);
            }
            break;
        }
        // Every event, logged or not, still reaches the superclass, so scrolling and item clicks
        // keep working.
        return super.onTouchEvent(ev);
    }

}
