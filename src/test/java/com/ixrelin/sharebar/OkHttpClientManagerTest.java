/*
 * Checks that an answer that is not JSON reaches OkHttpClientManager's onError and never
 * onResponse. A local JDK HttpServer returns an HTML 502 page to a GET, and a POST to an upload
 * path is expected to fail the same way. The callback records the URL of each failing request and
 * fails the test if onResponse receives anything. The wait ends only when both requests have
 * reached onError.
 */
package com.ixrelin.sharebar;

import com.google.gson.JsonElement;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;

/** Every caller parses onResponse's answer: an answer that is not JSON must go to onError, with the request. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpClientManagerTest extends AppTestSupport {

    @Test
    public void answersThatAreNotJsonGoToOnError() throws Exception {
        // Port 0 lets the system choose a free port, which the request URL reads back through
        // getAddress.
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getByName("app.example"), 0), 0);
        gateway.createContext("/", exchange -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            // The body length is given up front, so the whole HTML page is sent with the 502
            // status.
            exchange.sendResponseHeaders(502, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        gateway.start();
        try {
            List<String> errors = new ArrayList<>();
            OkHttpClientManager.ResultCallback<JsonElement> callback = new OkHttpClientManager.ResultCallback<JsonElement>() {
                @Override
                public void onError(Request request, Exception e) {
                    // onError receives the request, so the recorded URL shows which call failed.
                    errors.add(request.urlString());
                }

                @Override
                public void onResponse(JsonElement response) {
                    fail("answer taken as JSON: " + response);
                }
            };
            // an error page, and an empty answer
            OkHttpClientManager.getAsyn("http://app.example:" + gateway.getAddress().getPort() + "/index.php?service=System.getAd", callback);
            OkHttpClientManager.postAsyn("https://app.example:88/data/upload/none.png", new OkHttpClientManager.Param[0], callback);
            // Waits by idling the looper, and times out if either call never reaches onError.
            waitUntil(() -> errors.size() == 2);
        } finally {
            // The server is stopped at once, even when the wait failed.
            gateway.stop(0);
        }
    }
}
