package cn.drabevex.adplus.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import cn.drabevex.android.special.Special;
import cn.drabevex.backend.BackendTestBase;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.util.PreferencesUtils;

public class AdSpecialHttpClientTest extends BackendTestBase {

    private EasyObjectEvent<Special> adSpecial(String viewType) throws Exception {
        AtomicReference<EasyObjectEvent<Special>> event = new AtomicReference<>();
        AdSpecialHttpClient.adSpecial(context, viewType).observeToEasyObject(Special.class).subscribe(event::set);
        return await(event::get);
    }

    @Test
    public void specialAdsComeFromTheBackendData() throws Exception {
        EasyObjectEvent<Special> banner = adSpecial("banner_ad");
        assertEquals(0, banner.code);
        assertEquals("查看", banner.data.getBtnText());
        assertEquals("https://www.example/ad/banner.png", banner.data.getBanner());
        assertEquals("https://www.example/ad/splash.png", adSpecial("splash_ad").data.getImg().get(0));

        // no ad for that type: AdBaseSPECIAL reports onAdFailed with the message
        EasyObjectEvent<Special> none = adSpecial("reward_ad");
        assertNotEquals(0, none.code);
        assertNull(none.data);
    }

    @Test
    public void unreachableBackendEndsInTheErrorConsumer() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        PreferencesUtils.set(context, "api_base_url", "http://127.0.0.1:" + closedPort + "/");
        AtomicReference<Throwable> error = new AtomicReference<>();
        AdSpecialHttpClient.adSpecial(context, "banner_ad").observeToEasyObject(Special.class)
                .subscribe(event -> { }, error::set);

        assertNotNull(await(error::get));
    }
}
