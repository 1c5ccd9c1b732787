/*
 * Shows a full-width image, optionally marked as an ad, above a close label, in an AlertDialog
 * with no title or buttons of its own. The setters store state that onCreateDialog reads when the
 * dialog is built; img and title come from the base class. Image and close taps dismiss the
 * fragment themselves. A back press or outside touch instead cancels it and reaches onCancel, so
 * cancelListener hears once per close in either case.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.util.image.GlideUtils;

/**
 * A large image with a close button under it: tapping the image closes the dialog and hands the
 * tap to the positive listener, or, with none given, starts the typed action (see
 * {@link EasyTypeAction}) itself; the close button (or cancelling) only closes it.
 */
public class EasyTypeImageDialogFragment extends EasyTypeBaseDialogFragment<EasyTypeImageDialogFragment> {
    public static final String TAG = "EasyTypeImageDialogFragment";

    public interface OnClickListener {
        void onClick(EasyTypeImageDialogFragment dialog, int which);
    }

    /**
     * When true, onCreateDialog overlays a text mark on the image's bottom-end corner.
     */
    private boolean ad;
    private OnClickListener positiveListener;
    private OnClickListener cancelListener;

    public static EasyTypeImageDialogFragment newInstance() {
        return new EasyTypeImageDialogFragment();
    }

    /**
     * An ad carries a small "广告" mark on the image.
     */
    public EasyTypeImageDialogFragment ad(boolean ad) {
        this.ad = ad;
        return this;
    }

    public EasyTypeImageDialogFragment positiveListener(OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public EasyTypeImageDialogFragment cancelListener(OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout imageLayout = new FrameLayout(requireContext());
        ImageView imageView = new ImageView(requireContext());
        imageView.setAdjustViewBounds(true);
        // The title is never drawn as text; it only labels the image for accessibility services.
        imageView.setContentDescription(title);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive listener replaces the action rather than following it: when one is
                // set, startAction is not called here. Either way the dialog is dismissed
                // afterwards, with state loss allowed so this still works after the activity has
                // saved its state.
                if (positiveListener != null) {
                    positiveListener.onClick(EasyTypeImageDialogFragment.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    startAction();
                }
                dismissAllowingStateLoss();
            }
        });
        imageLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (ad) {
            TextView adView = new TextView(requireContext());
            adView.setText(R.string.dialog_ad_mark);
            adView.setTextColor(Color.WHITE);
            // ARGB black at about half opacity, so the mark stays readable over light and dark
            // images.
            adView.setBackgroundColor(0x80000000);
            imageLayout.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        }
        layout.addView(imageLayout);
        // The frame holding the mark is already in the layout, so the mark sits over whatever
        // image Glide delivers.
        GlideUtils.with(requireContext()).load(img).fitCenter().into(imageView);

        TextView closeView = new TextView(requireContext());
        closeView.setText(R.string.dialog_close);
        closeView.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels, for example 36 px at density 3.0, on every side of the close
        // label, which enlarges its touch area.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        closeView.setPadding(padding, padding, padding, padding);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes BUTTON_NEGATIVE, the same value onCancel uses, so the listener cannot
                // tell the close label from a back press.
                if (cancelListener != null) {
                    cancelListener.onClick(EasyTypeImageDialogFragment.this, DialogInterface.BUTTON_NEGATIVE);
                }
                dismissAllowingStateLoss();
            }
        });
        layout.addView(closeView);
        return new AlertDialog.Builder(requireContext()).setView(layout).create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Runs for back presses and outside touches but not for the dismissAllowingStateLoss calls
        // above, which is why the close label notifies the listener itself.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    public void show(EasyActivity activity) {
        show(activity.getSupportFragmentManager(), TAG);
    }
}
