package cn.drabevex.easyandroid;

import android.os.Bundle;

import cn.drabevex.easyandroid.util.BundleUtils;

/**
 * Starts the action its extras title/type/action/args name (see {@link EasyTypeAction}) and
 * closes; a notification can point here.
 */
public class EasyTypeActionActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras read as "", and an empty action starts nothing.
        EasyTypeAction.startAction(activity,
                BundleUtils.getExtra(getIntent(), "title", ""),
                BundleUtils.getExtra(getIntent(), "type", ""),
                BundleUtils.getExtra(getIntent(), "action", ""),
                BundleUtils.getExtra(getIntent(), "args", ""));
        // Finishing inside onCreate makes EasyActivity.onPostCreate return early, so no bars are
        // painted for content that was never set.
        finish();
    }
}
