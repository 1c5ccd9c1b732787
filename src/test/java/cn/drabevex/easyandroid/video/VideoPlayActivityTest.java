/*
 * Robolectric tests of VideoPlayActivity, driven by string intent extras. A real local WAV is
 * played through the fragment's ExoPlayer to its end and released on destroy. The title bar shows
 * a back or close action and hides along with the player controls. Play-when-ready survives a
 * pause and resume only if playback was on. Player events reach a Player.Listener attached as soon
 * as the fragment view exists, and the main looper is advanced by hand so playback events and
 * timers move on.
 */
package cn.drabevex.easyandroid.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * Marks onIsPlayingChanged events, negated when playing stops. The value lies outside the
     * Player.STATE_* range of 1 to 4, so both kinds of event can share one list.
     */
    private static final int PLAYING = 100;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only builds the activity, leaving the caller to run setup. Every extra is a string, with
     * showStatusBar and repeatMode fixed at 0.
     */
    private ActivityController<VideoPlayActivity> start(String title, String timeBarMode, String videoUrl) {
        Intent intent = new Intent(context, VideoPlayActivity.class).putExtra("title", title).putExtra("showTitleBar", "1")
                .putExtra("showBackAction", "1").putExtra("showStatusBar", "0").putExtra("timeBarMode", timeBarMode)
                .putExtra("repeatMode", "0").putExtra("playWhenPrepared", "1").putExtra("videoUrl", videoUrl);
        return Robolectric.buildActivity(VideoPlayActivity.class, intent);
    }

    /** The left action of the title bar: the one view in it showing an icon. */
    private static TextView leftAction(View view) {
        // Element 0 of getCompoundDrawables is the left drawable. The first TextView having one,
        // found depth first, is taken as the action.
        if (view instanceof TextView && ((TextView) view).getCompoundDrawables()[0] != null) {
            return (TextView) view;
        }
        // The loop condition also tests for ViewGroup, so a leaf that is not the action yields
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = leftAction(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void playsALocalFileUntilPausedAndReleased() throws Exception {
        // A 2 s mono 8 kHz 16-bit WAV of silence.
        File wav = new File(context.getCacheDir(), "video_play_test.wav");
        // 8000 samples per second, 2 bytes each, for 2 seconds: 8000 * 2 * 2 = 32000 data bytes
        // after a 44-byte header.
        int size = 8000 * 2 * 2;
        ByteBuffer wave = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        // Fields in order: RIFF size 36 plus data size, fmt length 16, PCM format 1, one channel,
        // 8000 Hz, byte rate 16000 (8000 * 2), block align 2, 16 bits, then the data size. All
        // fields are little-endian as WAV requires.
        wave.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(size);
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(wave.array());
        }

        // The fragment's player exists once its view does, before onInitData prepares the file.
        final List<Integer> states = new ArrayList<>();
        // Both callbacks write into one list, so the order of state changes and playing flips is
        // checked together.
        final Player.Listener listener = new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                states.add(playbackState);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                states.add(isPlaying ? PLAYING : -PLAYING);
            }
        };
        // Started as the app's typed actions start it, with videoUrl alone: the rest keep the fragment's defaults.
        EasyTypeAction.startAction(context, "", EasyTypeAction.TYPE_CLASS, VideoPlayActivity.class.getName(), "videoUrl=" + wav.getPath());
        // The intent startAction produced is taken from the shadow application, so the activity
        // gets exactly the extras the action built.
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Registered before setup, so the listener is on the player before the file is prepared.
        // The false argument limits the callbacks to this manager's own fragments, excluding
        // nested ones.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                ((VideoPlayView) v.findViewById(R.id.video_play_view)).getPlayer().addListener(listener);
            }
        }, false);
        controller.setup();
        VideoPlayView playerView = controller.get().findViewById(R.id.video_play_view);
        ExoPlayer player = (ExoPlayer) playerView.getPlayer();
        // The playback thread runs on its own; the main looper gets its events and moves the clock.
        for (long end = System.currentTimeMillis() + 10000; !states.contains(Player.STATE_ENDED) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        // The first three events must be buffering, ready, then playing. A duration of 2000 ms
        // matches the file's 32000 bytes at 16000 bytes per second.
        assertEquals(Arrays.asList(Player.STATE_BUFFERING, Player.STATE_READY, PLAYING), states.subList(0, 3));
        assertTrue(states.contains(Player.STATE_ENDED));
        assertEquals(2000, player.getDuration());
        assertEquals(Player.REPEAT_MODE_OFF, player.getRepeatMode());
        // No title: the bar stays, empty, with only a close icon, which closes the screen.
        TitleBar titleBar = controller.get().findViewById(R.id.titlebar);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        TextView close = leftAction(titleBar);
        assertEquals("", close.getText().toString());
        close.performClick();
        assertTrue(controller.get().isFinishing());

        // Pausing clears play-when-ready. After destroy, no media items remain, and the playback
        // thread is given up to 5 s to end.
        controller.pause();
        assertFalse(player.getPlayWhenReady());
        controller.stop().destroy();
        assertEquals(0, player.getMediaItemCount());
        player.getPlaybackLooper().getThread().join(5000);
        assertFalse(player.getPlaybackLooper().getThread().isAlive());
    }

    @Test
    public void aTitledBarHasBackAndFollowsTheControls() {
        // With a title set, the left action's text is the back string rather than empty.
        ActivityController<VideoPlayActivity> controller = start("片名", "0", "").setup();
        VideoPlayView playerView = controller.get().findViewById(R.id.video_play_view);
        TitleBar titleBar = controller.get().findViewById(R.id.titlebar);
        TextView back = leftAction(titleBar);
        assertEquals(context.getString(R.string.titlebar_back), back.getText().toString());

        // After a second of looper time the controls are fully shown and the bar is visible.
        // Hiding the controls and waiting another second makes the bar GONE as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(playerView.isControllerFullyVisible());
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        playerView.hideController();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, titleBar.getVisibility());

        back.performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aVideoNotToAutoplayWaitsForPlayAndResumesOnlyWhenItWasPlaying() {
        // Only play-when-ready is watched, so the file need not be there.
        Intent intent = new Intent(context, VideoPlayActivity.class).putExtra("videoUrl", new File(context.getCacheDir(), "none.wav").getPath())
                .putExtra("playWhenPrepared", "0");
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        Player player = ((VideoPlayView) controller.get().findViewById(R.id.video_play_view)).getPlayer();
        // playWhenPrepared 0 leaves play-when-ready off, and a pause then resume must not turn it
        // on.
        assertFalse(player.getPlayWhenReady());
        controller.pause().resume();
        assertFalse(player.getPlayWhenReady());

        // Played by the user, it pauses with the screen and plays again on return.
        player.play();
        // Once play() has been called, pause turns play-when-ready off, and resume restores it
        // because it was on at the pause.
        controller.pause();
        assertFalse(player.getPlayWhenReady());
        controller.resume();
        assertTrue(player.getPlayWhenReady());
        controller.pause().stop().destroy();
    }
}
