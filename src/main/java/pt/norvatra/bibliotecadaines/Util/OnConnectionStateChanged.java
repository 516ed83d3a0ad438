/*
 * Callback that receives a boxed Boolean connectivity flag, which can therefore be null.
 */
package pt.norvatra.bibliotecadaines.Util;

public interface OnConnectionStateChanged {
    void onConnectionChanged(Boolean isConnected);
}
