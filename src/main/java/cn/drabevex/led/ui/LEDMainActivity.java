/*
 * Hosts the LED display fragment in a blank full-screen activity, with no title and a transparent
 * status bar. Screen brightness is forced to full while the activity exists and handed back to the
 * system default when it is destroyed. Key presses go to the fragment first, so it can consume
 * them before the base activity handles them.
 */
package cn.drabevex.led.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.drabevex.easyandroid.ui.EasyMainActivity;
import cn.drabevex.led.util.LEDUitls;

public class LEDMainActivity extends EasyMainActivity {
    private LEDMainFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, because
        // Android rejects feature requests once content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        this.setContentView(cn.drabevex.android.R.layout.blank_activity);
        // 1.0 is full brightness for this window only; onDestroy passes -1, which drops the
        // override so the user's brightness applies again.
        LEDUitls.setWindowBrightness(activity, 1.0f);
        this.showExitDialog = true;
        mFragment = new LEDMainFragment();
        getSupportFragmentManager().beginTransaction().replace(cn.drabevex.android.R.id.blank_activity, mFragment).commit();
    }

    @Override
    public void setStatusBar(int color, View statusBarView) {
        super.setStatusBar(Color.TRANSPARENT, statusBarView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LEDUitls.setWindowBrightness(activity, -1.0f);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not just back, is offered to the fragment; a true result means it was handled
        // and the base handling is skipped.
        if (mFragment.onBackPressed()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
