/*
 * One callback method, in which the prize means something only alongside the code it comes with.
 */
package com.dallero.sdk.ADView.ADUtils;

/**
 * Receives the prize answer of RequestHandler.getPrize: the server code and the prize, or 5003
 * and null when no answer came.
 */
public interface ADPrizeListener {
    void onServerResponse(int code, String prize);
}
