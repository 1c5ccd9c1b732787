// Stand-in for the Umeng push SDK (not served by any registry): called when a notification with a custom action is clicked.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
