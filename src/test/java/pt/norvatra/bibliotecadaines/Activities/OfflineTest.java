/*
 * Robolectric test of MainActivity starting with no active network. It expects a NetworkDialog on
 * launch. The settings button must open the Wi-Fi settings, and OK must keep the dialog open while
 * still offline. Once a connected Wi-Fi network is reported, OK must close the dialog, and the
 * issues load.
 */
package pt.norvatra.bibliotecadaines.Activities;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import pt.norvatra.bibliotecadaines.PopUps.NetworkDialog;
import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.resetApp();
    }

    @Test
    public void offlineShowsTheNetworkDialogUntilConnected() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before the activity is built, so the check made at creation sees
        // it offline.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NetworkDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.confButton).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        dialog.findViewById(R.id.okButton).performClick();
        // Still offline, so OK leaves the dialog showing.
        assertTrue(dialog.isShowing());

        // A connected Wi-Fi network is reported, so the next OK finds a connection.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        dialog.findViewById(R.id.okButton).performClick();
        assertFalse(dialog.isShowing());
        // The issues load only after the dialog is closed.
        TestSupport.waitForIssues(activity);
    }
}
