/*
 * Stores a logged-in user whose token the backend does not know, runs a token login, and checks
 * that the refusal wipes the stored user and its VIP state.
 */
package cn.drabevex.android.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import cn.drabevex.backend.BackendTestBase;

public class UserBaseHttpClientTest extends BackendTestBase {

    @Test
    public void refusedTokenClearsTheStoredUser() throws Exception {
        // A user an earlier login stored, with a token this backend never issued.
        UserBaseUtils.setCurUser(context, "{\"userId\":\"u1\",\"token\":\"unknown\",\"vip\":true}");
        // Confirms the stored JSON reads back as VIP first, so the later false comes from the
        // refusal.
        assertTrue(UserBaseUtils.isVip(context));

        AtomicReference<JsonObject> reply = new AtomicReference<>();
        // Only a success consumer is given: the refusal has to arrive as a reply carrying a
        // non-zero code, not as an error.
        UserBaseHttpClient.tokenLogin(context).subscribe(reply::set);

        assertNotEquals(0, await(reply::get).get("code").getAsInt());
        assertNull(UserBaseUtils.getCurUser(context, false));
        assertFalse(UserBaseUtils.isVip(context));
    }
}
