/*
 * Callback told whether the watched view is now at its top.
 */
package pt.norvatra.bibliotecadaines.Views.grid;

public interface OnPositionChangedListener {
    public void scrollPositionChanged(boolean isTop);
}
