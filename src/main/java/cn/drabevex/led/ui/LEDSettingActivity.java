/*
 * Settings screen with a back-only title bar and a native ad loaded into a reserved layout area.
 * The navigation bar adjustment is applied to the screen's root layout instead of the view the
 * base class supplies.
 */
package cn.drabevex.led.ui;

import android.os.Bundle;
import android.view.View;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.led.R;

public class LEDSettingActivity extends EasyActivity {
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting_led);

        mTitleBar = ViewFindUtils.findView(this.view, R.id.titlebar);
        mTitleBar.setLeftAction(new TitleBar.BackAction(activity, cn.drabevex.android.R.drawable.ic_action_back));
        mTitleBar.hideDividerLine();

        // Loads a native ad into the ad layout; no listener is passed.
        AdPlus adPlus = new AdPlus();
        adPlus.loadNativeAd(activity, ViewFindUtils.findView(this.view, R.id.tool_vibrator_ad_layout), null);
    }

    @Override
    public void setNavigationBar(int color, View marginView, View paddingView) {
        // Uses the setting layout's root as the margin view, so the navigation bar spacing is
        // applied there.
        super.setNavigationBar(color, ViewFindUtils.findView(this.view, R.id.setting_led_layout), paddingView);
    }
}
