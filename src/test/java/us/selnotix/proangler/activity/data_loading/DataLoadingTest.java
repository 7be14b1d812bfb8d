/*
 * Tests the data loading screen in three ways. Picking a region downloads the server's newer
 * database, whose db_version row then reads 2. Without a destination extra, the screen starts Home
 * and finishes. With no network, it shows its network dialog instead of loading and closes once
 * the dialog is accepted.
 */
package us.selnotix.proangler.activity.data_loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.activity.home.Home_Activity;
import us.selnotix.proangler.activity.launch.Launch_Activity;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PARegion;

public class DataLoadingTest extends AppHarness {

    @Test
    public void aNewerDatabaseOnTheServerIsDownloadedAndItsVersionRead() {
        pickRegion("SWFL");
        // The try block closes the cursor; moveToFirst is needed before getInt because a new
        // cursor sits before its first row.
        try (Cursor version = PASession.getSharedInstance().db.rawQuery("SELECT version FROM db_version WHERE name = 'all'", null)) {
            version.moveToFirst();
            assertEquals(2, version.getInt(0));
        }
    }

    @Test
    public void withoutADestinationTheLoadedRegionGoesHome() {
        open(Launch_Activity.class, new Intent());
        waitUntil("regions", () -> PASession.getSharedInstance().regionImagesLoaded);
        // The region is set directly instead of picked on screen, so the loading screen has a
        // region to load.
        PASession.getSharedInstance().setCurrentRegion(PARegion.getAllRegions().get(0));
        // Drains every start queued so far, so waitForStarted below can only match one started by
        // the loading screen; the loop ends when nextStarted returns null.
        while (nextStarted() != null) { }
        DataLoading_Activity loading = open(DataLoading_Activity.class, new Intent());
        waitForStarted(Home_Activity.class);
        assertTrue(loading.isFinishing());
    }

    @Test
    public void offlineTheLoadingScreenOffersItsNetworkDialogInsteadOfLoading() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are marked disconnected, so neither network type counts as
        // connected.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        DataLoading_Activity loading = open(DataLoading_Activity.class, new Intent().putExtra("destination", "LOCATION_LIST"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Error", shadowOf(dialog).getTitle().toString());
        assertEquals("This application requires a network connection", shadowOf(dialog).getMessage().toString());
        // Pressing the dialog's positive button is the only step here that can lead the loading
        // screen to finish.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the screen to close", loading::isFinishing);
    }
}
