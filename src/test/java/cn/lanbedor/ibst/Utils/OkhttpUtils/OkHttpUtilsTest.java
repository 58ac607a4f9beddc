/*
 * Robolectric tests of the OkHttpUtils get builder and its callbacks against the Backend test
 * server. Results go into a two-slot array: slot 0 takes the body, and slot 1 takes either the
 * error or whether onResponse ran on the main looper. A non-null slot 1 therefore marks a finished
 * call, and await idles the main looper until that slot is set or five seconds pass, which lets
 * the posted callbacks run.
 */
package cn.lanbedor.ibst.Utils.OkhttpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;
import cn.lanbedor.ibst.Utils.OkhttpUtils.callback.Callback;
import cn.lanbedor.ibst.Utils.OkhttpUtils.callback.StringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    private final Object[] result = new Object[2];

    /** Keeps the body, or the error; with the body, whether it came on the main thread. */
    private final StringCallback record = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            result[1] = e;
        }

        @Override
        public void onResponse(String response, int id) {
            result[0] = response;
            // true only when the callback runs on the main looper, which the first test expects.
            result[1] = Looper.myLooper() == Looper.getMainLooper();
        }
    };

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void bodyReachesOnResponseOnTheMainThread() {
        OkHttpUtils.get().url("http://static.service.example/inis4.2/nav.json").build().execute(record);
        await();
        assertTrue(((String) result[0]).contains("subject1"));
        assertEquals(true, result[1]);
    }

    @Test
    public void failedStatusAndFailedParseGoToOnError() {
        OkHttpUtils.get().url("http://static.service.example/inis4.2/missing.json").build().execute(record);
        await();
        assertNull(result[0]);
        // A 404 from the backend reaches onError with the status in its message and never calls
        // onResponse.
        assertTrue(((Exception) result[1]).getMessage().contains("404"));

        // Slot 1 is cleared, or await would return at once on the previous error.
        result[1] = null;
        OkHttpUtils.get().url("http://static.service.example/inis4.2/nav.json").build().execute(new Callback<Object>() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // An exception thrown while parsing a successful response must reach onError as
                // the same exception, with onResponse never called.
                throw new IllegalStateException("bad body");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                result[1] = e;
            }

            @Override
            public void onResponse(Object response, int id) {
                result[0] = response;
            }
        });
        await();
        assertNull(result[0]);
        assertEquals("bad body", ((Exception) result[1]).getMessage());
    }

    /**
     * Stops as soon as slot 1 is set, or after five seconds of real time without failing; the
     * assertions that follow fail instead.
     */
    private void await() {
        long end = System.currentTimeMillis() + 5000;
        while (result[1] == null && System.currentTimeMillis() < end) {
            // Idling the main looper runs callbacks posted from the HTTP thread; yield gives that
            // thread a turn between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
