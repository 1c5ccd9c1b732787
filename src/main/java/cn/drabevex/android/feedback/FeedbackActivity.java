/*
 * Collects feedback text and sends it, with the caller's custom extra, as a signed request
 * carrying a timestamp and nonce. onCreate binds the views and the submit click, and onClick
 * checks the text, sends it and handles the reply.
 */
package cn.drabevex.android.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * 意见反馈: posts the text, with the "custom" extra of the caller, to the backend. A reply with
 * code 0 toasts its message and closes; any other reply or a failed request toasts and keeps the
 * text. An empty text sends nothing.
 */
public class FeedbackActivity extends EasyActivity implements View.OnClickListener {
    protected TitleBar mTitleBar;
    protected TextView contentView;
    protected String custom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to an empty string, so the custom parameter is always sent, empty when the
        // caller passed none.
        custom = BundleUtils.getExtra(getIntent(), "custom", "");
        setContentView(R.layout.feedback_activity);
        mTitleBar = ViewFindUtils.findView(this.view, R.id.titlebar);
        contentView = ViewFindUtils.findView(this.view, R.id.feedback_content);
        mTitleBar.setTitle(R.string.feedback_title);
        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));
        ViewFindUtils.setOnClickListener(this.view, R.id.feedback_submit, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_submit) {
            // Trimmed first, so text of only spaces counts as empty and shows the feedback_empty
            // toast.
            String content = contentView.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(activity, R.string.feedback_empty);
                return;
            }
            ArrayMap<String, Object> params = new ArrayMap<String, Object>();
            params.put("content", content);
            params.put("custom", custom);
            EasyHttp.post(activity)
                    .url("/api/feedback/add")
                    .params(params)
                    .cacheTime(0)
                    .sign(true)
                    .timestamp(true)
                    .nonce(true)
                    .observeToEasyBase()
                    .subscribe(event -> {
                        // The backend's message is shown for every reply, success or not. Only
                        // code 0 closes the screen; for example, code 1 keeps the text so the user
                        // can try again.
                        ToastUtils.show(activity, event.message);
                        if (event.code == 0) {
                            finish();
                        }
                    }, e -> ToastUtils.show(activity, R.string.feedback_fail));
        }
    }
}
