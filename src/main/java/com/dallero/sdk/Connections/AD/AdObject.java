/*
 * Holds one ad returned by the server, on top of the time, date and response fields of
 * PublicResponse. parse turns a response body into a new AdObject. The superclass reads the common
 * fields, and only when the response code is 2001 is the body read as a JSON object, key by key,
 * into the ad's fields. The object also travels between Android components as a Parcelable, so the
 * Parcel constructor and writeToParcel must read and write the same fields in the same order,
 * after the superclass's own part. The date is kept in a field of this class, which overrides
 * getDate and setDate.
 */
package com.dallero.sdk.Connections.AD;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.System.PublicResponse;
import com.dallero.sdk.Store.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdObject extends PublicResponse {
    private int mId;
    private int mOrientation;
    private String mIconUrl;
    private String mAdvName;
    private String mAdvLink;
    /**
     * Filled from the "type" key, and it takes two slots in the parcel.
     */
    private int mAdType;
    private String mAdvEndPicURL;
    private String mAdvEndWebURL;
    /**
     * Filled from the "actionType" key; mAction holds the string from the "action" key.
     */
    private int mActionType;
    private String mAction;
    private String mSmsTxt;
    private String packageName;
    private int multimediaId;
    /**
     * parse never sets this; it is filled through setmEndPic or read back from a parcel.
     */
    private Bitmap mEndPic;
    private String mStartPicUrl;
    private int mStartPicOrientation;
    /**
     * Kept as the raw int from the "forceLink" key, not as a boolean.
     */
    private int hasForceLink;
    /**
     * Filled from the "tariff" key. RequestAds sends it back as "tariff" in check requests.
     */
    private int bid;
    /**
     * parse fills it through the overridden setDate, from the date the superclass read out of the
     * body.
     */
    private String date;
    /**
     * token comes from the "token" key and goes back to the server as "verifyToken" in check
     * requests. adUnitId is read from "adUnitId", but RequestAds then overwrites it with the unit
     * it asked for.
     */
    private String token, adUnitId;
    /**
     * parse reads neither this flag nor link2, so both stay false and null unless set through
     * their setters or carried in a parcel.
     */
    private boolean isCloseEnable;
    private String link2;

    /**
     * All fields start at Java defaults (0, null, false). RequestAds creates one this way only to
     * call parse on it.
     */
    public AdObject() {
    }

    /**
     * Time and date go to the superclass, and the date also to this class's own field, which
     * getDate reads. Bid, token, adUnitId, the close flag and link2 keep their defaults here and
     * are set later through setters.
     */
    public AdObject(String time, String date, int responseCode, String responseMessage, int mId, int mAdType, String mIconUrl, String mAdvName, String mAdvLink, String mAdvEndPicURL, String mAdvEndWebURL, String mAction, int mActionType, String pkgName, int forceVisit, int multimediaId, int mOrientation, String mStartPicUrl, int startPicOrientation, String smsTxt) {
        super(time, date, responseCode, responseMessage);
        this.date = date;
        this.mEndPic = mEndPic;
        this.mId = mId;
        this.mAdType = mAdType;
        this.mIconUrl = mIconUrl;
        this.mAdvName = mAdvName;
        this.mAdvLink = mAdvLink;
        this.mAdvEndPicURL = mAdvEndPicURL;
        this.mAdvEndWebURL = mAdvEndWebURL;
        this.mAction = mAction;
        this.mSmsTxt = smsTxt;
        this.mActionType = mActionType;
        this.packageName = pkgName;
        this.hasForceLink = forceVisit;
        this.multimediaId = multimediaId;
        this.mOrientation = mOrientation;
        this.mStartPicUrl = mStartPicUrl;
        this.mStartPicOrientation = startPicOrientation;
    }

    /**
     * Reads the superclass's part first, then this class's fields in exactly the order
     * writeToParcel writes them. Any change to one list must be made in the other, or every later
     * field is read from the wrong slot.
     */
    private AdObject(Parcel in) {
        super(in);
        mId = in.readInt();
        mOrientation = in.readInt();
        mIconUrl = in.readString();
        mAdvName = in.readString();
        mAdvLink = in.readString();
        mAdType = in.readInt();
        mAdvEndPicURL = in.readString();
        mAdvEndWebURL = in.readString();
        // This second mAdType slot matches the second writeInt(mAdType) in writeToParcel; removing
        // only one of the two shifts every field after it.
        mAdType = in.readInt();
        mActionType = in.readInt();
        mAction = in.readString();
        mSmsTxt = in.readString();
        packageName = in.readString();
        multimediaId = in.readInt();
        hasForceLink = in.readInt();
        // A bitmap written as null by writeParcelable comes back here as null.
        mEndPic = in.readParcelable(Bitmap.class.getClassLoader());
        bid = in.readInt();
        mStartPicUrl = in.readString();
        mStartPicOrientation = in.readInt();
        date = in.readString();
        token = in.readString();
        adUnitId = in.readString();
        // The flag was written as the byte 1 or 0, so any nonzero byte means true.
        isCloseEnable = in.readByte() != 0;
        link2 = in.readString();
    }

    /**
     * Android's Parcelable contract needs this to rebuild AdObject instances and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<AdObject> CREATOR = new Parcelable.Creator<AdObject>() {
        @Override
        public AdObject createFromParcel(Parcel in) {
            return new AdObject(in);
        }

        @Override
        public AdObject[] newArray(int size) {
            return new AdObject[size];
        }
    };

    public Bitmap getmEndPic() {
        return mEndPic;
    }

    public void setmEndPic(Bitmap mEndPic) {
        this.mEndPic = mEndPic;
    }

    public int getmAdType() {
        return mAdType;
    }

    public void setmAdType(int mAdType) {
        this.mAdType = mAdType;
    }

    public String getmIconUrl() {
        return mIconUrl;
    }

    public void setmIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public String getmAdvName() {
        return mAdvName;
    }

    public void setmAdvName(String mAdvName) {
        this.mAdvName = mAdvName;
    }

    public String getmAdvLink() {
        return mAdvLink;
    }

    public void setmAdvLink(String mAdvLink) {
        this.mAdvLink = mAdvLink;
    }

    public String getmAdvEndPicURL() {
        return mAdvEndPicURL;
    }

    public void setmAdvEndPicURL(String mAdvEndPicURL) {
        this.mAdvEndPicURL = mAdvEndPicURL;
    }

    public String getmAdvEndWebURL() {
        return mAdvEndWebURL;
    }

    public void setmAdvEndWebURL(String mAdvEndWebURL) {
        this.mAdvEndWebURL = mAdvEndWebURL;
    }

    public String getmAction() {
        return mAction;
    }

    public void setmAction(String mAction) {
        this.mAction = mAction;
    }

    public String getmSmsTxt() {
        return mSmsTxt;
    }

    public void setmSmsTxt(String mSmsTxt) {
        this.mSmsTxt = mSmsTxt;
    }

    public int getmActionType() {
        return mActionType;
    }

    public void setmActionType(int mActionType) {
        this.mActionType = mActionType;
    }

    /**
     * Returns the int read from the "forceLink" key as it stands, not a boolean.
     */
    public int isHasForceLink() {
        return hasForceLink;
    }

    public void setHasForceLink(int hasForceLink) {
        this.hasForceLink = hasForceLink;
    }

    public int getmOrientation() {
        return mOrientation;
    }

    public void setmOrientation(int mOrientation) {
        this.mOrientation = mOrientation;
    }

    public int getMultimediaId() {
        return multimediaId;
    }

    public void setMultimediaId(int multimediaId) {
        this.multimediaId = multimediaId;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmStartPicUrl() {
        return mStartPicUrl;
    }

    public void setmStartPicUrl(String mStartPicUrl) {
        this.mStartPicUrl = mStartPicUrl;
    }

    public int getmStartPicOrientation() {
        return mStartPicOrientation;
    }

    public void setmStartPicOrientation(int mStartPicOrientation) {
        this.mStartPicOrientation = mStartPicOrientation;
    }

    /**
     * The date lives in this class's own field, so setDate and getDate here do not touch the
     * superclass copy.
     */
    @Override
    public String getDate() {
        return date;
    }

    @Override
    public void setDate(String date) {
        this.date = date;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isCloseEnable() {
        return isCloseEnable;
    }

    public void setCloseEnable(boolean closeEnable) {
        isCloseEnable = closeEnable;
    }

    public String getLink2() {
        return link2;
    }

    public void setLink2(String link2) {
        this.link2 = link2;
    }

    /**
     * Lists this class's fields for logging; the end bitmap and the superclass's time, code and
     * message are not included.
     */
    @Override
    public String toString() {
        return "AdObject{" +
                "mId=" + mId +
                ", mAdType=" + mAdType +
                ", mIconUrl='" + mIconUrl + '\'' +
                ", mAdvName='" + mAdvName + '\'' +
                ", mAdvLink='" + mAdvLink + '\'' +
                ", mAdvEndPicURL='" + mAdvEndPicURL + '\'' +
                ", mAdvEndWebURL='" + mAdvEndWebURL + '\'' +
                ", mAction='" + mAction + '\'' +
                ", mSmsTxt='" + mSmsTxt + '\'' +
                ", mActionType=" + mActionType +
                ", packageName='" + packageName + '\'' +
                ", hasForceLink=" + hasForceLink +
                ", multimediaId=" + multimediaId +
                ", mOrientation=" + mOrientation +
                ", mStartPicUrl='" + mStartPicUrl + '\'' +
                ", mStartPicOrientation=" + mStartPicOrientation +
                ", bid=" + bid +
                ", date='" + date + '\'' +
                ", token='" + token + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", isCloseEnable=" + isCloseEnable +
                ", link2=" + link2 +
                '}';
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass's fields go first, matching super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(mId);
        dest.writeInt(mOrientation);
        dest.writeString(mIconUrl);
        dest.writeString(mAdvName);
        dest.writeString(mAdvLink);
        dest.writeInt(mAdType);
        dest.writeString(mAdvEndPicURL);
        dest.writeString(mAdvEndWebURL);
        // mAdType goes out a second time here, and the Parcel constructor reads this slot into
        // mAdType too, so the two lists stay aligned.
        dest.writeInt(mAdType);
        dest.writeInt(mActionType);
        dest.writeString(mAction);
        dest.writeString(mSmsTxt);
        dest.writeString(packageName);
        dest.writeInt(multimediaId);
        dest.writeInt(hasForceLink);
        // Bitmap is itself Parcelable, so the whole end picture is copied into the parcel.
        dest.writeParcelable(mEndPic, flags);
        dest.writeInt(bid);
        dest.writeString(mStartPicUrl);
        dest.writeInt(mStartPicOrientation);
        dest.writeString(date);
        dest.writeString(token);
        dest.writeString(adUnitId);
        dest.writeByte((byte) (isCloseEnable ? 1 : 0));
        dest.writeString(link2);
    }

    /**
     * Ignores this instance's own fields and returns a new AdObject. For any code other than 2001
     * the result carries only time, date, code and message, and getmId() stays 0.
     */
    @Override
    public AdObject parse(Context context, String body) {
        // The superclass reads the common response fields from the same body.
        PublicResponse publicResponse = super.parse(context, body);
        AdObject adObject = new AdObject();
        adObject.setTime(publicResponse.getTime());
        // setDate here is this class's override, so the value lands in the subclass field.
        adObject.setDate(publicResponse.getDate());
        adObject.setResponseCode(publicResponse.getResponseCode());
        adObject.setResponseMessage(publicResponse.getResponseMessage());
        if (adObject.getResponseCode() == 2001) {
            // Only a leading "null", the one MainConnection puts before the body, is removed:
            // null{"id":5} becomes {"id":5}, and a "null" inside the object stays in place.
            String jsonOriginal = body.startsWith("null") ? body.substring(4) : body;
            // Each key sits in its own try, so a missing or mistyped key logs and registers its
            // error while the rest are still read. For example, a body without "logo" leaves
            // mIconUrl null and still fills mAdvName from "name".
            try {
                JSONObject jsonObject = new JSONObject(jsonOriginal);
                try {
                    // getInt also accepts a number sent as a string, so "id":"5" gives 5, while
                    // "id":"abc" throws and leaves mId at 0.
                    adObject.setmId(jsonObject.getInt("id"));
                } catch (JSONException e) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11100 ------>>>", 5);
                    Utils.registerErrors(context, e);
                }

                try {
                    adObject.setmAdType(jsonObject.getInt("type"));
                } catch (JSONException e) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11101 ------>>>", 5);
                    Utils.registerErrors(context, e);
                }

                try {
                    adObject.setmIconUrl(jsonObject.getString("logo"));
                } catch (JSONException e) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11102 ------>>>", 5);
                    Utils.registerErrors(context, e);
                }
                try {
                    adObject.setmOrientation(jsonObject.getInt("orientation"));
                } catch (JSONException e) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11103 ------>>>", 5);
                    Utils.registerErrors(context, e);
                }
                try {
                    adObject.setmAdvName(jsonObject.getString("name"));
                } catch (JSONException e) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11104 ------>>>", 5);
                    Utils.registerErrors(context, e);
                }

                try {
                    adObject.setmAdvLink(jsonObject.getString("link"));
                } catch (JSONException e) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11105 ------>>>", 5);
                    Utils.registerErrors(context, e);
                }
                try {
                    adObject.setmAdvEndPicURL(jsonObject.getString("endPic"));
                } catch (JSONException e) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11105 ------>>>", 5);
                    Utils.registerErrors(context, e);
                }

                try {
                    adObject.setmAdvEndWebURL(jsonObject.getString("endWeb"));
                } catch (JSONException e) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11105 ------>>>", 5);
                    Utils.registerErrors(context, e);
                }

                try {
                    adObject.setmAction(jsonObject.getString("action"));
                } catch (JSONException e) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11106 ------>>>", 5);
                    Utils.registerErrors(context, e);
                }
                try {
                    adObject.setmSmsTxt(jsonObject.getString("smsTxt"));
                } catch (JSONException e) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11106 ------>>>", 5);
                    Utils.registerErrors(context, e);
                }

                try {
                    adObject.setmActionType(jsonObject.getInt("actionType"));
                } catch (JSONException e) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11107 ------>>>", 5);
                    Utils.registerErrors(context, e);
                }
                try {
                    adObject.setPackageName(jsonObject.getString("packageName"));
                } catch (JSONException e) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11108 ------>>>", 5);
                    Utils.registerErrors(context, e);
                }
                try {
                    adObject.setHasForceLink(jsonObject.getInt("forceLink"));
                } catch (JSONException e) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11109 ------>>>", 5);
                    Utils.registerErrors(context, e);
                }
                // A failure on this key, and on "token" and "adUnitId" below, is registered
                // without writing a log line.
                try {
                    adObject.setMultimediaId(jsonObject.getInt("multimediaId"));
                } catch (JSONException e) {
                    Utils.registerErrors(context, e);
                }

                try {
                    adObject.setmStartPicUrl(jsonObject.getString("startPicUrl"));
                } catch (JSONException e) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11110 ------>>>", 5);
                    Utils.registerErrors(context, e);
                }

                try {
                    adObject.setBid(jsonObject.getInt("tariff"));
                } catch (JSONException e) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11111 ------>>>", 5);
                    Utils.registerErrors(context, e);
                }

                try {
                    adObject.setToken(jsonObject.getString("token"));
                } catch (JSONException e) {
                    Utils.registerErrors(context, e);
                }

                try {
                    adObject.setAdUnitId(jsonObject.getString("adUnitId"));
                } catch (JSONException e) {
                    Utils.registerErrors(context, e);
                }

            } catch (JSONException e) {
                // Reached when the text is not a JSON object at all; the result then holds only
                // the common response fields.
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 11112 ------>>>", 5);
                Utils.registerErrors(context, e);
            }
        }
        // Returned even when parsing failed, so callers always get a non-null object and must
        // check its response code and fields.
        return adObject;
    }
}
