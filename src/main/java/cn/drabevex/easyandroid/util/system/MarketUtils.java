package cn.drabevex.easyandroid.util.system;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {

    /**
     * Request code used for every store launch here, so the result can be matched in the
     * activity's onActivityResult.
     */
    public static final int REQUEST_OPEN_MARKET = 10071;

    // 打开当前app详细页
    public static boolean openAppDetail(final EasyActivity activity) {
        // Uses the calling app's own package, and turns brand-only mode on when the config value
        // is exactly the string 1.
        return openAppDetail(activity, activity.getPackageName(), TextUtils.equals(ConfigUtils.getConfig(activity, "open_app_detail_brand_only"), "1"));
    }

    // 打开app详细页
    public static boolean openAppDetail(final EasyActivity activity, final String packageName, final boolean brandOnly) {
        // Returns false without a toast when the activity is destroyed.
        if (ActivityUtils.isDestroyed(activity)) {
            return false;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String ignoreMarkets = PreferencesUtils.get(activity, "ignore_comment_app_markets", "");
        String channel = PreferencesUtils.get(activity, "online_channel", "");
        if (resolveInfos != null && resolveInfos.size() > 0) {
            final List<ResolveInfo> filteredInfos = new ArrayList<>();
            for (int i = 0; i < resolveInfos.size(); i++) {
                // The ignore preference is a single string checked with contains, so any store
                // whose package name appears in it as a substring is dropped. With an empty
                // preference nothing is dropped.
                if (ignoreMarkets.contains(resolveInfos.get(i).activityInfo.packageName)) {
                    continue;
                }
                filteredInfos.add(resolveInfos.get(i));
                // Brand matches are tested per candidate, in query order, right after it is kept.
                // The first store that meets a branch's channel, device and package conditions is
                // launched, and later candidates are never examined. The stored channel also
                // matches by substring.
                if (brandOnly && channel.contains("huawei") && DeviceUtils.isHuaweiDevice(activity) && (resolveInfos.get(i).activityInfo.packageName.equals("com.huawei.appmarket"))) {
                    intent.setPackage(resolveInfos.get(i).activityInfo.packageName);
                    activity.startActivityForResult(intent, REQUEST_OPEN_MARKET);
                    return true;
                } else if (brandOnly && channel.contains("xiaomi") && DeviceUtils.isXiaomiDevice() && (resolveInfos.get(i).activityInfo.packageName.equals("com.xiaomi.market"))) {
                    intent.setPackage(resolveInfos.get(i).activityInfo.packageName);
                    activity.startActivityForResult(intent, REQUEST_OPEN_MARKET);
                    return true;
                } else if (brandOnly && channel.contains("oppo") && DeviceUtils.isOppoDevice() && (resolveInfos.get(i).activityInfo.packageName.equals("com.heytap.market"))) {
                    intent.setPackage(resolveInfos.get(i).activityInfo.packageName);
                    activity.startActivityForResult(intent, REQUEST_OPEN_MARKET);
                    return true;
                } else if (brandOnly && channel.contains("vivo") && DeviceUtils.isVivoDevice() && (resolveInfos.get(i).activityInfo.packageName.equals("com.bbk.appstore"))) {
                    intent.setPackage(resolveInfos.get(i).activityInfo.packageName);
                    activity.startActivityForResult(intent, REQUEST_OPEN_MARKET);
                    return true;
                } else if (brandOnly && "google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL")) && (resolveInfos.get(i).activityInfo.packageName.equals("com.android.vending"))) {
                    intent.setPackage(resolveInfos.get(i).activityInfo.packageName);
                    activity.startActivityForResult(intent, REQUEST_OPEN_MARKET);
                    return true;
                }
            }
            // A choice is reached only when no brand match returned earlier.
            if (filteredInfos.size() > 1) {
                ArrayList<CharSequence> appNames = new ArrayList<>();
                for (int i = 0; i < filteredInfos.size(); i++) {
                    // The GET_CONFIGURATIONS flag is passed unchanged to the helper when reading
                    // each market's label.
                    appNames.add(activity.getPackageManager().getApplicationLabel(PackageManagerUtils.getApplicationInfo(activity, filteredInfos.get(i).activityInfo.packageName, PackageManager.GET_CONFIGURATIONS)));
                }
                EasyAlertDialogFragment.newInstance()
                        .title(R.string.dialog_choose_app_market)
                        .items(appNames, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialog, int which) {
                                intent.setPackage(filteredInfos.get(which).activityInfo.packageName);
                                activity.startActivityForResult(intent, REQUEST_OPEN_MARKET);
                            }
                        })
                        .show(activity);
                // Returns true as soon as the chooser is shown, before any store is picked. A
                // selection later sets the package on the shared intent and launches it.
                return true;
            } else if (filteredInfos.size() == 1) {
                intent.setPackage(filteredInfos.get(0).activityInfo.packageName);
                activity.startActivityForResult(intent, REQUEST_OPEN_MARKET);
                return true;
            }
        }
        // Reached when no activity resolves the intent or every candidate was ignored, so the
        // toast shows and false is returned.
        ToastUtils.show(activity, R.string.tips_no_app_market);
        return false;
    }
}
