/*
 * Shows an alert-style notice: an optional image above a line of text, with up to two buttons. The
 * chained setters only store values on the fragment. onCreateDialog reads them, along with the
 * title, img and action inherited from the base class, when the fragment manager creates the
 * dialog, so they must be set before show. Pressing the positive button runs the base class's
 * startAction before the caller's listener.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.util.image.GlideUtils;

/**
 * A notice with title, text and an optional image; its positive button starts the typed action
 * (see {@link EasyTypeAction}).
 */
public class EasyTypeDialogFragment extends EasyTypeBaseDialogFragment<EasyTypeDialogFragment> {
    public static final String TAG = "EasyTypeDialogFragment";

    public interface OnClickListener {
        void onClick(EasyTypeDialogFragment dialog, int which);
    }

    private String content;
    /**
     * A resource id of 0, the default, leaves that button out of the dialog entirely; the same
     * holds for negativeResId.
     */
    private int positiveResId;
    private int negativeResId;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    public static EasyTypeDialogFragment newInstance() {
        return new EasyTypeDialogFragment();
    }

    public EasyTypeDialogFragment content(String content) {
        this.content = content;
        return this;
    }

    public EasyTypeDialogFragment positiveButton(int textResId, OnClickListener listener) {
        this.positiveResId = textResId;
        this.positiveListener = listener;
        return this;
    }

    public EasyTypeDialogFragment negativeButton(int textResId, OnClickListener listener) {
        this.negativeResId = textResId;
        this.negativeListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Converts 20 dp to pixels. At density 2.0 this gives 40 px on the sides and half of that,
        // 20 px, on top, with no bottom padding.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding / 2, padding, 0);
        // With no image url the layout holds only the text. Otherwise the ImageView spans the
        // width and keeps its aspect ratio through adjustViewBounds, and Glide fits the picture
        // inside it.
        if (!TextUtils.isEmpty(img)) {
            ImageView imageView = new ImageView(requireContext());
            imageView.setAdjustViewBounds(true);
            layout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            GlideUtils.with(requireContext()).load(img).fitCenter().into(imageView);
        }
        TextView contentView = new TextView(requireContext());
        contentView.setText(content);
        layout.addView(contentView);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(title).setView(layout);
        if (positiveResId != 0) {
            builder.setPositiveButton(positiveResId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The action runs whenever this button is pressed, even without a listener;
                    // the listener, if set, is only notified afterwards. AlertDialog closes itself
                    // after the click.
                    startAction();
                    if (positiveListener != null) {
                        positiveListener.onClick(EasyTypeDialogFragment.this, which);
                    }
                }
            });
        }
        if (negativeResId != 0) {
            builder.setNegativeButton(negativeResId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeListener != null) {
                        negativeListener.onClick(EasyTypeDialogFragment.this, which);
                    }
                }
            });
        }
        return builder.create();
    }

    /**
     * Adds the fragment under TAG to the activity's support fragment manager.
     */
    public void show(EasyActivity activity) {
        show(activity.getSupportFragmentManager(), TAG);
    }
}
