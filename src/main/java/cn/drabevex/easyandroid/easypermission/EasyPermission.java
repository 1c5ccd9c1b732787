/*
 * Requests Android runtime permissions for a FragmentActivity through a chained Builder. start
 * first drops what is already granted and reports at once if nothing is left. Otherwise it may
 * show an explanation dialog or call the listener's rationale hook; if neither, it adds a headless
 * PermissionFragment and asks the system through it. That fragment receives the answer, removes
 * itself and sorts the result into granted, never-ask or denied. One preference flag, shared by
 * every request in the app, records that an explanation has been shown.
 */
package cn.drabevex.easyandroid.easypermission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for a FragmentActivity: what is already granted is reported at once;
 * otherwise an optional explanation comes first, then the system request, whose result reaches
 * the callbacks through a headless fragment.
 */
public class EasyPermission {
    /**
     * The request code passed to the system and reported to every callback from this class.
     */
    public static final int REQUEST_CODE = 10051;
    private static final String TAG = "EasyPermissionFragment";
    /**
     * Holds 1 once any explanation dialog has been shown. Nothing here resets it, so
     * askAlertShowOnce and the rationale branch depend on the app's whole history, not on the
     * current permissions.
     */
    private static final String KEY_ASK_ALERT_SHOWN = "easypermission_ask_alert_shown";

    public interface PermissionCallback {
        void onPermissionGranted(int requestCode, String[] permissions);

        void onPermissionDenied(int requestCode, String[] permissions);
    }

    public interface PermissionListener {
        /**
         * The user refused before and the explanation was already shown once, so nothing is
         * requested.
         */
        void onShowRationale(int requestCode, String[] permissions);

        /**
         * The user refused with "don't ask again"; only the settings screen can grant it now.
         */
        void onShowNeverAsk(int requestCode, String[] permissions);
    }

    public static Builder with(Activity activity) {
        // Throws ClassCastException unless the activity is a FragmentActivity, which the headless
        // fragment needs.
        return new Builder((FragmentActivity) activity);
    }

    public static void startAppNotificationSettings(Activity activity, int requestCode) {
        Intent intent = new Intent();
        // From API level O on, this opens the app's notification settings; earlier versions get
        // the app details screen, addressed by a package: uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static class Builder {
        private final FragmentActivity activity;
        /**
         * Empty by default; then nothing is denied, and start reports granted at once with an
         * empty array.
         */
        private String[] permissions = new String[0];
        private boolean askAlertShowOnce;
        private String askAlertContent;

        Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder permissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * With true the explanation is shown only the first time permissions are asked for.
         */
        public Builder askAlertShowOnce(boolean askAlertShowOnce) {
            this.askAlertShowOnce = askAlertShowOnce;
            return this;
        }

        /**
         * The explanation shown before the system request; none when empty.
         */
        public Builder askAlertContent(String askAlertContent) {
            this.askAlertContent = askAlertContent;
            return this;
        }

        public void start(final PermissionCallback callback, final PermissionListener listener) {
            final String[] denied = deniedPermissions(activity, permissions);
            if (denied.length == 0) {
                // The callback gets the full requested list here; every later path reports only
                // the denied subset.
                callback.onPermissionGranted(REQUEST_CODE, permissions);
                return;
            }
            // Read before the flag is written below, so it reflects earlier calls only.
            boolean alertShown = PreferencesUtils.get(activity, KEY_ASK_ALERT_SHOWN, 0) == 1;
            // The dialog shows only when there is text, unless once-only mode is on and the flag
            // is already 1. With askAlertShowOnce false it shows on every call that has text.
            // Showing it sets the flag.
            if (!TextUtils.isEmpty(askAlertContent) && !(askAlertShowOnce && alertShown)) {
                PreferencesUtils.set(activity, KEY_ASK_ALERT_SHOWN, 1);
                EasyAlertDialogFragment dialogFragment = EasyAlertDialogFragment.newInstance()
                        .title(R.string.dialog_notice)
                        .content(askAlertContent)
                        .positiveButton(R.string.button_ok, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialog, int which) {
                                request(denied, callback, listener);
                            }
                        })
                        .negativeButton(android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialog, int which) {
                                callback.onPermissionDenied(REQUEST_CODE, denied);
                            }
                        });
                // Not cancelable, so the user must choose OK, which sends the request, or cancel,
                // which reports denial without asking the system.
                dialogFragment.setCancelable(false);
                dialogFragment.show(activity.getSupportFragmentManager(), EasyAlertDialogFragment.TAG);
            } else if (alertShown && shouldShowRationale(activity, denied)) {
                listener.onShowRationale(REQUEST_CODE, denied);
            } else {
                request(denied, callback, listener);
            }
        }

        private void request(String[] denied, PermissionCallback callback, PermissionListener listener) {
            PermissionFragment fragment = new PermissionFragment();
            fragment.callback = callback;
            fragment.listener = listener;
            // The fragment is committed immediately so it is attached before requestPermissions is
            // called on it.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
            fragment.requestPermissions(denied, REQUEST_CODE);
        }
    }

    /**
     * Holds the callbacks while the system request is open and removes itself with the result.
     */
    public static class PermissionFragment extends Fragment {
        PermissionCallback callback;
        PermissionListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            FragmentActivity activity = requireActivity();
            // The fragment removes itself before dispatching, so a request leaves no fragment
            // behind.
            activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // After a recreation the callbacks are gone and the result is dropped.
            if (callback == null) {
                return;
            }
            String[] deniedArray = denied.toArray(new String[0]);
            if (deniedArray.length == 0) {
                callback.onPermissionGranted(requestCode, permissions);
            } else if (!shouldShowRationale(activity, deniedArray)) {
                listener.onShowNeverAsk(requestCode, deniedArray);
            } else {
                callback.onPermissionDenied(requestCode, deniedArray);
            }
        }
    }

    /**
     * Keeps the input order and returns an empty array for empty input.
     */
    private static String[] deniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    /**
     * True as soon as one permission would show a rationale; false for an empty array.
     */
    private static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
