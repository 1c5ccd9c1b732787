/*
 * Gates clipboard reads and writes behind a stored user consent and reports each outcome to an
 * optional listener. The consent is kept in preferences as an int. Every public operation checks
 * it first: with 1 the work runs at once and the listener is called before the method returns.
 * With any other value an alert dialog asks the user; its button callback stores the answer and
 * then either does the work or reports a refusal. Private helpers wrap ClipboardManager access and
 * the null-safe listener call.
 */
package cn.drabevex.easyandroid.util.system;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.util.PreferencesUtils;

public class ClipboardUtils {

    /**
     * Receives the consent in force for the call and the copied or read data. These methods only
     * pass 1 or 0. The data is null after a refusal, or when the clipboard holds nothing usable.
     */
    public interface ClipboardListener<T> {

        void onClipboard(int allowUseClipboard, T data);
    }

    public static int allowUseClipboard(Context context) {
        // Defaults to -1 when nothing is stored. Like any value other than 1, that makes the next
        // operation show the dialog.
        return PreferencesUtils.get(context, "allow_use_clipboard", -1);
    }

    public static void allowUseClipboard(Context context, int allowUseClipboard) {
        // Values outside -1 to 1 are stored as 0, so for example 5 becomes 0 and the next
        // operation asks again. The values -1, 0 and 1 are stored as given.
        PreferencesUtils.set(context, "allow_use_clipboard", (allowUseClipboard < -1 || allowUseClipboard > 1) ? 0 : allowUseClipboard);
    }

    public static void copyToClipboard(final EasyActivity activity, final String text, final ClipboardListener<CharSequence> listener) {
        // Only the value 1 skips the dialog. A stored 0 from an earlier refusal does not block the
        // request; it shows the dialog again.
        if (allowUseClipboard(activity) == 1) {
            allowUseClipboard(activity, 1);
            copyToClipboard(activity, ClipData.newPlainText("text", text));
            onClipboard(listener, 1, text);
        } else {
            // The dialog path returns immediately. The listener fires later from a button click:
            // with 1 and the text after copying, or with 0 and null after storing the refusal.
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.dialog_notice)
                    .content(R.string.dialog_allow_use_clipboard_message)
                    .positiveButton(R.string.dialog_allow, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 1);
                            copyToClipboard(activity, ClipData.newPlainText("text", text));
                            onClipboard(listener, 1, text);
                        }
                    })
                    .negativeButton(android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 0);
                            onClipboard(listener, 0, null);
                        }
                    })
                    .show(activity);
        }
    }

    /**
     * Same consent flow as the text overload, placing the intent on the clipboard as an intent
     * item labeled intent.
     */
    public static void copyToClipboard(final EasyActivity activity, final Intent intent, final ClipboardListener<Intent> listener) {
        if (allowUseClipboard(activity) == 1) {
            allowUseClipboard(activity, 1);
            copyToClipboard(activity, ClipData.newIntent("intent", intent));
            onClipboard(listener, 1, intent);
        } else {
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.dialog_notice)
                    .content(R.string.dialog_allow_use_clipboard_message)
                    .positiveButton(R.string.dialog_allow, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 1);
                            copyToClipboard(activity, ClipData.newIntent("intent", intent));
                            onClipboard(listener, 1, intent);
                        }
                    })
                    .negativeButton(android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 0);
                            onClipboard(listener, 0, null);
                        }
                    })
                    .show(activity);
        }
    }

    /**
     * Same consent flow again. newRawUri stores the URI as it is, without querying a content
     * resolver for its MIME type.
     */
    @SuppressLint("NewApi")
    public static void copyToClipboard(final EasyActivity activity, final Uri uri, final ClipboardListener<Uri> listener) {
        if (allowUseClipboard(activity) == 1) {
            allowUseClipboard(activity, 1);
            copyToClipboard(activity, ClipData.newRawUri("rawuri", uri));
            onClipboard(listener, 1, uri);
        } else {
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.dialog_notice)
                    .content(R.string.dialog_allow_use_clipboard_message)
                    .positiveButton(R.string.dialog_allow, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 1);
                            copyToClipboard(activity, ClipData.newRawUri("rawuri", uri));
                            onClipboard(listener, 1, uri);
                        }
                    })
                    .negativeButton(android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 0);
                            onClipboard(listener, 0, null);
                        }
                    })
                    .show(activity);
        }
    }

    @SuppressLint("NewApi")
    private static void copyToClipboard(EasyActivity activity, ClipData data) {
        // A null activity makes the copy a silent no-op, while the public callers still report 1
        // and the data to their listener.
        if (activity == null) return;
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(data);
    }


    /**
     * Only the first clip item is read, converted with coerceToText, which also yields text for
     * non-text items. An empty or missing clip reports 1 with null, so a null result alone does
     * not mean refusal.
     */
    @SuppressLint("NewApi")
    public static void getClipboardText(final EasyActivity activity, final ClipboardListener<CharSequence> listener) {
        if (allowUseClipboard(activity) == 1) {
            allowUseClipboard(activity, 1);
            ClipData data = getClipboard(activity);
            if (data != null && data.getItemCount() > 0 && data.getItemAt(0).coerceToText(activity) != null) {
                onClipboard(listener, 1, data.getItemAt(0).coerceToText(activity));
            } else {
                onClipboard(listener, 1, null);
            }
        } else {
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.dialog_notice)
                    .content(R.string.dialog_allow_use_clipboard_message)
                    .positiveButton(R.string.dialog_allow, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 1);
                            ClipData data = getClipboard(activity);
                            if (data != null && data.getItemCount() > 0 && data.getItemAt(0).coerceToText(activity) != null) {
                                onClipboard(listener, 1, data.getItemAt(0).coerceToText(activity));
                            } else {
                                onClipboard(listener, 1, null);
                            }
                        }
                    })
                    .negativeButton(android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 0);
                            onClipboard(listener, 0, null);
                        }
                    })
                    .show(activity);
        }
    }

    /**
     * Reports the intent of the first clip item. When the clip is empty or that item carries no
     * intent, it reports null, still with consent 1.
     */
    @SuppressLint("NewApi")
    public static void getClipboardIntent(final EasyActivity activity, final ClipboardListener<Intent> listener) {
        if (allowUseClipboard(activity) == 1) {
            allowUseClipboard(activity, 1);
            ClipData data = getClipboard(activity);
            if (data != null && data.getItemCount() > 0 && data.getItemAt(0).getIntent() != null) {
                onClipboard(listener, 1, data.getItemAt(0).getIntent());
            } else {
                onClipboard(listener, 1, null);
            }
        } else {
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.dialog_notice)
                    .content(R.string.dialog_allow_use_clipboard_message)
                    .positiveButton(R.string.dialog_allow, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 1);
                            ClipData data = getClipboard(activity);
                            if (data != null && data.getItemCount() > 0 && data.getItemAt(0).getIntent() != null) {
                                onClipboard(listener, 1, data.getItemAt(0).getIntent());
                            } else {
                                onClipboard(listener, 1, null);
                            }
                        }
                    })
                    .negativeButton(android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 0);
                            onClipboard(listener, 0, null);
                        }
                    })
                    .show(activity);
        }
    }

    /**
     * Reports the URI of the first clip item. Items that carry only text or an intent give null
     * with consent 1.
     */
    @SuppressLint("NewApi")
    public static void getClipboardUri(final EasyActivity activity, final ClipboardListener<Uri> listener) {
        if (allowUseClipboard(activity) == 1) {
            allowUseClipboard(activity, 1);
            ClipData data = getClipboard(activity);
            if (data != null && data.getItemCount() > 0 && data.getItemAt(0).getUri() != null) {
                onClipboard(listener, 1, data.getItemAt(0).getUri());
            } else {
                onClipboard(listener, 1, null);
            }
        } else {
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.dialog_notice)
                    .content(R.string.dialog_allow_use_clipboard_message)
                    .positiveButton(R.string.dialog_allow, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 1);
                            ClipData data = getClipboard(activity);
                            if (data != null && data.getItemCount() > 0 && data.getItemAt(0).getUri() != null) {
                                onClipboard(listener, 1, data.getItemAt(0).getUri());
                            } else {
                                onClipboard(listener, 1, null);
                            }
                        }
                    })
                    .negativeButton(android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 0);
                            onClipboard(listener, 0, null);
                        }
                    })
                    .show(activity);
        }
    }

    @SuppressLint("NewApi")
    private static ClipData getClipboard(EasyActivity activity) {
        // Returns null for a null activity or when the clipboard has no primary clip, so callers
        // need only a null check before reading items.
        if (activity == null) return null;
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!cm.hasPrimaryClip()) {
            return null;
        }
        return cm.getPrimaryClip();
    }

    /**
     * A null listener is allowed. The operation still runs and only the report is skipped.
     */
    private static <T> void onClipboard(ClipboardListener<T> listener, int allowUseClipboard, T data) {
        if (listener != null) {
            listener.onClipboard(allowUseClipboard, data);
        }
    }
}
