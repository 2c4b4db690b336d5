/*
 * Callback through which CheckInternetAccess reports its result as an int code.
 */
package com.dallero.sdk.Connections.Network;

public interface NetworkStateListener {
    void onInternetResponse(int code);
}
