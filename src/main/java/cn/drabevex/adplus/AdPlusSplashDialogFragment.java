/*
 * Shows a borderless full-screen dialog and, once its view exists, hands the container to a
 * SplashAdListener, which loads the splash ad into it and can close the dialog. show adds the
 * dialog under TAG and dismissCurrent finds it by the same TAG. The listener has to be set before
 * show; without one the dialog closes itself as soon as its view is created.
 */
package cn.drabevex.adplus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;

/**
 * A full-screen dialog holding a container for a splash ad, used when the app comes back from the
 * background; the listener puts the ad into the container.
 */
public class AdPlusSplashDialogFragment extends DialogFragment {
    public static final String TAG = "AdPlusSplashDialogFragment";

    /**
     * Not kept in the saved instance state, so it is null in a dialog the system recreates.
     */
    private SplashAdListener splashAdListener;

    public static AdPlusSplashDialogFragment newInstance() {
        return new AdPlusSplashDialogFragment();
    }

    public AdPlusSplashDialogFragment setSplashAdListener(SplashAdListener splashAdListener) {
        this.splashAdListener = splashAdListener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen black theme with no title bar or frame, so the ad covers the whole screen.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ad_plus_splash_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A dialog restored after the activity was recreated has no listener and no ad to show.
        if (splashAdListener == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The container comes from the ad_plus_splash_dialog layout. The listener also gets the
        // dialog itself so it can dismiss it when the ad ends.
        splashAdListener.setSplashAd(this, view.findViewById(R.id.ad_plus_splash_dialog_container));
    }

    public void show(EasyActivity activity) {
        // Allowing state loss lets show run even after onSaveInstanceState; the transaction may
        // then be lost if the activity is recreated.
        activity.getSupportFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    public static void dismissCurrent(EasyActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        // Does nothing when no fragment with TAG is added.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public interface SplashAdListener {
        void setSplashAd(AdPlusSplashDialogFragment dialogFragment, ViewGroup splashContainer);
    }
}
