/*
 * Applies the SDK configuration JSON to ConfigStore, then hands the creative and unit sections to
 * their own parsers. Each setting sits in its own try block, so a missing or mistyped key skips
 * only that setting and logs it through MrLog and Utils.registerErrors. The nested SDKColor,
 * SDKSize and SDKMessages objects are fetched first, and if any of them is absent the outer catch
 * ends the parse before anything is stored. Creatives and units are parsed last, after every
 * ConfigStore value is written.
 */
package com.dallero.sdk.Connections.System;

import android.content.Context;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.AD.AdUnitHandler;
import com.dallero.sdk.Store.Creatives.CreativeHandler;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.StoreHandler;
import com.dallero.sdk.Store.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class InitializeParser {

    /**
     * Package-private and void, so callers in this package get no result. Errors show up only in
     * the log and the registered error list.
     */
    static void parse(Context context, String rawData) {
        try {
            // All three nested objects must be present and be JSON objects. Otherwise the
            // exception escapes to the outer catch, and no setting from this call is written.
            JSONObject dataBundle = new JSONObject(rawData);
            JSONObject sdkColorBundle = dataBundle.getJSONObject("SDKColor");
            JSONObject sdkSizeBundle = dataBundle.getJSONObject("SDKSize");
            JSONObject sdkMessagesBundle = dataBundle.getJSONObject("SDKMessages");

            try {
                // org.json's getInt also accepts numeric strings and truncates fractions, so "45"
                // is stored as 45 and 30.7 as 30.
                ConfigStore.setCacheTime(context, dataBundle.getInt("cacheTime"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11132 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setTrackTime(context, dataBundle.getInt("trackTime"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11133 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setSdkFont(context, dataBundle.getString("SDKFont"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11134 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                // Colours are stored as the raw strings from SDKColor, with no format check here.
                // Keys are case-sensitive, so mixed spellings such as "PROGRESS_indicator" and
                // "COLOR_PRIMARY" must match the JSON exactly.
                ConfigStore.setEndPicBackground(context, sdkColorBundle.getString("end_pic_background"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11135 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setVideoPlayerBackground(context, sdkColorBundle.getString("video_player_background"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11136 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setLoadingViewBackground(context, sdkColorBundle.getString("loading_view_background"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11137 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setImageStroke(context, sdkColorBundle.getString("image_stroke"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11138 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setRemainingTime(context, sdkColorBundle.getString("remaining_time"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11139 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setProgressBackground(context, sdkColorBundle.getString("progress_background"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11140 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setProgressIndicator(context, sdkColorBundle.getString("PROGRESS_indicator"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11141 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setColorPrimary(context, sdkColorBundle.getString("COLOR_PRIMARY"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11142 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setWaitingTextColor(context, sdkColorBundle.getString("WAITING_TEXT_COLOR"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11143 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                // Sizes come from SDKSize as integers. A non-numeric value throws, and the
                // previously stored size is left in place.
                ConfigStore.setMargin5(context, sdkSizeBundle.getInt("margin_5"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11144 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setMargin4(context, sdkSizeBundle.getInt("margin_4"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11145 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setIconSize(context, sdkSizeBundle.getInt("icon_size"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11146 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setIconSizeLarge(context, sdkSizeBundle.getInt("icon_size_large"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11147 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setEndPicStroke(context, sdkSizeBundle.getInt("end_pic_stroke"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11148 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setEndPicPadding(context, sdkSizeBundle.getInt("end_pic_padding"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11149 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setProgressSize(context, sdkSizeBundle.getInt("progress_size"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11150 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setProgressSizeLarge(context, sdkSizeBundle.getInt("progress_size_large"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11151 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setProgressHeight(context, sdkSizeBundle.getInt("progress_height"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11152 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                // Both messages come from SDKMessages as plain strings.
                ConfigStore.setLoadingText(context, sdkMessagesBundle.getString("loadingText"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11153 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setEndPicLabel(context, sdkMessagesBundle.getString("endPicLabel"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11154 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                // SDKBaseURL, responseTime and responseDate are read from the top level, not from
                // a nested bundle.
                ConfigStore.setSdkBaseUrl(context, dataBundle.getString("SDKBaseURL"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11155 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setResponseTime(context, dataBundle.getString("responseTime"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11156 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                ConfigStore.setResponseDate(context, dataBundle.getString("responseDate"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11157 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                // org.json's getBoolean accepts true/false or the strings "true"/"false" in any
                // case. Any other value throws, and the stored flag is unchanged.
                ConfigStore.setDuplicateCheck(context, dataBundle.getBoolean("duplicationCheck"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11158 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                // The URL is saved before the sync starts. If the key is missing, neither the save
                // nor the sync happens.
                String startPicUrl = dataBundle.getString("startPicURL");
                ConfigStore.setLoadingWebUrl(context, startPicUrl);
                StoreHandler.syncStartPic(context, startPicUrl);
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11159 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                // This handler also prints the stack trace in addition to logging and registering
                // the error.
                ConfigStore.setIntervalProcessChecker(context, dataBundle.getInt("intervalProcess"));
            } catch (JSONException e) {
                e.printStackTrace();
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11161 ------>>>", 5);
                Utils.registerErrors(context, e);
            }
            try {
                ConfigStore.setDownloadCount(context, dataBundle.getInt("callToAction_download_count"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11152 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                // getString converts any non-null value to text, so "creative" may be a nested
                // array or object, and its JSON text is what CreativeHandler parses.
                String creativeData = dataBundle.getString("creative");
                CreativeHandler creativeParser = new CreativeHandler(context, creativeData);
                creativeParser.parse();
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11162 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
            try {
                // As with creatives, the units value reaches AdUnitHandler as JSON text, whatever
                // its JSON type.
                String unitData = dataBundle.getString("units");
                AdUnitHandler unitParser = new AdUnitHandler(context, unitData);
                unitParser.parse();
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11163 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
        } catch (JSONException ignored) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11160 ------>>>", 5);
            Utils.registerErrors(context, ignored);
        }
    }
}
