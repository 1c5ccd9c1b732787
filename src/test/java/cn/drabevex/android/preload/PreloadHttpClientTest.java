package cn.drabevex.android.preload;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import cn.drabevex.backend.BackendTestBase;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.ConfigUtils;

public class PreloadHttpClientTest extends BackendTestBase {

    @Test
    public void preloadStoresServerConfigThatConfigUtilsReads() throws Exception {
        assertEquals("", ConfigUtils.getConfig(context, "url_policy"));
        AtomicReference<EasyListEvent<Preload>> event = new AtomicReference<>();
        PreloadHttpClient.preloadList(context).subscribe(event::set);

        assertEquals(0, await(event::get).code);
        // the value backend-data.json holds
        assertEquals("https://www.example/policy", ConfigUtils.getConfig(context, "url_policy"));
    }
}
