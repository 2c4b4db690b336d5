package com.dallero.sdk.View.Defined;

/**
 * Called from onPageFinished before any ad-type-specific stats are recorded.
 */
public interface WebViewListener {
    /**
     * This metod has been invoked when Webview has finished his loading job
     *
     * @see WebLayout#loadWebLayout()
     */
    public void onLoadFinished();
}
