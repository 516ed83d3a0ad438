/*
 * Callback with no arguments, invoked when a clear button is pressed.
 */
package pt.norvatra.bibliotecadaines.Util;

public interface OnClearButtonPressed {
    void onClearPressed();
}
