/*
 * A StyledPlayerView subclass that builds its own ExoPlayer in initPlayer, loads a URL in prepare
 * and exposes lifecycle hooks for its host to call. Pause records whether the player was playing
 * so that resume restores only that. Stop clears the media, and start prepares the stored URL
 * again, so playback after a stop begins again from the start of the item. A listener shows or
 * hides the controller as the playback state changes.
 */
package cn.drabevex.easyandroid.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * A player view that owns its ExoPlayer. videoUrl stays empty until prepare succeeds, and that
 * keeps every lifecycle hook but onDestroy's release a no-op.
 */
public class VideoPlayView extends StyledPlayerView {
    protected String videoUrl;
    private boolean resumePlay;

    public VideoPlayView(@NonNull Context context) {
        super(context);
    }

    public VideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before prepare. Until a player is set, prepare's instanceof check fails, which
     * leaves videoUrl empty and turns every hook into a no-op.
     */
    public void initPlayer(int repeatMode, boolean playWhenPrepared) {
        setShowMultiWindowTimeBar(true);
        showController();
        ExoPlayer _player = new ExoPlayer.Builder(getContext()).build();
        _player.setRepeatMode(repeatMode);
        _player.setPlayWhenReady(playWhenPrepared);
        _player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);
                // Once ready, the controller is hidden if playback is starting and shown if it is
                // waiting for the user. At the end of the item it is shown again so that the user
                // can replay.
                if(playbackState == Player.STATE_READY) {
                    if(getPlayer().getPlayWhenReady()) {
                        hideController();
                    } else {
                        showController();
                    }
                }

                if(playbackState == Player.STATE_ENDED) {
                    showController();
                }
            }
        });
        setPlayer(_player);
    }

    public void setPlayer(ExoPlayer player) {
        super.setPlayer(player);
    }

    public void prepare(String videoUrl) {
        // Also false when no player is set, since instanceof rejects null.
        if(getPlayer() instanceof ExoPlayer) {
            this.videoUrl = videoUrl;
            getPlayer().setMediaItem(MediaItem.fromUri(videoUrl));

            getPlayer().prepare();
        }
    }

    public void onStart() {
        if(!TextUtils.isEmpty(videoUrl) && getPlayer() != null) {
            prepare(videoUrl);
        }
    }

    @Override
    public void onResume() {
        // Plays again only what onPause paused, so a video the caller asked not to autoplay, or
        // that the user paused, stays paused.
        if(!TextUtils.isEmpty(videoUrl) && getPlayer() != null && resumePlay) {
            getPlayer().play();
        }
    }

    @Override
    public void onPause() {
        if(!TextUtils.isEmpty(videoUrl) && getPlayer() != null) {
            // Records the intent to play before pausing, because pause() sets playWhenReady to
            // false and the flag would be lost.
            resumePlay = getPlayer().getPlayWhenReady();
            getPlayer().pause();
        }
    }

    public void onStop() {
        if(!TextUtils.isEmpty(videoUrl) && getPlayer() != null) {
            // Clearing the items lets the player free the media while it is stopped. onStart
            // restores it from videoUrl.
            getPlayer().stop();
            getPlayer().clearMediaItems();
        }
    }

    public void onDestroy() {
        // Not gated on videoUrl, so a player that was never prepared is still released.
        if(getPlayer() != null) {
            getPlayer().release();
        }
    }
}
