/*
 * Pins how ErrorCodes sorts server codes into response kinds by their thousands digit, and which
 * text serverCodeMapper gives for server and client codes, including the fallback for codes it
 * does not know. It needs no Android runtime, so it does not extend SdkTestCase.
 */
package com.dallero.sdk;

import static org.junit.Assert.assertEquals;

import com.dallero.sdk.ADView.ADUtils.ErrorCodes;

import org.junit.Test;

public class ErrorCodesTest {

    @Test
    public void serverResponseTypeTakesTheThousandsDigit() {
        assertEquals(ErrorCodes.RESPONSE_SUCCESS, ErrorCodes.serverResponseType(2001));
        assertEquals(ErrorCodes.RESPONSE_SYSTEM_ERROR, ErrorCodes.serverResponseType(3002));
        assertEquals(ErrorCodes.RESPONSE_USER_ERROR, ErrorCodes.serverResponseType(4008));
        assertEquals(ErrorCodes.RESPONSE_CLIENT_ERROR, ErrorCodes.serverResponseType(5003));
        // 200 has a thousands digit of 0 and 6001 one of 6, and neither digit maps to a kind, so
        // both are unknown.
        assertEquals(ErrorCodes.RESPONSE_UNKNOWN, ErrorCodes.serverResponseType(200));
        assertEquals(ErrorCodes.RESPONSE_UNKNOWN, ErrorCodes.serverResponseType(6001));
    }

    @Test
    public void serverCodeMapperNamesEachCode() {
        assertEquals("SUCCESS", ErrorCodes.serverCodeMapper(2002));
        assertEquals("BAD REQUEST", ErrorCodes.serverCodeMapper(3002));
        assertEquals("TOKEN NOT FOUND", ErrorCodes.serverCodeMapper(ErrorCodes.CODE_TOKEN_NOT_FOUND));
        assertEquals("NO Ad READY", ErrorCodes.serverCodeMapper(ErrorCodes.CODE_NO_AD_READY));
        assertEquals("AD_UNIT_DISABLED", ErrorCodes.serverCodeMapper(4005));
        assertEquals("AD_UNIT_NOT_FOUND", ErrorCodes.serverCodeMapper(ErrorCodes.CODE_UNIT_NOT_FOUND));
        // A negative code gets the fallback text.
        assertEquals("UNKNOWN MESSAGE", ErrorCodes.serverCodeMapper(-4001));
    }

    @Test
    public void clientCodesMapAsTheirConstants() {
        assertEquals("NO NETWORK CONNECT", ErrorCodes.serverCodeMapper(ErrorCodes.CODE_NO_NETWORK_CONNECT));
        assertEquals("NO INTERNET ACCESS", ErrorCodes.serverCodeMapper(ErrorCodes.CODE_NO_INTERNET_ACCESS));
        // CODE_HAS_INTERNET_ACCESS has no text of its own and falls back, unlike the two other
        // network constants.
        assertEquals("UNKNOWN MESSAGE", ErrorCodes.serverCodeMapper(ErrorCodes.CODE_HAS_INTERNET_ACCESS));
    }
}
