/*
 * Load outcome callbacks: onAdReady carries the cached ad's token, and onLoadError carries one of
 * five statuses.
 */
package com.dallero.sdk.ADView.ADUtils;

/**
 * Receives the outcome of MainProcessor.loadNewAd: the ad token once an ad is cached, or why none
 * is.
 */
public interface AdLoadListener {

    enum LoadErrorStatus {
        internalError,
        badTokenUsed,
        noAdReady,
        adunitDisabled,
        adUnitNotFound
    }

    void onAdReady(String token);

    void onLoadError(LoadErrorStatus status);
}
