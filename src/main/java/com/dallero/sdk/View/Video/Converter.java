/*
 * Turns integer codes into readable constant names, most likely for logs. Its three
 * package-private static lookups cover data types, track types and track selection reasons. Each
 * maps a fixed set of codes to names and returns an empty string for any other code.
 */
package com.dallero.sdk.View.Video;

public class Converter {

    /**
     * Maps a data-type code to its name. For example, 4 gives "DATA_TYPE_MANIFEST" and 10000 gives
     * "DATA_TYPE_CUSTOM_BASE". Only exact matches count, so 10001 falls to the default.
     */
    static String getDataType(int dataType) {
        String dataTypeString;
        switch (dataType) {
            case 3:
                dataTypeString = "DATA_TYPE_DRM";
                break;
            case 1:
                dataTypeString = "DATA_TYPE_MEDIA";
                break;
            case 4:
                dataTypeString = "DATA_TYPE_MANIFEST";
                break;
            case 0:
                dataTypeString = "DATA_TYPE_UNKNOWN";
                break;
            case 10000:
                dataTypeString = "DATA_TYPE_CUSTOM_BASE";
                break;
            case 2:
                dataTypeString = "DATA_TYPE_MEDIA_INITIALIZATION";
                break;
            case 5:
                dataTypeString = "DATA_TYPE_TIME_SYNCHRONIZATION";
                break;
            // Any unlisted code, negative ones included, gives an empty string rather than null,
            // so callers can concatenate the result without a null check.
            default:
                dataTypeString = "";
                break;
        }
        return dataTypeString;
    }

    /**
     * Maps a track-type code to its name. Unlike the other two lookups, here -1 is the unknown
     * value and 0 means "TRACK_TYPE_DEFAULT". For example, getTrackType(2) gives
     * "TRACK_TYPE_VIDEO".
     */
    static String getTrackType(int trackType) {
        String trackTypeString;
        switch (trackType) {
            case 1:
                trackTypeString = "TRACK_TYPE_AUDIO";
                break;
            case 0:
                trackTypeString = "TRACK_TYPE_DEFAULT";
                break;
            case 4:
                trackTypeString = "TRACK_TYPE_METADATA";
                break;
            case 3:
                trackTypeString = "TRACK_TYPE_TEXT";
                break;
            case 2:
                trackTypeString = "TRACK_TYPE_VIDEO";
                break;
            case 10000:
                trackTypeString = "TRACK_TYPE_CUSTOM_BASE";
                break;
            case -1:
                trackTypeString = "TRACK_TYPE_UNKNOWN";
                break;
            default:
                trackTypeString = "";
                break;
        }
        return trackTypeString;
    }

    /**
     * The parameter is called trackType, but the switch reads it as a selection-reason code. For
     * example, 3 gives "SELECTION_REASON_ADAPTIVE", 0 gives the unknown name, and unlisted codes
     * give an empty string.
     */
    static String getTrackSelectionReason(int trackType) {
        String trackTypeString;
        switch (trackType) {
            case 3:
                trackTypeString = "SELECTION_REASON_ADAPTIVE";
                break;
            case 10000:
                trackTypeString = "SELECTION_REASON_CUSTOM_BASE";
                break;
            case 1:
                trackTypeString = "SELECTION_REASON_INITIAL";
                break;
            case 2:
                trackTypeString = "SELECTION_REASON_MANUAL";
                break;
            case 4:
                trackTypeString = "SELECTION_REASON_TRICK_PLAY";
                break;
            case 0:
                trackTypeString = "SELECTION_REASON_UNKNOWN";
                break;
            default:
                trackTypeString = "";
                break;
        }
        return trackTypeString;
    }


}
