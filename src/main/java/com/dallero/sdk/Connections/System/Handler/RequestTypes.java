/*
 * Maps the integer request codes used by RequestHandler to backend URLs through
 * NetworkAddresses.getBackendLink.
 */
package com.dallero.sdk.Connections.System.Handler;

import android.content.Context;

class RequestTypes {
    /**
     * Codes 1 to 6 must stay distinct, since getUrl switches on them.
     */
    final static int DEVICE_ID = 1;
    final static int SET_STAT = 2;
    final static int SET_INSTALL_STAT = 3;
    final static int SEND_LOG = 4;
    final static int VERIFY_TOKEN = 5;
    final static int REMOVE_STAT = 6;

    /**
     * Each known code yields the base URL plus its endpoint, so SEND_LOG (4) gives base +
     * "api/v1/setsdklog". Any other code, such as 0 or 7, returns null, so callers must pass one
     * of the constants.
     */
    static String getUrl(Context context, int requestType) {
        String address = null;
        switch (requestType) {
            case DEVICE_ID:
                address = NetworkAddresses.getBackendLink(context, NetworkAddresses.SET_DEVICE_ID);
                break;
            case SET_STAT:
                address = NetworkAddresses.getBackendLink(context, NetworkAddresses.SEND_STATS);
                break;
            case SET_INSTALL_STAT:
                address = NetworkAddresses.getBackendLink(context, NetworkAddresses.SEND_INSTALLED_APP);
                break;
            case SEND_LOG:
                address = NetworkAddresses.getBackendLink(context, NetworkAddresses.SYNC_ERROR_LOGS);
                break;
            case VERIFY_TOKEN:
                address = NetworkAddresses.getBackendLink(context, NetworkAddresses.TOKEN_VALID_ADDRESS);
                break;
            case REMOVE_STAT:
                address = NetworkAddresses.getBackendLink(context, NetworkAddresses.SEND_REMOVED_APP);
                break;
            default:
                address = null;
                break;
        }
        return address;
    }

}
