/*
 * Builds its WebView in onCreateView; EasyFragment calls onInitData once the view state is
 * restored, which loads the "url" argument, and onDestroyView releases the WebView.
 */
package cn.drabevex.easyandroid;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.drabevex.easyandroid.util.BundleUtils;

/**
 * A WebView showing the "url" argument; links open inside it.
 */
public class EasyWebFragment extends EasyFragment {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(requireContext());
        // JavaScript and DOM storage are both switched on, so pages that need scripts or web
        // storage work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // Runs after each new view, so a recreated view loads the URL again; with no "url"
        // argument the empty default is passed.
        webView.loadUrl(BundleUtils.getExtra(getArguments(), "url", ""));
    }

    @Override
    public void onDestroyView() {
        // Each onCreateView makes a new WebView, so the one belonging to the outgoing view is
        // destroyed here before the fragment's view goes.
        webView.destroy();
        super.onDestroyView();
    }
}
