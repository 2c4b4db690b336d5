/*
 * Adds a prize string to the shared response fields of PublicResponse. parse lets the base class
 * read time, date, code and message from the reply, copies them into a fresh PrizeResponse, then
 * reads the "prize" key from the same body. A missing key or an unparseable body is recorded and
 * logged, prize stays null, and the copied base fields are kept.
 */
package com.dallero.sdk.Connections.Prize;

import android.content.Context;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.System.PublicResponse;
import com.dallero.sdk.Store.Utils;

import org.json.JSONException;
import org.json.JSONObject;

class PrizeResponse extends PublicResponse {
    private String prize;

    /**
     * Package-private empty constructor, used by PrizeRequest and by parse before the fields are
     * filled through setters.
     */
    PrizeResponse() {
    }

    public PrizeResponse(String time,
                         String date,
                         int responseCode,
                         String responseMessage,
                         String prize) {
        super(time, date, responseCode, responseMessage);
        this.prize = prize;
    }

    String getPrize() {
        return this.prize;
    }

    private void setPrize(String prize) {
        this.prize = prize;
    }

    @Override
    public String toString() {
        return "PrizeResponse{" +
                "prize='" + prize + '\'' +
                ", responseMessage='" + super.getResponseMessage() + '\'' +
                ", responseCode=" + super.getResponseCode() +
                ", date='" + super.getDate() + '\'' +
                ", time='" + super.getTime() + '\'' +
                '}';
    }

    @Override
    public PrizeResponse parse(Context context, String response) {
        PublicResponse publicResponse = super.parse(context, response);
        PrizeResponse prizeResponse = new PrizeResponse();

        prizeResponse.setTime(publicResponse.getTime());
        prizeResponse.setDate(publicResponse.getDate());
        prizeResponse.setResponseCode(publicResponse.getResponseCode());
        prizeResponse.setResponseMessage(publicResponse.getResponseMessage());

        try {
            JSONObject responseItem = new JSONObject(response.replaceFirst("null", ""));
            // The inner try stops a missing prize key from discarding the object, while the outer
            // one covers a body that is not a JSON object.
            try {
                prizeResponse.setPrize(responseItem.getString("prize"));
            } catch (JSONException e) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11116 ------>>>", 5);
                Utils.registerErrors(context, e);
            }
        } catch (JSONException e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11117 ------>>>", 5);
            Utils.registerErrors(context, e);
        }
        return prizeResponse;
    }
}
