package cn.drabevex.easyandroid;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows every activity of the application (SDK activities included) to know the current one
 * and when the whole app moves between foreground and background.
 */
public class EasyApplicationManager implements Application.ActivityLifecycleCallbacks {
    private static final EasyApplicationManager INSTANCE = new EasyApplicationManager();

    private Application application;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private int startedCount;
    private boolean wentToBackground;
    private boolean appBackToFront;
    private boolean appFrontToBack;

    public static EasyApplicationManager get() {
        return INSTANCE;
    }

    /**
     * Called from every EasyActivity onCreate; the same application is registered only once, while
     * a different one replaces the old registration and resets all state.
     */
    void register(Application application) {
        if (this.application == application) {
            return;
        }
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        this.application = application;
        currentActivity = new WeakReference<>(null);
        startedCount = 0;
        wentToBackground = false;
        appBackToFront = false;
        appFrontToBack = false;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * True from the start that brought the app back from the background until the next start or
     * stop of any activity.
     */
    public boolean isAppBackToFront() {
        return appBackToFront;
    }

    /**
     * True from the stop that sent the app to the background until the next start or stop.
     */
    public boolean isAppFrontToBack() {
        return appFrontToBack;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counts activities started and not yet stopped. On a switch the new activity starts
        // before the old one stops, so the count stays above 0.
        startedCount++;
        // The very first start is no return, since wentToBackground is still false then.
        appBackToFront = startedCount == 1 && wentToBackground;
        appFrontToBack = false;
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        appBackToFront = false;
        // Reaching 0 means no activity of the app is visible.
        appFrontToBack = startedCount == 0;
        if (appFrontToBack) {
            wentToBackground = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the current activity is cleared, so a newer one set meanwhile is kept.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }
}
