package cn.drabevex.easyandroid.util;

import android.content.Context;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;

/**
 * The user's answer to the user agreement and privacy policy: 0 not yet answered, 1 allowed,
 * 2 refused.
 */
public class PolicyAgreementUtils {
    private static final String KEY = "policy_agreement_allow";

    /**
     * Stored as text through PreferencesUtils; a value that is not a whole number reads as 0.
     */
    public static int getPolicyAgreementAllow(Context context) {
        return PreferencesUtils.get(context, KEY, 0);
    }

    /**
     * The dialog can only be left through one of its two buttons; the answer is stored before the
     * listener runs.
     */
    public static void showPolicyAgreementAllowDialog(final EasyActivity activity, final EasyAlertDialogFragment.OnClickListener onAllow, final EasyAlertDialogFragment.OnClickListener onRefuse) {
        EasyAlertDialogFragment dialogFragment = EasyAlertDialogFragment.newInstance()
                .title(R.string.dialog_policy_title)
                .content(R.string.dialog_policy_message)
                .positiveButton(R.string.dialog_policy_allow, new EasyAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                        // Written first so the listener can already read the new answer. A null
                        // listener still records it.
                        PreferencesUtils.set(activity, KEY, 1);
                        if (onAllow != null) {
                            onAllow.onClick(dialog, which);
                        }
                    }
                })
                .negativeButton(R.string.dialog_policy_refuse, new EasyAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                        // 2 stays stored, so later calls to getPolicyAgreementAllow report the
                        // refusal until 1 is written.
                        PreferencesUtils.set(activity, KEY, 2);
                        if (onRefuse != null) {
                            onRefuse.onClick(dialog, which);
                        }
                    }
                });
        dialogFragment.setCancelable(false);
        dialogFragment.show(activity);
    }
}
