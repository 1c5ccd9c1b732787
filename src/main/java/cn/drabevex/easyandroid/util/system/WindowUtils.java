/*
 * Applies window-level display settings: it sets or clears system UI visibility bits on the decor
 * view, sets decor view padding, and colours the status bar or navigation bar.
 */
package cn.drabevex.easyandroid.util.system;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

    public static void addDecorViewSystemUiVisibility(Window window, int visibility) {
        View decorView = window.getDecorView();
        // OR sets the given bits and keeps the others already set.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | visibility);
    }

    public static void delDecorViewSystemUiVisibility(Window window, int visibility) {
        View decorView = window.getDecorView();
        // AND with the complement clears only the given bits. For example, current 0x0500 with
        // 0x0100 removed leaves 0x0400.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~visibility);
    }

    public static void setDecorViewPadding(Window window, int left, int top, int right, int bottom) {
        window.getDecorView().setPadding(left, top, right, bottom);
    }

    public static void setStatusBarColor(Window window, int color) {
        // The window must not be translucent and must draw the system bar backgrounds, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setNavigationBarColor(Window window, int color) {
        // The same two flag changes as for the status bar are needed before the navigation bar
        // colour shows.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }
}
