package cn.drabevex.backend;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Supplier;

import cn.drabevex.easyandroid.util.PreferencesUtils;

/**
 * Starts the backend stand-in and points the config "api_base_url" at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    /**
     * The Robolectric application, shared by the test and the code under test.
     */
    protected final Context context = RuntimeEnvironment.getApplication();
    protected final BackendStandIn backend = new BackendStandIn();

    @Before
    public void startBackend() throws Exception {
        // Started first, because baseUrl is read from the running backend.
        backend.start();
        // Written before each test body, so the code under test reads this run's address.
        PreferencesUtils.set(context, "api_base_url", backend.baseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Idles the main looper until the supplier gives a value, for up to 10 s (the splash counts real seconds). */
    protected static <T> T await(Supplier<T> result) throws InterruptedException {
        // 500 rounds of idle plus a 20 ms real sleep makes at most 10 s. A timeout yields the
        // supplier's null, which callers assert on.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }
}
