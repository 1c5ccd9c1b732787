package cn.drabevex.easyandroid.video;

import android.os.Bundle;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClassUtils;

public class VideoPlayActivity extends EasyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Player UI classes are optional at runtime; without them the activity closes at once
        // rather than inflating a layout that needs them.
        if(!ClassUtils.hasClass("com.google.android.exoplayer2.ui.PlayerView")) {
            finish();
            return;
        }
        setContentView(cn.drabevex.android.R.layout.blank_activity);

        // Of the fragment's options (its constructor's defaults), only the extras the caller passes are put,
        // so an absent one keeps its default.
        VideoPlayFragment fragment = new VideoPlayFragment();
        for (String key : fragment.getArguments().keySet().toArray(new String[0])) {
            if (BundleUtils.hasExtra(getIntent(),key)) fragment.put(key,BundleUtils.getExtra(getIntent(),key,""));
        }
        // commitNow attaches the fragment synchronously, and allowing state loss keeps the commit
        // from throwing if state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(cn.drabevex.android.R.id.blank_activity, fragment).disallowAddToBackStack().commitNowAllowingStateLoss();
    }
}
