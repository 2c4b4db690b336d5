/*
 * Holds the four header fields of a server answer and moves them through a Parcel. parse builds a
 * fresh instance from a JSON body after removing the leading "null" text, and reads the fields one
 * at a time, so a failure leaves the later ones at their defaults. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.dallero.sdk.Connections.System;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Store.StoreParent;
import com.dallero.sdk.Store.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header every server answer carries: time, date, responseCode and responseMessage. The
 * subclasses parse their own fields from the same body.
 */
public class PublicResponse extends StoreParent implements Parcelable {
    private String time;
    private String date;
    private int responseCode;
    private String responseMessage;

    public PublicResponse() {
    }

    public PublicResponse(String time, String date, int responseCode, String responseMessage) {
        this.time = time;
        this.date = date;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected PublicResponse(Parcel in) {
        time = in.readString();
        date = in.readString();
        responseCode = in.readInt();
        responseMessage = in.readString();
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    /**
     * Reads the header from a body as MainConnection returns it, after its leading "null". The
     * message is read last, so a body that can't be read leaves it null, which callers take as
     * no answer.
     */
    public PublicResponse parse(Context context, String body) {
        // parse leaves this instance untouched and returns a new one, which is why callers write
        // new PublicResponse().parse(...).
        PublicResponse response = new PublicResponse();
        // Example: a body of null{...} becomes {...}, while a body without the prefix is used
        // whole.
        if (body.startsWith("null")) {
            body = body.substring(4);
        }
        try {
            // Fields read before a missing or mistyped key keep their values. Example: with no
            // responseCode key, time and date are set, the code stays 0 and the message stays
            // null.
            JSONObject header = new JSONObject(body);
            response.setTime(header.getString("time"));
            response.setDate(header.getString("date"));
            response.setResponseCode(header.getInt("responseCode"));
            response.setResponseMessage(header.getString("responseMessage"));
        } catch (JSONException e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11125 ------>>>", 5);
            Utils.registerErrors(context, e);
        }
        // Returned even after an exception and never null, so callers check the code and message,
        // not the reference.
        return response;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    /**
     * Writes the fields themselves, not the getters, which subclasses may override.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(date);
        dest.writeInt(responseCode);
        dest.writeString(responseMessage);
    }
}
