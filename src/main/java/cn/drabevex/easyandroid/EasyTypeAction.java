package cn.drabevex.easyandroid;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Starts what a (type, action, args) triple names:
 * url opens the action in {@link EasyWebActivity}; class opens the activity class named by the
 * action (in the app "pkgname" names, else this one); app launches the package named by the
 * action; action views the action as a URI (tel:, a deep link ...); download downloads the action
 * URL with the system download manager.
 * The args "k=v&amp;k=v" become String extras, except: "pkgname" (the target package), "_flags"
 * (intent flags, a decimal int) and "_boolean" (comma-separated keys whose values are passed as
 * booleans).
 */
public class EasyTypeAction {
    public static final String TYPE_URL = "url";
    public static final String TYPE_CLASS = "class";
    public static final String TYPE_APP = "app";
    public static final String TYPE_ACTION = "action";
    public static final String TYPE_DOWNLOAD = "download";

    public static void startAction(Context context, String title, String type, String action) {
        startAction(context, title, type, action, "");
    }

    public static void startAction(Context context, String title, String type, String action, String args) {
        startAction(context, title, type, action, args, "", "");
    }

    /**
     * An unknown type or an empty action does nothing; a target that isn't installed is logged.
     * A non-empty appid/ghid is passed on as an extra of that name.
     */
    public static void startAction(Context context, String title, String type, String action, String args, String appid, String ghid) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        ArrayMap<String, String> argsMap = ArgsParseUtils.parseArgs(args);
        // With no parsed args there is no pkgname and no extra added from args.
        String pkgname = argsMap == null ? null : argsMap.get("pkgname");
        Intent intent;
        // Types match ignoring case, so "URL" acts as "url".
        if (TYPE_URL.equalsIgnoreCase(type)) {
            intent = new Intent(context, EasyWebActivity.class).putExtra("url", action);
        } else if (TYPE_CLASS.equalsIgnoreCase(type)) {
            // exchangeClassName resolves a leading "." against this app's package even when
            // pkgname names another app.
            intent = new Intent().setClassName(TextUtils.isEmpty(pkgname) ? context.getPackageName() : pkgname, exchangeClassName(context, action));
        } else if (TYPE_APP.equalsIgnoreCase(type)) {
            intent = PackageManagerUtils.getLaunchIntentForPackage(context, action);
            if (intent == null) {
                LogUtils.e("app not installed: " + action);
                return;
            }
        } else if (TYPE_ACTION.equalsIgnoreCase(type)) {
            // The action must be a full URI; a pkgname limits the view to that app.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
            if (!TextUtils.isEmpty(pkgname)) {
                intent.setPackage(pkgname);
            }
        } else if (TYPE_DOWNLOAD.equalsIgnoreCase(type)) {
            // No activity is started here, so the title, args, appid and ghid extras and the flags
            // don't apply.
            download(context, title, action);
            return;
        } else {
            return;
        }
        // args also travels unparsed, beside the extras parsed from it.
        intent.putExtra("title", title).putExtra("args", args);
        if (!TextUtils.isEmpty(appid)) {
            intent.putExtra("appid", appid);
        }
        if (!TextUtils.isEmpty(ghid)) {
            intent.putExtra("ghid", ghid);
        }
        if (argsMap != null) {
            // Parsed extras come after title and args, so an arg named "title" or "args" replaces
            // them.
            putArgs(intent, argsMap);
        }
        if (!(context instanceof Activity)) {
            // A context that is not an Activity, such as the application, can only start an
            // activity in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.e(e, "startAction " + type + " " + action);
        }
    }

    private static void putArgs(Intent intent, ArrayMap<String, String> argsMap) {
        // Keys are split on "," as they are, so spaces stay part of a key: "a, b" marks "a" and "
        // b".
        List<String> booleanKeys = argsMap.containsKey("_boolean") ? Arrays.asList(argsMap.get("_boolean").split(",")) : null;
        for (int i = 0; i < argsMap.size(); i++) {
            String key = argsMap.keyAt(i);
            String value = argsMap.valueAt(i);
            if ("pkgname".equals(key) || "_boolean".equals(key)) {
                continue;
            }
            if ("_flags".equals(key)) {
                try {
                    // Flags are added to those already set; "_flags=268435456" adds
                    // FLAG_ACTIVITY_NEW_TASK. A value that is not a decimal int is logged and
                    // skipped.
                    intent.addFlags(Integer.parseInt(value.trim()));
                } catch (NumberFormatException e) {
                    LogUtils.e(e, "_flags=" + value);
                }
            } else if (booleanKeys != null && booleanKeys.contains(key)) {
                // Only "true", in any case, gives true; "1" gives false.
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    private static void download(Context context, String title, String url) {
        // The name is taken from the URL, e.g. ".../app.apk" gives "app.apk".
        String fileName = URLUtil.guessFileName(url, null, null);
        // The file goes to the app's own external files directory under Download, which is removed
        // with the app.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(TextUtils.isEmpty(title) ? fileName : title)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /**
     * Whether an "action" type's URI opens some installed app.
     */
    public static boolean checkActionCanJumpApp(Context context, String action) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
        // Resolves without any package limit, unlike startAction with a pkgname.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * A class name starting with "." is relative to this app's package: ".ui.X" becomes
     * "&lt;package&gt;.ui.X"; any other name is returned as it is.
     */
    public static String exchangeClassName(Context context, String action) {
        if (action != null && action.startsWith(".")) {
            return context.getPackageName() + action;
        }
        return action;
    }
}
