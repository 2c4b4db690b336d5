/*
 * Two callbacks: onAdResult reports how a shown ad ended or why it could not be shown, and
 * onRewardReady hands over the reward value.
 */
package com.dallero.sdk.ADView.ADUtils;

/**
 * Receives what happened to an ad shown with MainProcessor.startProcess, and the reward of a
 * REWARD unit once the ad closes.
 */
public interface ADResultListener {

    /**
     * The last three values share their names with AdLoadListener's statuses and report that no ad
     * was shown.
     */
    enum ADResult {
        adViewCompletely,
        adClicked,
        adImageClosed,
        adVideoClosedOnView,
        adVideoClosedAfterFulView,
        noAdReady,
        badTokenUsed,
        internalError
    }

    /**
     * @param extra the ad token where the result belongs to a shown ad, else null
     */
    void onAdResult(ADResult result, String extra);

    void onRewardReady(String value);
}
