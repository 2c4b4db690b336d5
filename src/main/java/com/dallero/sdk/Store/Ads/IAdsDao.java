/*
 * Declares the add, look-up-by-ad-unit and delete operations for cached advertisements that
 * AdsModel implements.
 */
package com.dallero.sdk.Store.Ads;

import android.content.Context;

import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Connections.AD.AdObject;

public interface IAdsDao {
    boolean addNewAds(AdObject item, String dateTime, String unitId);
    AdObject getCacheAdvertisement(Context context, MainProcessor processor, String adUnitId, int adIndex);
    void deleteAdvertisement(int mAdId);
}
