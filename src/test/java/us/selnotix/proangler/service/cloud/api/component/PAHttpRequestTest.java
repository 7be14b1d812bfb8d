/*
 * Runs PAHttpRequest against a local HTTP server to check that a form body is posted and that only
 * a JSON object reply reaches didFinishRequest. The server URL-decodes each body, keeps it in
 * receivedBody, and answers according to the path's ending. post() sends one request and idles the
 * main looper until a handler callback fills its result. A new server on a free port starts before
 * each test and stops after it.
 */
package us.selnotix.proangler.service.cloud.api.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PAHttpRequestTest {

    private HttpServer server;
    /**
     * The server handler writes this on the server's own thread while the test thread reads it,
     * hence the atomic reference.
     */
    private final AtomicReference<String> receivedBody = new AtomicReference<>();

    @Before
    public void startListener() throws Exception {
        // Port 0 lets the system pick a free port, which post() reads back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            receivedBody.set(URLDecoder.decode(body, "UTF-8"));
            String path = exchange.getRequestURI().getPath();
            // For the body location_id=12, a path ending in /json gets
            // {"code":200,"echo":"location_id=12"}, one ending in /list gets ["location_id=12"],
            // and any other path gets HTML.
            byte[] answer = (path.endsWith("/json") ? "{\"code\":200,\"echo\":\"" + receivedBody.get() + "\"}"
                    : path.endsWith("/list") ? "[\"" + receivedBody.get() + "\"]" : "<html>oops</html>")
                    .getBytes(StandardCharsets.UTF_8);
            // The declared length is the exact byte count of the answer, so the client reads the
            // whole reply and no more.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopListener() {
        server.stop(0);
    }

    private Object[] post(String path) throws InterruptedException {
        Map<String, String> body = new HashMap<>();
        body.put("location_id", "12");
        // Slot 0 holds the error code and slot 1 the message or JsonObject; slot 0 stays null
        // until a callback runs. An array is used because the anonymous handler can only change
        // captured objects, not reassign locals.
        final Object[] result = new Object[2];
        new PAHttpRequest(null, body, "http://127.0.0.1:" + server.getAddress().getPort() + path)
                .start(new PAHttpRequest.HttpHandler() {
                    public void didFailWithErrorCode(AMHttpCode.ECode errorCode, String errorMessage) {
                        result[0] = errorCode;
                        result[1] = errorMessage;
                    }
                    public void didFinishRequest(JsonObject response) {
                        result[0] = AMHttpCode.ECode.ERROR_CODE_SUCCESS;
                        result[1] = response;
                    }
                    public void didStartRequest() { }
                    public void didCancel() { }
                });
        // Polls at most 500 times, 10 ms apart, for about 5 seconds, idling the main looper so
        // callbacks posted there can run. If no callback comes, the result is returned with both
        // slots null.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void postsFormBodyAndHandsOnJsonOrFailure() throws Exception {
        Object[] ok = post("/api.php/json");
        assertEquals("location_id=12", receivedBody.get());
        assertEquals(AMHttpCode.ECode.ERROR_CODE_SUCCESS, ok[0]);
        assertEquals("location_id=12", ((JsonObject) ok[1]).get("echo").getAsString());

        Object[] bad = post("/api.php/html");
        // An HTML reply is not JSON, so the request fails with the payload-problem code and hands
        // on the raw text as the message.
        assertEquals(AMHttpCode.ECode.ERROR_CODE_JSON_PAYLOAD_PROBLEM, bad[0]);
        assertEquals("<html>oops</html>", bad[1]);

        Object[] list = post("/api.php/list");
        // An array is valid JSON but not an object, so it fails the same way, with the raw array
        // text as the message.
        assertEquals(AMHttpCode.ECode.ERROR_CODE_JSON_PAYLOAD_PROBLEM, list[0]);
        assertEquals("[\"location_id=12\"]", list[1]);
    }
}
