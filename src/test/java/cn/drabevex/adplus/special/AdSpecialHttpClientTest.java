package cn.drabevex.adplus.special;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import cn.drabevex.android.special.Special;
import cn.drabevex.backend.BackendTestBase;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.util.PreferencesUtils;

/** The error paths of the special-ads list; its ads themselves are shown through AdBaseSPECIAL. */
public class AdSpecialHttpClientTest extends BackendTestBase {

    /** The event, or the error, the caller's consumers get. */
    private Object adSpecial(String viewType) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // Success and error land in the same reference, so the caller tells them apart by type.
        AdSpecialHttpClient.adSpecial(context, viewType).observeToEasyObject(Special.class).subscribe(result::set, result::set);
        return await(result::get);
    }

    @Test
    public void noAdOfTheTypeOrAnUnreachableBackendEndInTheErrorPaths() throws Exception {
        // no ad for that type: AdBaseSPECIAL reports onAdFailed with the message
        EasyObjectEvent<?> none = (EasyObjectEvent<?>) adSpecial("reward_ad");
        // "No ad" arrives as an event with a non-zero code and no data, not as an error.
        assertNotEquals(0, none.code);
        assertNull(none.data);

        int closedPort;
        // The port is bound and then released at once, so nothing listens on it and the request
        // fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The base URL preference points the client at that closed port.
        PreferencesUtils.set(context, "api_base_url", "http://127.0.0.1:" + closedPort + "/");
        assertTrue(adSpecial("banner_ad") instanceof Throwable);
    }
}
