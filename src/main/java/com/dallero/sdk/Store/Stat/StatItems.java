/*
 * Holds one ad statistics row in memory, with one field per column of the stats table. A caller
 * fills it before insertion, or StatModel fills it from a cursor. All numeric fields except id are
 * ints that default to 0, and prepareData writes each of them. Any field left unset is therefore
 * stored as 0. The id has meaning only after a row is read back, because insertion leaves it out
 * and the database assigns it.
 */
package com.dallero.sdk.Store.Stat;

import com.dallero.sdk.Store.StoreParent;

public class StatItems extends StoreParent {
    /**
     * Row id assigned by the database; prepareData does not write it, so setting it before insert
     * has no effect on the stored row.
     */
    private long id;
    private String unitCode;
    private int advId;
    private int multimediaId;
    private int bid;
    private int isTestMode;
    private int positionViewed = 0;
    private int viewPercent = 0;
    private int actionCode = 0;
    private int adClosed = 0;
    private int adMuted = 0;
    /**
     * Stored in KEY_STOP_NUMBER; updateStat_StopCount increments it in the database directly, so
     * an in-memory copy is stale after that call.
     */
    private int stopCount = 0;
    private int quality;
    /**
     * Like unitCode and date, this can be null; a null is written as SQL NULL and read back as
     * null.
     */
    private String adToken;
    private String date;

    public int getStopCount() {
        return stopCount;
    }

    public void setStopCount(int stopCount) {
        this.stopCount = stopCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public int getAdvId() {
        return advId;
    }

    public void setAdvId(int advId) {
        this.advId = advId;
    }

    public int getMultimediaId() {
        return multimediaId;
    }

    public void setMultimediaId(int multimediaId) {
        this.multimediaId = multimediaId;
    }

    public int getViewPercent() {
        return viewPercent;
    }

    public void setViewPercent(int viewPercent) {
        this.viewPercent = viewPercent;
    }

    public int getPositionViewed() {
        return positionViewed;
    }

    public void setPositionViewed(int positionViewed) {
        this.positionViewed = positionViewed;
    }

    public int getActionCode() {
        return actionCode;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public int getAdMuted() {
        return adMuted;
    }

    public void setAdMuted(int adMuted) {
        this.adMuted = adMuted;
    }

    public int getAdClosed() {
        return adClosed;
    }

    public void setAdClosed(int adClosed) {
        this.adClosed = adClosed;
    }

    public int getIsTestMode() {
        return isTestMode;
    }

    public void setIsTestMode(int isTestMode) {
        this.isTestMode = isTestMode;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getAdToken() {
        return adToken;
    }

    public void setAdToken(String adToken) {
        this.adToken = adToken;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Includes every field, token and date included, with the strings in single quotes.
     */
    @Override
    public String toString() {
        return "StatItems{" +
                "id=" + id +
                ", unitCode='" + unitCode + '\'' +
                ", advId=" + advId +
                ", multimediaId=" + multimediaId +
                ", bid=" + bid +
                ", isTestMode=" + isTestMode +
                ", positionViewed=" + positionViewed +
                ", viewPercent=" + viewPercent +
                ", actionCode=" + actionCode +
                ", adClosed=" + adClosed +
                ", adMuted=" + adMuted +
                ", stopCount=" + stopCount +
                ", quality=" + quality +
                ", adToken='" + adToken + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
