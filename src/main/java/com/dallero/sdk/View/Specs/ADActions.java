/*
 * Lists the five click actions that ActionMapper maps to codes 1 to 5.
 */
package com.dallero.sdk.View.Specs;

enum ADActions {
    DIRECR_DOWNLOAD,
    MARKET_URL,
    PUBLIC_URL,
    DIRECT_CALL,
    SEND_SMS
}
