/*
 * Callback interface with one method that takes no arguments and returns nothing.
 */
package com.dallero.sdk.Connections.System.Handler;

public interface NetworkResponseListener {
    void onMethodResponse();
}
