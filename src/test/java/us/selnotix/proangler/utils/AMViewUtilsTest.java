/*
 * Checks that showProgressDialog, called from a worker thread, still shows the dialog once the
 * main looper runs; the dialog is dismissed afterwards.
 */
package us.selnotix.proangler.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AMViewUtilsTest {

    @Test
    public void theProgressDialogShowsWhenAWorkerThreadAsksForIt() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Thread worker = new Thread(() -> AMViewUtils.showProgressDialog(activity));
        worker.start();
        // join makes sure the call has returned; the dialog itself only shows once the main looper
        // is idled below.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AMViewUtils.progressDialog.isShowing());
        // progressDialog is a static field, so dismissing it keeps the shown dialog from carrying
        // over to other tests.
        AMViewUtils.dismissProgressDialog();
    }
}
