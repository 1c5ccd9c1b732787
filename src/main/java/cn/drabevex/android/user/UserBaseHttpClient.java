package cn.drabevex.android.user;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.drabevex.easyandroid.http.EasyHttp;
import io.reactivex.rxjava3.core.Observable;

public class UserBaseHttpClient {

    /**
     * Signs in again with the stored user's token and emits the backend's whole reply. A reply
     * with code 0 and a user stores that user; any other code means the token was refused and
     * the stored user is cleared. A failed request leaves the stored user as it is.
     */
    public static Observable<JsonObject> tokenLogin(Context context) {
        final Context appContext = context.getApplicationContext();
        User user = UserBaseUtils.getCurUser(appContext, false);
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        // With nobody signed in an empty token is sent.
        params.put("token", user != null ? user.getToken() : "");
        return EasyHttp.post(appContext)
                .url("/api/user/tokenLogin")
                .params(params)
                .cacheTime(0)
                .sign(true)
                .timestamp(true)
                .nonce(true)
                .observeToJson()
                .doOnNext(reply -> {
                    // The reply is read as raw JSON so data can be stored exactly as sent.
                    JsonElement code = reply.get("code");
                    JsonElement data = reply.get("data");
                    if (code != null && code.getAsInt() == 0 && data != null && data.isJsonObject()) {
                        UserBaseUtils.setCurUser(appContext, data.toString());
                    } else {
                        // Also reached on code 0 when data is missing or not an object.
                        UserBaseUtils.clearCurUser(appContext);
                    }
                });
    }
}
