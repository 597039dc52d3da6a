/*
 * A WebView that turns on JavaScript and DOM storage, keeps link navigation inside itself, and
 * overlays a 3 dp horizontal ProgressBar as a child view. The chrome client's progress callback
 * moves the bar and hides it once loading completes.
 */
package com.exception.jkao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * WebView with JavaScript on, links opened inside it, and a thin progress bar on top while loading.
 */
public class ProgressX5WebView extends WebView {
    private final ProgressBar progressBar;

    public ProgressX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // WebView's LayoutParams take width, height, x and y, so the bar sits at the top-left
        // corner across the full width.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes clicked links load in this view instead of leaving it.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden at 100 and shows again when a later load reports lower
                // progress.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }
}
