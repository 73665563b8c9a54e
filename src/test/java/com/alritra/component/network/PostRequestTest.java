package com.alritra.component.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.request.PostRequest;
import com.alritra.component.network.response.IResponse;
import com.alritra.host.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PostRequestTest {
    private static final String BASE = "http://127.0.0.1:" + StandInServer.PORT;

    /** Records the callbacks in order, each tagged with whether it came on the main thread. */
    private static class Recorder implements IResponse<String> {
        final List<String> calls = new ArrayList<>();
        /**
         * Set by onError and onCompleted only, since in the expected sequence a success is always
         * followed by onCompleted.
         */
        boolean done;

        @Override
        public void onSuccess(String s) {
            calls.add("success:" + s + main());
        }

        @Override
        public void onError(ApiException e) {
            calls.add("error:" + e.getCode() + main());
            done = true;
        }

        @Override
        public void onCompleted() {
            calls.add("completed" + main());
            done = true;
        }

        private String main() {
            return Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other";
        }
    }

    private Recorder post(String path, String json, String param) throws InterruptedException {
        Recorder recorder = new Recorder();
        // The JSON becomes the request body; a non-null param is sent as p and read back through
        // the echo route.
        PostRequest request = new PostRequest(path).baseUrl(BASE).upJson(json);
        if (param != null) {
            request.params("p", param);
        }
        request.excute(recorder);
        // Up to 500 rounds of idle plus 20 ms, about 10 s; idling lets callbacks posted to the
        // main looper run so they are tagged @main.
        for (int i = 0; i < 500 && !recorder.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return recorder;
    }

    @Test
    public void postsJsonAndHandsEachOutcomeToTheRightCallback() throws Exception {
        final List<StandInServer.Request> seen = new ArrayList<>();
        StandInServer.route("/test/net/echo", new StandInServer.Handler() {
            @Override
            public StandInServer.Response handle(StandInServer.Request r) {
                seen.add(r);
                // The body is spliced in raw, so the success string below shows the exact JSON
                // that was sent.
                return StandInServer.Response.json("{\"got\":" + r.body + "}");
            }
        });
        StandInServer.route("/test/net/fail", new StandInServer.Handler() {
            @Override
            public StandInServer.Response handle(StandInServer.Request r) {
                return new StandInServer.Response(500, "{}");
            }
        });
        StandInServer.route("/test/net/empty", new StandInServer.Handler() {
            @Override
            public StandInServer.Response handle(StandInServer.Request r) {
                return new StandInServer.Response(200, "");
            }
        });
        StandInServer.start();

        Recorder ok = post("/test/net/echo", "{\"unit\":\"u1\"}", "one");
        assertEquals("[success:{\"got\":{\"unit\":\"u1\"}}@main, completed@main]", ok.calls.toString());
        assertEquals("POST", seen.get(0).method);
        assertEquals("one", seen.get(0).param("p"));

        // A param set on one request is not carried into the next one.
        post("/test/net/echo", "{}", null);
        assertNull(seen.get(1).param("p"));

        // A 500 yields onError alone, with no onCompleted after it.
        assertEquals("[error:500@main]", post("/test/net/fail", "{}", null).calls.toString());
        // An empty 200 body yields onCompleted without onSuccess.
        assertEquals("[completed@main]", post("/test/net/empty", "{}", null).calls.toString());
    }
}
