package com.dallero.sdk.ADView.ADUtils;

/**
 * all error codes are defined here
 * user could use these error codes to make an custom error
 * message.
 * Note : error codes are an multi level code, it means that could get higher levels
 * and gives You what is wrong happened
 */

public class ErrorCodes {

    /**
     * this code means that there is no AD available right now
     * please try another time to get new ad
     */
    public static final int CODE_NO_AD_AVAILABLE = 4002;

    /**
     * call to show this ad is fired before Dallero.SDK fetch the ad
     *
     */
    public static final int CODE_NO_AD_READY = 4003;

    /**
     * token is not found on server
     */
    public static final int CODE_TOKEN_NOT_FOUND = 4001;

    /**
     * devive has not internet access, this code will called when device
     * is able to connect a network but there is not internet access in that network
     *
     */
    public static final int CODE_NO_INTERNET_ACCESS = 5003;

    /**
     * this device is able to access to internet
     */
    public static final int CODE_HAS_INTERNET_ACCESS = 5001;

    /**
     * device is not connected to any network
     */
    public static final int CODE_NO_NETWORK_CONNECT = 5002;


    /**
     * unit code is not found
     */
    public static final int CODE_UNIT_NOT_FOUND = 4008;


    // maps server error code to these String
    private static final String UNKNOWN_MESSAGE = "UNKNOWN MESSAGE";
    private static final String TOKEN_NOT_FOUND = "TOKEN NOT FOUND";
    private static final String NO_Ad_AVAILABLE = "NO Ad AVAILABLE";
    private static final String NO_Ad_READY = "NO Ad READY";
    private static final String NO_INTERNET_ACCESS = "NO INTERNET ACCESS";
    private static final String NO_NETWORK_CONNECT = "NO NETWORK CONNECT";
    private static final String TOKEN_EXPIRED = "TOKEN_EXPIRED";
    private static final String AD_UNIT_DISABLED = "AD_UNIT_DISABLED";
    private static final String TOKEN_NOT_USED = "TOKEN_NOT_USED";
    private static final String AD_REFERENCE_ERROR = "AD_REFERENCE_ERROR";
    private static final String SPAM_DETECTOR = "SPAM_DETECTOR";
    private static final String APPLICATION_NOT_FOUND = "APPLICATION_NOT_FOUND";
    private static final String AD_UNIT_NOT_FOUND = "AD_UNIT_NOT_FOUND";
    private static final String EXCEPTION_ERROR = "EXCEPTION_ERROR";
    private static final String AD_IS_VALID = "CHECK VALID";
    private static final String SUCCESS_MESSEGE = "SUCCESS";
    private static final String DB_NOT_AVAILABLE = "DB NOT AVAILABLE";
    private static final String BAD_REQUEST = "BAD REQUEST";
    private static final String DEVICE_ID_NOT_FOUND = "DEVICE Id NOT FOUND";



    // response types, taken from the thousands digit of a server code
    public static final int RESPONSE_CLIENT_ERROR = 5;
    public static final int RESPONSE_USER_ERROR = 4;
    public static final int RESPONSE_SYSTEM_ERROR = 3;
    public static final int RESPONSE_SUCCESS = 2;
    public static final int RESPONSE_UNKNOWN = -1;

    /**
     * return response type from server code
     */
    public static int serverResponseType(int code) {
        int result;
        // The thousands digit picks the category. For example, 4002 / 1000 = 4 gives a user error.
        // Codes below 1000, negative codes and codes of 6000 and up fall to the unknown type.
        switch (code / 1000) {

            case 5:
                result = RESPONSE_CLIENT_ERROR;
                break;

            case 4:
                result = RESPONSE_USER_ERROR;
                break;

            case 3:
                result = RESPONSE_SYSTEM_ERROR;
                break;

            case 2:
                result = RESPONSE_SUCCESS;
                break;

            default:
                result = RESPONSE_UNKNOWN;
                break;

        }
        return result;
    }

    /**
     * maps an integer value to special String
     */

    public static String serverCodeMapper(int code) {
        String result;
        // This uses the same thousands-digit split as serverResponseType. The chosen handler then
        // reads only the last three digits.
        switch (code / 1000) {
            case 5:
                result = clientError(code);
                break;
            case 4:
                result = userError(code);
                break;
            case 3:
                result = systemError(code);
                break;
            case 2:
                result = successResponse(code);
                break;

            default:
                result = UNKNOWN_MESSAGE;
                break;
        }

        return result;
    }

    //gives system Error code
    private static String systemError(int code) {
        String result;
        // The remainder selects the message. For example, 3002 % 1000 = 2 gives BAD_REQUEST, and
        // any remainder other than 1 to 3 gives the unknown message.
        switch (code % 1000) {
            case 1:
                result = DB_NOT_AVAILABLE;
                break;
            case 2:
                result = BAD_REQUEST;
                break;
            case 3:
                result = DEVICE_ID_NOT_FOUND;
                break;

            default:
                result = UNKNOWN_MESSAGE;
                break;
        }
        return result;
    }

    //gives users error code
    private static String userError(int code) {
        String result;
        // 4003 % 1000 = 3 gives NO_Ad_READY, 4005 a disabled unit and 4008 (CODE_UNIT_NOT_FOUND)
        // an unknown unit; any other remainder maps to the unknown message.
        switch (code % 1000) {
            case 1:
                result = TOKEN_NOT_FOUND;
                break;
            case 2:
                result = NO_Ad_AVAILABLE;
                break;

            case 3:
                result = NO_Ad_READY;
                break;
            case 5:
                result = AD_UNIT_DISABLED;
                break;
            case 8:
                result = AD_UNIT_NOT_FOUND;
                break;

            default:
                result = UNKNOWN_MESSAGE;
                break;
        }
        return result;
    }

    //gives client errors code
    private static String clientError(int code) {
        String result;
        // Remainder 2 is CODE_NO_NETWORK_CONNECT and 3 CODE_NO_INTERNET_ACCESS; 5001 (access) and
        // any other remainder map to the unknown message.
        switch (code % 1000) {

            case 2:
                result = NO_NETWORK_CONNECT;
                break;
            case 3:
                result = NO_INTERNET_ACCESS;
                break;

            default:
                result = UNKNOWN_MESSAGE;
                break;
        }
        return result;
    }

    // gives success response error
    private static String successResponse(int code) {
        // Every 2xxx code yields the same success text, and the remainder is not read.
        return SUCCESS_MESSEGE;

    }
}
