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

        // Every extra defaults to an empty string, and each one is passed through put, so an
        // absent extra replaces the fragment's constructor default with "".
        String title = BundleUtils.getExtra(getIntent(),"title","");
        String showTitleBar = BundleUtils.getExtra(getIntent(),"showTitleBar","");
        String showBackAction = BundleUtils.getExtra(getIntent(),"showBackAction","");
        String showStatusBar = BundleUtils.getExtra(getIntent(),"showStatusBar","");
        String timeBarMode = BundleUtils.getExtra(getIntent(),"timeBarMode","");
        String repeatMode = BundleUtils.getExtra(getIntent(),"repeatMode","");
        String playWhenPrepared = BundleUtils.getExtra(getIntent(),"playWhenPrepared","");
        String videoUrl = BundleUtils.getExtra(getIntent(),"videoUrl","");
        // commitNow attaches the fragment synchronously, and allowing state loss keeps the commit
        // from throwing if state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(cn.drabevex.android.R.id.blank_activity, new VideoPlayFragment().put("title",title).put("showTitleBar",showTitleBar).put("showBackAction",showBackAction).put("showStatusBar",showStatusBar).put("timeBarMode",timeBarMode).put("repeatMode",repeatMode).put("playWhenPrepared",playWhenPrepared).put("videoUrl",videoUrl)).disallowAddToBackStack().commitNowAllowingStateLoss();
    }
}
