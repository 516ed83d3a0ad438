/*
 * Callback that reports which subscribe-dialog button was pressed, as an integer code.
 */
package pt.norvatra.bibliotecadaines.Util;

public interface OnSubscribeDialogButtonPressed {
    void onSubscribeDialogButtonPressed(int button);
}
