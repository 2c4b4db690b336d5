/*
 * Extends PublicResponse with a device id read from the same JSON. parse builds and returns a new
 * InitResponse holding the base fields copied from the superclass parse plus deviceId, and it
 * leaves this instance untouched.
 */
package com.dallero.sdk.Connections.System;

import android.content.Context;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Store.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class InitResponse extends PublicResponse {

    /**
     * Stays 0 when parsing finds no usable deviceId. Only parse can set it, through the private
     * setter.
     */
    private int deviceId;

    public InitResponse() {
    }

    public InitResponse(String time, String date, int response_code, String response_message, int deviceId) {
        super(time, date, response_code, response_message);
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    private void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "InitResponse{" +
                "time='" + super.getTime() + '\'' +
                ", date='" + super.getDate() + '\'' +
                ", responseCode=" + super.getResponseCode() +
                ", responseMessage='" + super.getResponseMessage() + '\'' +
                ", deviceId=" + deviceId +
                '}';
    }

    @Override
    public InitResponse parse(Context context, String rawData) {
        PublicResponse basicResponse = super.parse(context, rawData);
        InitResponse response = new InitResponse();
        response.setTime(basicResponse.getTime());
        response.setDate(basicResponse.getDate());
        response.setResponseCode(basicResponse.getResponseCode());
        response.setResponseMessage(basicResponse.getResponseMessage());
        try {
            JSONObject dataBundle = new JSONObject(rawData);
            try {
                response.setDeviceId(dataBundle.getInt("deviceId"));
            } catch (JSONException ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11123 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
        } catch (JSONException ignored) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11124 ------>>>", 5);
            Utils.registerErrors(context, ignored);
        }
        return response;
    }
}
