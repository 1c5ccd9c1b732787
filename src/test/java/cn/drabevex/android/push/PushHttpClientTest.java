/*
 * Subscribes a topic tag through the push HTTP client against the base class's local backend and
 * checks that the event handed to the consumer has code 0 and a message naming the tag. The
 * AtomicReference carries the callback's result over to the awaiting test thread.
 */
package cn.drabevex.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import cn.drabevex.backend.BackendTestBase;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;

public class PushHttpClientTest extends BackendTestBase {

    @Test
    public void subscribeTopicAnswersTheConsumer() throws Exception {
        AtomicReference<EasyBaseEvent> event = new AtomicReference<>();
        PushHttpClient.subscribeTopicTags(context, "brand", event::set);

        // await returns null if no event arrives in time, and the .code dereference then fails the
        // test.
        assertEquals(0, await(event::get).code);
        assertTrue(event.get().message.contains("brand"));
    }
}
