/*
 * Declares the storage operations for ad units: insert, lookup by unit code or by row id, updates
 * of a unit's fields, its count or its date, and a stamp for time-based interstitial rows.
 */
package com.dallero.sdk.Store.Unit;

import android.content.Context;

import com.dallero.sdk.Connections.AD.AdUnitTypes;

public interface IUnitDao {

  boolean addNewUnit(AdUnit unit);

  AdUnit getAdUnit(String unitId);

  public AdUnit getAdUnit(int id);

  int updateAdUnit(AdUnit unit);

  int updateUnitTime(String currentDate, String currentTime);

  void updateAdUnit(int count, String packageName, AdUnitTypes type, String unitId, boolean isForTime);

  void updateAdUnit(String date, String packageName, AdUnitTypes type, String unitId, boolean isForTime);

  public void updateIntertitialTimeAds(Context context);

}
