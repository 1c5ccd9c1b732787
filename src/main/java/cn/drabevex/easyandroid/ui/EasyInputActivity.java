/*
 * Collects one text value: it reads the title, name, value and tips extras and finishes at once if
 * name is empty. On submit it returns RESULT_OK with the original name and the typed value, so the
 * caller can tell which field was edited.
 */
package cn.drabevex.easyandroid.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * 快捷输入框Activity
 */
public class EasyInputActivity extends EasyActivity implements View.OnClickListener {
    protected TitleBar mTitleBar;
    protected TextView valueView;
    protected TextView tipsView;
    protected String title;
    /**
     * name is never displayed; it is only echoed back in the result Intent.
     */
    protected String name;
    protected String value;
    protected String tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = BundleUtils.getExtra(getIntent(), "title", "");
        name = BundleUtils.getExtra(getIntent(), "name", "");
        value = BundleUtils.getExtra(getIntent(), "value", "");
        tips = BundleUtils.getExtra(getIntent(), "tips", "");
        // Finishing before setContentView leaves no result set, so the caller receives a cancelled
        // result and none of the views below are used.
        if (TextUtils.isEmpty(name)) {
            finish();
            return;
        }
        setContentView(R.layout.input_activity);
        mTitleBar = ViewFindUtils.findView(this.view, R.id.titlebar);
        valueView = ViewFindUtils.findView(this.view, R.id.input_value);
        tipsView = ViewFindUtils.findView(this.view, R.id.input_tips);
        mTitleBar.setTitle(title);
        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));
        valueView.setText(value);
        tipsView.setText(tips);
        // The tips line takes no space when no tips extra was given.
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        ViewFindUtils.setOnClickListener(this.view, R.id.input_submit, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.input_submit) {
            // Empty input keeps the screen open and returns nothing; whitespace-only text still
            // counts as input.
            if (TextUtils.isEmpty(valueView.getText())) {
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("name", name).putExtra("value", valueView.getText().toString()));
            // Both animations are easy_hold, so the screen closes without the default transition.
            finish(R.anim.easy_hold, R.anim.easy_hold);
        }
    }

    @Override
    public void setStatusBar(int statusBarColor, View topView) {
        super.setStatusBar(statusBarColor, topView);
    }

    @Override
    public void setNavigationBar(int color, View marginView, View paddingView) {
        // The navigation bar is always painted white, ignoring the colour argument.
        super.setNavigationBar(Color.WHITE, marginView, paddingView);
    }
}
