package cn.drabevex.easyandroid.util.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.drabevex.easyandroid.EasyActivity;

@RunWith(RobolectricTestRunner.class)
public class MarketUtilsTest {

    /**
     * nonLocalizedLabel gives the chooser a label of the form "<package> label". The ResolveInfo
     * is registered for the exact intent: ACTION_VIEW with this app's own details URI.
     */
    private static void installMarket(EasyActivity activity, String packageName) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = packageName + " label";
        shadowOf(activity.getPackageManager()).installPackage(packageInfo);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Details";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())), resolveInfo);
    }

    @Test
    public void opensTheOnlyMarketOrLetsTheUserChoose() {
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        ShadowActivity shadowActivity = shadowOf(activity);

        assertFalse(MarketUtils.openAppDetail(activity));
        assertEquals("没有找到应用市场", ShadowToast.getTextOfLatestToast());

        installMarket(activity, "com.example.market1");
        assertTrue(MarketUtils.openAppDetail(activity));
        // getNextStartedActivityForResult removes the entry it returns, so the later call sees
        // only the chooser's launch.
        ShadowActivity.IntentForResult started = shadowActivity.getNextStartedActivityForResult();
        assertEquals(MarketUtils.REQUEST_OPEN_MARKET, started.requestCode);
        assertEquals("com.example.market1", started.intent.getPackage());
        // The intent keeps the details URI and is narrowed to the single market's package.
        assertEquals("market://details?id=" + activity.getPackageName(), started.intent.getDataString());

        installMarket(activity, "com.example.market2");
        assertTrue(MarketUtils.openAppDetail(activity));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Rows follow the order the markets were added, so index 1 is market2 with its label text.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        assertEquals("com.example.market2 label", dialog.getListView().getAdapter().getItem(1).toString());
        // Picking a row starts the details intent aimed at that row's package.
        shadowOf(dialog.getListView()).performItemClick(1);
        assertEquals("com.example.market2", shadowActivity.getNextStartedActivityForResult().intent.getPackage());
    }
}
