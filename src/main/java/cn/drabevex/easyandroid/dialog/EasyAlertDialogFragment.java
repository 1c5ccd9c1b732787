/*
 * Chained setters only store the dialog's parts in fields; onCreateDialog then builds an
 * AlertDialog from them, wrapping each click so its listener gets this fragment. show and
 * dismissCurrent share TAG, which is how dismissCurrent finds the dialog that show added.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.drabevex.easyandroid.EasyActivity;

import java.util.List;

/**
 * An alert built fluently: title, content, up to three buttons or a list of items. Every click
 * reaches its listener with this fragment, then the dialog closes.
 */
public class EasyAlertDialogFragment extends DialogFragment {
    public static final String TAG = "EasyAlertDialogFragment";

    public interface OnClickListener {
        /**
         * which is DialogInterface.BUTTON_POSITIVE / NEGATIVE / NEUTRAL for a button, the index for
         * an item.
         */
        void onClick(EasyAlertDialogFragment dialog, int which);
    }

    /**
     * Resource ids use 0 for unset, and onCreateDialog leaves out any title, message or button
     * whose id is 0.
     */
    private int titleResId;
    private int contentResId;
    private CharSequence contentText;
    private int positiveResId;
    private int negativeResId;
    private int neutralResId;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;
    private OnClickListener neutralListener;
    /**
     * Null means no list; when set, the listener gets the position in this list as which.
     */
    private List<? extends CharSequence> items;
    private OnClickListener itemsListener;

    public static EasyAlertDialogFragment newInstance() {
        return new EasyAlertDialogFragment();
    }

    public EasyAlertDialogFragment title(int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

    public EasyAlertDialogFragment content(int contentResId) {
        this.contentResId = contentResId;
        return this;
    }

    public EasyAlertDialogFragment content(CharSequence contentText) {
        this.contentText = contentText;
        return this;
    }

    public EasyAlertDialogFragment positiveButton(int textResId, OnClickListener listener) {
        this.positiveResId = textResId;
        this.positiveListener = listener;
        return this;
    }

    public EasyAlertDialogFragment negativeButton(int textResId, OnClickListener listener) {
        this.negativeResId = textResId;
        this.negativeListener = listener;
        return this;
    }

    public EasyAlertDialogFragment neutralButton(int textResId, OnClickListener listener) {
        this.neutralResId = textResId;
        this.neutralListener = listener;
        return this;
    }

    public EasyAlertDialogFragment items(List<? extends CharSequence> items, OnClickListener listener) {
        this.items = items;
        this.itemsListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (titleResId != 0) {
            builder.setTitle(titleResId);
        }
        // When both a content resource and content text are set, the resource wins and the text is
        // ignored.
        if (contentResId != 0) {
            builder.setMessage(contentResId);
        } else if (contentText != null) {
            builder.setMessage(contentText);
        }
        if (positiveResId != 0) {
            // A button is added even with a null listener; a click on it then only closes the
            // dialog.
            builder.setPositiveButton(positiveResId, clickListener(positiveListener));
        }
        if (negativeResId != 0) {
            builder.setNegativeButton(negativeResId, clickListener(negativeListener));
        }
        if (neutralResId != 0) {
            builder.setNeutralButton(neutralResId, clickListener(neutralListener));
        }
        if (items != null) {
            // The list is copied into an array here, so changes to it after the dialog is built
            // are not shown.
            builder.setItems(items.toArray(new CharSequence[0]), clickListener(itemsListener));
        }
        return builder.create();
    }

    /**
     * Adapts the platform listener to this class's OnClickListener, passing the same which value
     * but this fragment in place of the DialogInterface; a null listener turns the click into a
     * no-op apart from the dialog closing.
     */
    private DialogInterface.OnClickListener clickListener(final OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(EasyAlertDialogFragment.this, which);
                }
            }
        };
    }

    /**
     * Adds the dialog under TAG in the activity's fragment manager.
     */
    public void show(EasyActivity activity) {
        show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Looks up the fragment under TAG and dismisses it if it is a dialog; allowing state loss lets
     * this work even after the activity has saved its state, and nothing happens when none is
     * found.
     */
    public static void dismissCurrent(EasyActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
