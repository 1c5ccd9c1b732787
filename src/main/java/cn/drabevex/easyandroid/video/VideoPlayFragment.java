/*
 * Hosts a VideoPlayView under a TitleBar, set up only through string arguments whose defaults the
 * constructor puts. onCreateView picks the layout from timeBarMode. onViewCreated sets up the
 * title bar and builds the player, and onInitData passes the URL to the view. The lifecycle
 * overrides forward start, resume, pause, stop and destroy to the view only while the inherited
 * hasInit flag is true.
 */
package cn.drabevex.easyandroid.video;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

public class VideoPlayFragment extends EasyFragment {
    private VideoPlayView playerView;
    private TitleBar mTitleBar;
    private String showStatusBar;

    /**
     * Every option is a string, and flags use "1" for on and "0" for off. VideoPlayActivity copies
     * only these keys from its intent, so a new option has to be put here to be reachable.
     */
    public VideoPlayFragment() {
        put("title","");
        put("showTitleBar","1");
        put("showBackAction","1");
        put("showStatusBar","0");
        put("timeBarMode","1");
        put("repeatMode","0");
        put("playWhenPrepared","1");
        put("videoUrl","");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A timeBarMode of "0" selects the layout without a time bar and "2" the one without
        // buffering. Any other value, including the default "1", selects the full layout.
        return inflater.inflate(TextUtils.equals(BundleUtils.getExtra(getArguments(),"timeBarMode",""),"0")?R.layout.video_play_no_timebar_fragment:(TextUtils.equals(BundleUtils.getExtra(getArguments(),"timeBarMode",""),"2")?R.layout.video_play_no_buffer_fragment:R.layout.video_play_fragment), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cached so that updateStatusBar, which runs on every resume, does not read the arguments
        // again.
        showStatusBar = BundleUtils.getExtra(getArguments(),"showStatusBar","");

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);

        playerView = ViewFindUtils.findView(view, R.id.video_play_view);
        // Without a title, the bar gets only a close icon (when showBackAction is "1"), an empty
        // title and a null background, and it stays visible. With a title, it gets a back action
        // and a coloured background, and it is shown only together with the player controller.
        if(TextUtils.isEmpty(BundleUtils.getExtra(getArguments(),"title",""))) {
            if(TextUtils.equals(BundleUtils.getExtra(getArguments(),"showBackAction",""),"1")) {
                mTitleBar.setLeftAction(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), DimenUtils.dp2px(activity, 6), new TitleBar.AbstractAction(R.drawable.ic_action_delete) {
                    @Override
                    public void performAction(View view) {
                        activity.onBackPressed();
                    }
                });
            }
            mTitleBar.setTitle("");
            mTitleBar.setBackground(null);
        } else {
            if(TextUtils.equals(BundleUtils.getExtra(getArguments(),"showBackAction",""),"1")) {
                mTitleBar.setLeftAction(new TitleBar.BackAction(activity));
            }
            mTitleBar.setTitle(BundleUtils.getExtra(getArguments(),"title",""));
            mTitleBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.video_play_controller_background));
            // Starts hidden so that the controller listener below is the only thing that reveals
            // it.
            mTitleBar.setVisibility(View.GONE);
            playerView.setControllerVisibilityListener(new StyledPlayerControlView.VisibilityListener() {
                @Override
                public void onVisibilityChange(int visibility) {
                    // Reads isControllerFullyVisible rather than the visibility argument, so the
                    // bar stays hidden while the controller is still animating in.
                    mTitleBar.setVisible(playerView.isControllerFullyVisible());
                }
            });
        }
        // repeatMode must parse as an int; the activity passes it only when its caller gives it.
        playerView.initPlayer(Integer.parseInt(BundleUtils.getExtra(getArguments(),"repeatMode","0")),TextUtils.equals(BundleUtils.getExtra(getArguments(),"playWhenPrepared","1"),"1"));
    }

    @Override
    public void onInitData() {
        // With no URL the player is created but never prepared, so the view's lifecycle hooks do
        // nothing but release it at destroy.
        if(!TextUtils.isEmpty(BundleUtils.getExtra(getArguments(),"videoUrl",""))) {
            playerView.prepare(BundleUtils.getExtra(getArguments(), "videoUrl", ""));
        }
    }

    /**
     * Only the default "0" makes the status bar transparent over the title bar. Any other value
     * leaves the status bar untouched.
     */
    public void updateStatusBar() {
        if(TextUtils.equals(showStatusBar,"0")) {
            activity.setStatusBar(Color.TRANSPARENT, ViewFindUtils.findView(view, R.id.titlebar));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatusBar();
        // Before init the player may not be built or prepared, so the hook is skipped. The same
        // guard appears in each lifecycle override below.
        if(hasInit) {
            playerView.onResume();
        }
        // Sets the background again on every resume for a titled bar; a bar without a title keeps
        // its null background.
        if(!TextUtils.isEmpty(BundleUtils.getExtra(getArguments(),"title",""))) {
            mTitleBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.video_play_controller_background));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(hasInit) {
            playerView.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(hasInit) {
            playerView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(hasInit) {
            playerView.onStop();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(hasInit) {
            // Releases the player. After this the view cannot play until initPlayer runs again.
            playerView.onDestroy();
        }
    }
}
