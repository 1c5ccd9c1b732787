package cn.drabevex.easyandroid.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import cn.drabevex.backend.BackendTestBase;
import cn.drabevex.easyandroid.http.utils.FileDownloadUtils;

public class EasyHttpTest extends BackendTestBase {

    @Test
    public void urlParamsAppendAndMutate() {
        // as EasyAboutActivity builds the policy url
        assertEquals("https://www.example/policy?pkgname=cn.drabevex.led&channel=google&lang=en",
                EasyHttp.url(context, "https://www.example/policy").param("pkgname", "cn.drabevex.led")
                        .param("channel", "google").param("lang", "en").toString());
        // as SocialUtils builds the share url, adding uid without using the returned value
        EasyHttpUrl share = EasyHttp.url(context, "http://share.example/ab?d=share").param("pkgname", "cn.drabevex.led");
        share.param("uid", "u 1&2");
        assertEquals("http://share.example/ab?d=share&pkgname=cn.drabevex.led&uid=u%201%262", share.toString());
    }

    @Test
    public void saveFileDownloadsFromTheBackend() throws Exception {
        File dir = new File(context.getCacheDir(), "img_hide");
        File saved = FileDownloadUtils.saveFile(context, backend.baseUrl() + "files/push_icon.png", dir.getPath(), "push_icon.png");

        assertEquals(new File(dir, "push_icon.png"), saved);
        assertArrayEquals(Files.readAllBytes(new File("stubs/cn/drabevex/backend/files/push_icon.png").toPath()),
                Files.readAllBytes(saved.toPath()));
    }
}
