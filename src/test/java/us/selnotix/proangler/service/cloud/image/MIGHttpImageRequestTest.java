/*
 * Checks that cancelling an image download while the server is still holding back its reply leads
 * to didCancel alone, with neither didFinish nor a failure. Two latches pace the server: asked
 * opens when the request arrives, and answer holds the reply until the test has cancelled. The
 * shared executor is then shut down and awaited, so the download's thread has ended before the
 * main looper runs and the events are checked.
 */
package us.selnotix.proangler.service.cloud.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.service.cloud.api.component.AMHttpCode;

@RunWith(RobolectricTestRunner.class)
public class MIGHttpImageRequestTest {

    @Test
    public void aCancelledDownloadReportsNoImage() throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.countDown();
            try {
                // The handler blocks here until the test releases it, so the cancel surely happens
                // while the download is in progress.
                answer.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            byte[] image = new byte[2048];
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        server.start();

        // The list is synchronized because events may be added from a thread other than the test's
        // own.
        List<String> events = Collections.synchronizedList(new java.util.ArrayList<>());
        MIGHttpImageRequest request = GetImageFromURL.getImage(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/uploads/fish.png"),
                new GetImageFromURL.ImageHandler() {
                    public void didStart() { }
                    public void didCancel() { events.add("cancelled"); }
                    public void didFinish(Bitmap image) { events.add("finished"); }
                    public void didFailWithErrorCode(AMHttpCode.ECode errorCode, String errorReason) { events.add("failed"); }
                });
        // Cancelling only after the request has reached the server makes this a mid-download
        // cancel. The wait gives up after 60 seconds and fails.
        assertTrue(asked.await(60, TimeUnit.SECONDS));
        request.cancel();
        answer.countDown();

        // The download's thread is done once the pool has ended.
        ExecutorService pool = PASession.getSharedInstance().executorService;
        // shutdown takes no new tasks but lets the running download finish. awaitTermination
        // returns true only after that task has returned.
        pool.shutdown();
        assertTrue(pool.awaitTermination(60, TimeUnit.SECONDS));
        // Idling runs any callback the download posted to the main looper before the events are
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop(0);
        assertEquals(List.of("cancelled"), events);
    }
}
