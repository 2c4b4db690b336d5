/*
 * Builds an ADResponse from a JSON string. The inherited parse fills the time, date, response code
 * and message. The "ad" and "unit" members are then parsed into an AdObject and an AdUnit, each in
 * its own try block, so a bad "ad" still lets "unit" be read. Parse failures are passed to
 * Utils.registerErrors instead of being thrown.
 */
package com.dallero.sdk.Connections.AD;

import android.content.Context;

import com.dallero.sdk.Connections.System.PublicResponse;
import com.dallero.sdk.Store.Unit.AdUnit;
import com.dallero.sdk.Store.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class defines full java object from ADResponse
 * you could use this class to convert str to JavaObject
 */

public class ADResponse extends PublicResponse {


    private AdObject adObject;

    private AdUnit adUnit;


    /*setter & getter & other*/

    public AdObject getAdObject() {
        return adObject;
    }

    public void setAdObject(AdObject adObject) {
        this.adObject = adObject;
    }

    public AdUnit getAdUnit() {
        return adUnit;
    }

    public void setAdUnit(AdUnit adUnit) {
        this.adUnit = adUnit;
    }


    /**
     * convert string response to ADResponse object
     *
     * @param mContext
     * @param jsonString
     * @return
     */
    @Override
    public ADResponse parse(Context mContext, String jsonString) {
        // A new instance is returned and the receiver's own fields stay untouched, so callers must
        // use the return value.
        ADResponse result = new ADResponse();
        PublicResponse publicResponse = super.parse(mContext, jsonString);
        result.setTime(publicResponse.getTime());
        result.setDate(publicResponse.getDate());
        result.setResponseCode(publicResponse.getResponseCode());
        result.setResponseMessage(publicResponse.getResponseMessage());
        try {
            // Only the leading "null" that MainConnection puts before the body goes.
            if (jsonString.startsWith("null")) {
                // Exactly the four characters of "null" are cut, so "null{...}" becomes "{...}".
                jsonString = jsonString.substring(4);
            }

            // If the body is not a JSON object, adObject and adUnit both stay null, but the header
            // fields copied above are kept.
            JSONObject object = new JSONObject(jsonString);
            try {
                // getString throws when "ad" is absent, which leaves adObject null, so callers
                // should check getAdObject for null.
                String adJson = object.getString("ad");
                AdObject adObject = new AdObject();
                result.setAdObject(adObject.parse(mContext, adJson));

            } catch (JSONException e) {
                e.printStackTrace();
                Utils.registerErrors(mContext,e);
            }
            try {
                String unitJson = object.getString("unit");
                AdUnit adUnit = new AdUnit();
                result.setAdUnit(adUnit.parse(mContext, unitJson));

            } catch (JSONException e) {
                e.printStackTrace();
                Utils.registerErrors(mContext,e);
            }

        } catch (JSONException e) {


            e.printStackTrace();
            Utils.registerErrors(mContext,e);
        }

        return result;
    }

    @Override
    public String toString() {
        return "ADResponse{" +
                "adObject=" + adObject +
                ", adUnit=" + adUnit +
                '}';
    }
}
