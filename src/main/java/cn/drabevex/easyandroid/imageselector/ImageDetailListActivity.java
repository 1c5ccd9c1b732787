/*
 * Shows a full-screen, swipeable viewer for image URLs passed in the launching intent. onCreate
 * builds the list with the "image" extra first, followed by the entries of the "list" JSON array.
 * It also clamps the "index" extra to a valid position, inflates the layout and wires the back and
 * download buttons. onInitData relies on list and index having been filled by onCreate: it feeds
 * the list to the banner and scrolls to the start position. Tapping an image or the back button
 * closes the screen with a fade-out animation.
 */
package cn.drabevex.easyandroid.imageselector;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.share.ShareUtils;
import cn.drabevex.easyandroid.util.statusbar.StatusBarUtils;
import cn.drabevex.easyandroid.view.banner.EasyBannerLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper.CommonLoopAdapter;

import java.util.ArrayList;

/**
 * 图片列表详情浏览界面
 */
public class ImageDetailListActivity extends EasyActivity {

    /**
     * Image URLs in display order; stays null when onCreate finishes early because no usable extra
     * was given.
     */
    protected ArrayList<String> list;
    /**
     * Start page; after onCreate it always lies in the range from 0 to list.size() - 1.
     */
    protected int index;

    @Override
    public void onInitData() {
        super.onInitData();
        EasyBannerLayout banner = ViewFindUtils.findView(view, R.id.image_detail_list_image_banner);
        // Passes the screen width and the screen height minus the status bar height, so the banner
        // is sized to the area below the status bar.
        banner.setSquareWeight(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels - StatusBarUtils.getStatusBarHeight(activity));
        banner.setEasyBannerAdapter(new CommonLoopAdapter<String>(activity, R.layout.image_detail_list_item) {
            @Override
            public void convert(ViewHolder holder, String imageUrl, int position) {
                // Loads the URL into the item's image view, with image_default as the placeholder.
                holder.setImageUrl(R.id.image_detail_list_item_image, activity, imageUrl, R.drawable.image_default);
                holder.setOnClickListener(R.id.image_detail_list_item_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish(R.anim.easy_hold, R.anim.easy_fade_out);
                    }
                });
            }
        });
        banner.setItems(list);
        // Opens the viewer on the requested image rather than on the first one.
        banner.getEasyBannerView().scrollToPosition(index);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String image = BundleUtils.getExtra(getIntent(), "image", "");
        String listJson = BundleUtils.getExtra(getIntent(), "list", "");
        index = BundleUtils.getExtra(getIntent(), "index", 0);
        // With neither extra present there is nothing to show, so the activity closes before any
        // layout is set.
        if (TextUtils.isEmpty(image) && TextUtils.isEmpty(listJson)) {
            finish();
            return;
        }
        list = new ArrayList<>();
        if (!TextUtils.isEmpty(image)) {
            list.add(image);
        }
        if (!TextUtils.isEmpty(listJson)) {
            list.addAll(GsonUtils.fromJsonArray(listJson, String.class));
        }
        // The list can still be empty here, for example when "list" is the JSON text "[]" and no
        // "image" is given.
        if (list.isEmpty()) {
            finish();
            return;
        }
        if (index < 0) {
            index = 0;
        }
        // An index past the end wraps around instead of failing: with 3 images, index 7 becomes 7
        // % 3 = 1.
        if (index >= list.size()) {
            index = index % list.size();
        }
        setContentView(R.layout.image_detail_list_activity);
        ViewFindUtils.setOnClickListener(view, R.id.image_detail_list_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(R.anim.easy_hold, R.anim.easy_fade_out);
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.image_detail_list_download, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves every image in the list to the pictures folder, not only the one currently
                // shown.
                ShareUtils.saveImageToPictures(activity, list);
            }
        });
    }

    @Override
    public void setStatusBar(int color, View statusView) {
        // Ignores the requested color and always uses black, with the back-button bar as the
        // status view.
        super.setStatusBar(Color.BLACK, ViewFindUtils.findView(view, R.id.image_detail_list_back_layout));
    }

    @Override
    public void setNavigationBar(int color, View marginView, View paddingView) {
        // Always black as well; the download button is passed as the view that receives the
        // navigation-bar margin.
        super.setNavigationBar(Color.BLACK, ViewFindUtils.findView(view, R.id.image_detail_list_download), paddingView);
    }
}
