/*
 * Holds one ad unit's settings and moves them between three forms. The first is server JSON, which
 * parse reads into a new object. The second is an Android Parcel, which writeToParcel writes and
 * the private constructor reads back through CREATOR. The third is plain getters and setters used
 * by the unit table code. parse reads each key on its own, so a missing or wrongly typed key only
 * leaves that field at its default. The parcel form carries nine of the twelve fields in a fixed
 * order.
 */
package com.dallero.sdk.Store.Unit;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.AD.AdUnitTypes;
import com.dallero.sdk.Connections.System.PublicResponse;
import com.dallero.sdk.Store.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUnit extends PublicResponse {

  /**
   * Rebuilds units that were sent through a Parcel; newArray only sizes the array and leaves every
   * slot null.
   */
  public static final Parcelable.Creator<AdUnit> CREATOR = new Parcelable.Creator<AdUnit>() {
    @Override
    public AdUnit createFromParcel(Parcel source) {
      return new AdUnit(source);
    }

    @Override
    public AdUnit[] newArray(int size) {
      return new AdUnit[size];
    }
  };
  /**
   * True when an interstitial unit's value counts as time; parse sets it only for interstitial
   * units, and the table stores it as 1 or 0.
   */
  private boolean isTimeSet = false;
  private int style_id;
  private String name;
  private String unitId;
  private AdUnitTypes type;
  private String sub_type;
  private String value;
  private String dateString;
  private int count;
  private boolean closeEnable;
  private int adType;
  private int id;

  public AdUnit() {
  }

  /**
   * Reads in exactly the order writeToParcel writes, so any change on one side must be mirrored on
   * the other. id, count and dateString are not in the parcel, so they come back as 0, 0 and null.
   * The type string must name an AdUnitTypes constant or valueOf throws.
   */
  private AdUnit(Parcel parcel) {
    style_id = parcel.readInt();
    name = parcel.readString();
    unitId = parcel.readString();
    type = AdUnitTypes.valueOf(parcel.readString());
    sub_type = parcel.readString();
    value = parcel.readString();
    isTimeSet = parcel.readByte() != 0;
    closeEnable = parcel.readByte() != 0;
    adType = parcel.readInt();
  }

  public int getStyle_id() {
    return style_id;
  }

  public void setStyle_id(int style_id) {
    this.style_id = style_id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getUnitId() {
    return unitId;
  }

  public void setUnitId(String unitId) {
    this.unitId = unitId;
  }

  public AdUnitTypes getType() {
    return type;
  }

  public void setType(AdUnitTypes type) {
    this.type = type;
  }

  public String getSub_type() {
    return sub_type;
  }

  public void setSub_type(String sub_type) {
    this.sub_type = sub_type;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public boolean isTimeSet() {
    return isTimeSet;
  }

  public void setTimeSet(boolean isTimeSet) {
    this.isTimeSet = isTimeSet;
  }

  public String getDateString() {
    return dateString;
  }

  public void setDateString(String dateString) {
    this.dateString = dateString;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public int getAdType() {
    return adType;
  }

  public void setAdType(int adType) {
    this.adType = adType;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public boolean isCloseEnable() {
    return closeEnable;
  }

  public void setCloseEnable(boolean closeEnable) {
    this.closeEnable = closeEnable;
  }

  /**
   * Returns a new unit and leaves this one unchanged. rawData must be non-null, since startsWith
   * is called on it. Text that is not a JSON object is logged and yields a unit with every field
   * at its default.
   */
  @Override
  public AdUnit parse(Context context, String rawData) {

    AdUnit result = new AdUnit();
    // Removes only a leading null: null{...} becomes {...}, and a null value inside stays.
    if (rawData.startsWith("null")) {
      rawData = rawData.substring(4);
    }
    JSONObject valueObject;

    try {
      JSONObject jobj = new JSONObject(rawData);
      // Each key sits in its own try block, so a missing or wrongly typed key is logged and
      // registered without stopping the keys after it.
      try {
        result.setId(jobj.getInt("id"));
      } catch (JSONException ex) {
        MrLog.dalleroLog("<<<------ Exception on Ad : Error 11130 ------>>>", 5);
        Utils.registerErrors(context, ex);
      }
      try {
        result.setStyle_id(jobj.getInt("style_id"));
      } catch (JSONException ex) {
        MrLog.dalleroLog("<<<------ Exception on Ad : Error 11131 ------>>>", 5);
        Utils.registerErrors(context, ex);
      }

      try {
        result.setName(jobj.getString("name"));
      } catch (JSONException ex) {
        MrLog.dalleroLog("<<<------ Exception on Ad : Error 11132 ------>>>", 5);
        Utils.registerErrors(context, ex);
      }

      try {
        result.setUnitId(jobj.getString("unitCode"));
      } catch (JSONException ex) {
        MrLog.dalleroLog("<<<------ Exception on Ad : Error 11133 ------>>>", 5);
        Utils.registerErrors(context, ex);
      }

      try {
        // Only "rewarded", in any letter case, maps to REWARD; every other string, such as
        // "banner", maps to INTERSTITIAL. A missing key leaves the type null.
        String typeName = jobj.getString("type");
        if ("rewarded".equalsIgnoreCase(typeName)) {
          result.setType(AdUnitTypes.REWARD);
        } else {
          result.setType(AdUnitTypes.INTERSTITIAL);
        }
      } catch (JSONException ex) {
        MrLog.dalleroLog("<<<------ Exception on Ad : Error 11134 ------>>>", 5);
        Utils.registerErrors(context, ex);
      }

      try {
        // Only the number 1 enables closing; 0, 2 or any other integer leaves it false.
        result.setCloseEnable(jobj.getInt("close_enable") == 1);
      } catch (JSONException ex) {
        MrLog.dalleroLog("<<<------ Exception on Ad : Error 11135 ------>>>", 5);
        Utils.registerErrors(context, ex);
      }

      try {
        result.setSub_type(jobj.getString("sub_type"));
      } catch (JSONException ex) {
        MrLog.dalleroLog("<<<------ Exception on Ad : Error 11136 ------>>>", 5);
        Utils.registerErrors(context, ex);
      }

      try {
        result.setAdType(jobj.getInt("adType"));
      } catch (JSONException ex) {
        MrLog.dalleroLog("<<<------ Exception on Ad : Error 11138 ------>>>", 5);
        Utils.registerErrors(context, ex);
      }

      // Must run after the type is read, because the time flag is set only when the type resolved
      // to INTERSTITIAL. For {"type":"time","value":"30"} an interstitial gets isTimeSet true and
      // value "30", while a rewarded unit keeps the flag false. For an interstitial, a missing
      // inner type key also skips the value.
      try {
        valueObject = jobj.getJSONObject("value");
        if (AdUnitTypes.INTERSTITIAL.equals(result.getType())) {
          result.setTimeSet("time".equals(valueObject.getString("type")));
        }
        result.setValue(valueObject.getString("value"));
      } catch (JSONException ex) {
        MrLog.dalleroLog("<<<------ Exception on Ad : Error 11137 ------>>>", 5);
        Utils.registerErrors(context, ex);
      }

    } catch (JSONException e) {
      MrLog.dalleroLog("<<<------ Exception on Ad : Error 11139 ------>>>", 5);
      Utils.registerErrors(context, e);
    }

    return result;
  }

  @Override
  public String toString() {
    return "AdUnit{" +
        "dateString='" + dateString + '\'' +
        ", count=" + count +
        ", id=" + id +
        ", style_id=" + style_id +
        ", name='" + name + '\'' +
        ", unitId='" + unitId + '\'' +
        ", closeEnable=" + closeEnable +
        ", type=" + type +
        ", adType=" + adType +
        ", sub_type='" + sub_type + '\'' +
        ", value='" + value + '\'' +
        ", isTimeSet=" + isTimeSet +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * type must be set before writing, since name() is called on it; each boolean goes out as one
   * byte, 1 or 0.
   */
  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeInt(style_id);
    parcel.writeString(name);
    parcel.writeString(unitId);
    parcel.writeString(type.name());
    parcel.writeString(sub_type);
    parcel.writeString(value);
    parcel.writeByte((byte) (isTimeSet ? 1 : 0));
    parcel.writeByte((byte) (closeEnable ? 1 : 0));
    parcel.writeInt(adType);
  }
}
