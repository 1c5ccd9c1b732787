// Stand-in for the CSJ/Pangle ad SDK (not served by any registry): the app-open ad screen, a plain Activity.
package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;

public class TTAppOpenAdActivity extends Activity {
}
