/*
 * Shows a spinner with an optional text label that the user cannot dismiss. It is found again
 * through its fragment tag so any caller can close it. newInstance turns off cancelling, show adds
 * it under TAG, and dismissCurrent looks up that tag and dismisses the dialog fragment found
 * there.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.drabevex.easyandroid.EasyActivity;

/**
 * A spinner with a line of text; it stays until dismissCurrent is called.
 */
public class LoadingDialogFragment extends DialogFragment {
    public static final String TAG = "LoadingDialogFragment";

    private int textResId;

    public static LoadingDialogFragment newInstance() {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        // Back presses and outside touches cannot close it, so it stays until dismissCurrent is
        // called.
        fragment.setCancelable(false);
        return fragment;
    }

    public LoadingDialogFragment text(int textResId) {
        this.textResId = textResId;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(requireContext()));
        TextView textView = new TextView(requireContext());
        textView.setPadding(padding, 0, 0, 0);
        // 0 means no label was set; the TextView is still added, empty, next to the spinner.
        if (textResId != 0) {
            textView.setText(textResId);
        }
        layout.addView(textView);
        return new AlertDialog.Builder(requireContext()).setView(layout).create();
    }

    public void show(EasyActivity activity) {
        show(activity.getSupportFragmentManager(), TAG);
    }

    public static void dismissCurrent(EasyActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        // Does nothing when no fragment carries the tag. State loss is allowed, so this works
        // after onSaveInstanceState.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
