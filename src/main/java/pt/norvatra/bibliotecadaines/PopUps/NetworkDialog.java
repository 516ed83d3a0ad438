/*
 * Shows a dialog with two buttons for when the device has no connection. One button opens the
 * system Wi-Fi settings. The other rechecks connectivity and, only if a network is connected,
 * reports true to the callback passed at construction. The dialog never dismisses itself in either
 * case, so the callback owner decides what happens next.
 */
package pt.norvatra.bibliotecadaines.PopUps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.Util.OnConnectionStateChanged;

public class NetworkDialog extends Dialog implements View.OnClickListener {

    private OnConnectionStateChanged onConnectionStateChanged;

    public NetworkDialog(Context context, OnConnectionStateChanged onConnectionStateChanged) {
        super(context, R.style.CustomDialogTheme);
        this.onConnectionStateChanged = onConnectionStateChanged;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_network);

        Button mBtnConf = (Button)findViewById(R.id.confButton);
        Button mButtonOK = (Button)findViewById(R.id.okButton);

        mBtnConf.setOnClickListener(this);
        mButtonOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Buttons are told apart by comparing the clicked view with the view found by each id.
        if(view == findViewById(R.id.confButton)) {
            getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

        } else if(view == findViewById(R.id.okButton)) {
            // With no connection or no callback, the click does nothing and the dialog stays open
            // for another try.
            if(isNetworkAvailable() && onConnectionStateChanged != null) {
                onConnectionStateChanged.onConnectionChanged(true);
            }
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network rather than throwing.
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
