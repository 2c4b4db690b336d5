/*
 * One callback, which SystemRequest calls for every verify-token answer, a missing answer
 * included.
 */
package com.dallero.sdk.ADView.ADUtils;

/**
 * Receives the answer of RequestHandler.verifyToken: the server code and message (2xxx: the token
 * is valid), or 5003 and null when no answer came.
 */
public interface VerifyTokenListener {
    void onTokenVerified(int responseCode, String responseMessage);
}
