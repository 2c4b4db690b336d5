/*
 * Holds one NetworkResponseListener that callers set and read back; it is null until setListener
 * is called.
 */
package com.dallero.sdk.Connections.System;

import com.dallero.sdk.Connections.System.Handler.NetworkResponseListener;

public class DefaultRequest {

    private NetworkResponseListener listener;

    public NetworkResponseListener getListener() {
        return listener;
    }

    public void setListener(NetworkResponseListener listener) {
        this.listener = listener;
    }
}
