/*
 * Splash screen that tells its base class which activity to open next and keeps the status bar
 * transparent. The preload and version update callbacks are left empty, so neither event does
 * anything here.
 */
package cn.drabevex.led.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.drabevex.android.preload.Preload;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.ui.EasySplashActivity;

public class SplashActivity extends EasySplashActivity {
    @Override
    public Intent getMainActivityIntent() {
        // The main LED screen is opened once the splash work in the base class finishes.
        return new Intent(this, LEDMainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setStatusBar(int color, View statusBarView) {
        // Passes null rather than the given status bar view, so only the transparent color is
        // applied.
        super.setStatusBar(Color.TRANSPARENT, null);
    }

    @Override
    public void onPreloadFinish(EasyListEvent<Preload> preloadEvent) {
    }

    @Override
    public void onVersionUpdate(long oldVersion, long newVersion) {
    }

}
