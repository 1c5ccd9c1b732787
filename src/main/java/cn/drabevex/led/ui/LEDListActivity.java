/*
 * Shows the saved LED text configurations as a list, each row drawn in its own font, colors and a
 * summary of its scroll settings. The adapter is built once in onCreate, and onInitData fills it
 * from the database table; both delete actions call onInitData again so the list matches the
 * table. Tapping a row stores that configuration as the current one through LEDUitls and closes
 * the screen, while the title bar's delete icon clears the whole table after confirmation.
 */
package cn.drabevex.led.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.character.TypeFaceUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.led.R;
import cn.drabevex.led.entitiy.LEDConfig;
import cn.drabevex.led.room.DBHelper;
import cn.drabevex.led.util.LEDUitls;

public class LEDListActivity extends EasyActivity {
    /**
     * Binds rows from a list of stored LEDConfig records; it stays empty until onInitData supplies
     * the items.
     */
    private CommonAdapter<LEDConfig> mAdapter;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ledlist);

        mRecyclerView = ViewFindUtils.findView(view, R.id.recyclerview);
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));
        titleBar.setTitle(R.string.text_save_list);
        // The right-hand icon asks for confirmation before wiping every saved configuration.
        titleBar.setRightAction(0, 25, new TitleBar.AbstractAction(R.drawable.ic_delete) {
            @Override
            public void performAction(View view) {
                EasyAlertDialogFragment.newInstance()
                        .title(R.string.text_warning)
                        .content(R.string.tips_delete_all)
                        .positiveButton(cn.drabevex.android.R.string.button_ok, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                                // Removes all rows, then reloads through onInitData so the now
                                // empty table is shown instead of stale items.
                                DBHelper.getAppDatabase(activity).getLedDao().deleteAlls();
                                onInitData();
                            }
                        }).negativeButton(cn.drabevex.android.R.string.crop__cancel, new EasyAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialogFragment, int which) {

                    }
                }).show(activity);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Each row previews the configuration itself: text in its font and color over its
        // background, plus a description line.
        mAdapter = new CommonAdapter<LEDConfig>(activity, R.layout.activity_ledlist_item) {
            @Override
            public void convert(ViewHolder holder, final LEDConfig data, int position) {
                // A font type of "normal" means the system default; any other value is treated as
                // an asset font name and loaded from assets.
                if (!"normal".equals(data.getFontType())) {
                    holder.setTypeface(TypeFaceUtils.createFromAsset(activity, data.getFontType()), R.id.item_text);
                } else {
                    holder.setTypeface(Typeface.DEFAULT, R.id.item_text);
                }
                holder.setText(R.id.item_text, data.getText());
                // The stored color value is turned into a color resource id by
                // ResourceUtils.getColorId, then into the actual color; the description line below
                // reuses the same text color.
                holder.setTextColor(R.id.item_text, getResources().getColor(ResourceUtils.getColorId(activity, data.getColor())));
                LogUtils.e(DimenUtils.sp2px(activity, data.getTextSize()) + "");

                holder.itemView.setBackgroundColor(getResources().getColor(ResourceUtils.getColorId(activity, data.getBackground())));

                holder.setText(R.id.item_desc, getDesc(data));
                holder.setTextColor(R.id.item_desc, getResources().getColor(ResourceUtils.getColorId(activity, data.getColor())));

                holder.setOnClickListener(R.id.item_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting a single row also needs confirmation; data is the record bound
                        // to this row when the listener was created.
                        EasyAlertDialogFragment.newInstance()
                                .title(R.string.text_warning)
                                .content(R.string.tips_delete_one)
                                .positiveButton(cn.drabevex.android.R.string.button_ok, new EasyAlertDialogFragment.OnClickListener() {
                                    @Override
                                    public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                                        // After the delete the list is reloaded from the table, so
                                        // the removed row disappears from the list.
                                        DBHelper.getAppDatabase(activity).getLedDao().delete(data);
                                        ToastUtils.show(activity, R.string.tips_delete_success);
                                        onInitData();
                                    }
                                }).negativeButton(cn.drabevex.android.R.string.crop__cancel, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialogFragment, int which) {

                            }
                        }).show(activity);
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the tapped configuration as the current setting (stored as JSON in
                        // preferences) and leaves the list.
                        LEDUitls.setLEDConfig(activity, data);
                        finish();
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // Uses mAdapter, so it needs onCreate to have built the adapter before it is called.
        mAdapter.setItems(DBHelper.getAppDatabase(activity).getLedDao().getAlls());
    }

    /**
     * Builds "direction:value,speed:value,size:number" from string resources; for direction 1,
     * speed 3 and size 100 the result is the direction label, ":", the left label, ",", the speed
     * label, ":", the fast label, ",", the size label, ":100". A direction or speed outside the
     * listed codes leaves nothing after its colon.
     */
    private String getDesc(LEDConfig data) {
        StringBuilder builder = new StringBuilder();
        builder.append(getResources().getString(R.string.text_setting_scroll_direction));
        builder.append(":");
        // direction: 1 = left, 0 = stop, 2 = right
        if (data.getDirection() == 1) {
            builder.append(getResources().getString(R.string.text_setting_scroll_direction_left));
        } else if (data.getDirection() == 0) {
            builder.append(getResources().getString(R.string.text_setting_scroll_direction_stop));
        } else if (data.getDirection() == 2) {
            builder.append(getResources().getString(R.string.text_setting_scroll_direction_right));
        }
        builder.append(",");
        builder.append(getResources().getString(R.string.text_setting_scroll_speed));
        builder.append(":");
        // speed: 1 = slow, 2 = middle, 3 = fast
        if (data.getSpeed() == 1) {
            builder.append(getResources().getString(R.string.text_setting_scroll_speed_slow));
        } else if (data.getSpeed() == 2) {
            builder.append(getResources().getString(R.string.text_setting_scroll_speed_middle));
        } else if (data.getSpeed() == 3) {
            builder.append(getResources().getString(R.string.text_setting_scroll_speed_fast));
        }
        builder.append(",");
        builder.append(getResources().getString(R.string.text_setting_text_size));
        builder.append(":");
        builder.append(data.getTextSize());
        return builder.toString();
    }

    @Override
    public void setNavigationBar(int color, View marginView, View paddingView) {
        // The list layout is passed instead of the given margin view, so the navigation bar
        // setting is applied to that root view.
        super.setNavigationBar(color, ViewFindUtils.findView(this.view, R.id.led_list_layout), paddingView);
    }
}
