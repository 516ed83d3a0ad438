/*
 * Callback that receives the x and y coordinates of a bottom touch.
 */
package pt.norvatra.bibliotecadaines.Util;

public interface IssueTouchListener {
    void onBottomTouch(float x, float y);
}
