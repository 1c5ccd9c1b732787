package cn.drabevex.android.notification;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cn.drabevex.backend.BackendTestBase;
import cn.drabevex.easyandroid.util.PreferencesUtils;

public class NotificationHttpClientTest extends BackendTestBase {

    @Test
    public void unreadCountIsStored() throws Exception {
        NotificationHttpClient.notificationUnReadQty(context);

        // backend-data.json lists two unread notifications
        assertEquals("2", await(() -> PreferencesUtils.get(context, NotificationHttpClient.KEY_UNREAD_QTY, (String) null)));
    }
}
