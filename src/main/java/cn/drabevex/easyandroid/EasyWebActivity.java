/*
 * Inflates easy_web_activity, gives its title bar a back action and the "title" extra, and on
 * first creation puts an EasyWebFragment into easy_web_layout with the "url" and "args" extras as
 * its arguments.
 */
package cn.drabevex.easyandroid;

import android.os.Bundle;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * A title bar over an {@link EasyWebFragment}; extras: title, url, args.
 */
public class EasyWebActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_web_activity);
        // setContentView must run first, since EasyActivity's override is what stores the layout
        // root in view, the root this lookup searches.
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));
        titleBar.setTitle(BundleUtils.getExtra(getIntent(), "title", ""));
        // After a recreation the fragment manager brings back the earlier fragment with its
        // arguments, so a new one is made only on the first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.easy_web_layout, new EasyWebFragment()
                            .put("url", BundleUtils.getExtra(getIntent(), "url", ""))
                            .put("args", BundleUtils.getExtra(getIntent(), "args", "")))
                    .commit();
        }
    }
}
