/*
 * Holds one package table row as mutable fields with getters and setters, plus a toString that
 * lists every field. Status values such as installed, sent, removed and remove-sent are plain ints
 * rather than booleans, and the three String fields are set only through setters.
 */
package com.dallero.sdk.Store.Package;

import com.dallero.sdk.Store.StoreParent;

public class PackageTableItem extends StoreParent {
    /**
     * Fields have package access, so other classes in this package can read or write them without
     * the accessors.
     */
    int id;
    String packageName;
    int advId;
    int multimediaId;
    int prizeEnable;
    /**
     * An int, in line with the INTEGER type the table gives KEY_DATE.
     */
    int date;
    int isInstalled;
    int isRemoved;
    int isRemoveSent;
    int bid;
    int isSent;
    String created_at;
    String token;
    String adUnitId;

    /**
     * Parameter order differs from field order (bid and isSent come before isInstalled), and every
     * parameter but packageName is an int, so swapped arguments still compile; created_at, token
     * and adUnitId stay null until their setters run.
     */
    public PackageTableItem(int id, String packageName, int advId, int multimediaId, int prizeEnable, int date, int bid, int isSent, int isInstalled, int isRemoved, int isRemoveSent) {
        this.id = id;
        this.packageName = packageName;
        this.advId = advId;
        this.multimediaId = multimediaId;
        this.prizeEnable = prizeEnable;
        this.date = date;
        this.bid = bid;
        this.isSent = isSent;
        this.isInstalled = isInstalled;
        this.isRemoved = isRemoved;
        this.isRemoveSent = isRemoveSent;
    }

    /**
     * Leaves every int at 0 and every String at null until the setters run.
     */
    public PackageTableItem() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getMultimediaId() {
        return multimediaId;
    }

    public void setMultimediaId(int multimediaId) {
        this.multimediaId = multimediaId;
    }

    public int getAdvId() {
        return advId;
    }

    public void setAdvId(int advId) {
        this.advId = advId;
    }

    public int getPrizeEnable() {
        return prizeEnable;
    }

    public void setPrizeEnable(int prizeEnable) {
        this.prizeEnable = prizeEnable;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getIsInstalled() {
        return isInstalled;
    }

    public void setIsInstalled(int isInstalled) {
        this.isInstalled = isInstalled;
    }

    public int getIsSent() {
        return isSent;
    }

    public void setIsSent(int isSent) {
        this.isSent = isSent;
    }

    public int getIsRemoved() {
        return isRemoved;
    }

    public void setIsRemoved(int isRemoved) {
        this.isRemoved = isRemoved;
    }

    public int getIsRemoveSent() {
        return isRemoveSent;
    }

    public void setIsRemoveSent(int isRemoveSent) {
        this.isRemoveSent = isRemoveSent;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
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

    @Override
    public String toString() {
        // Prints the String fields first, then the int fields, with each String in single quotes,
        // so a null String prints as 'null'.
        return "PackageTableItem{" +
                "id=" + id +
                ", packageName='" + packageName + '\'' +
                ", created_at='" + created_at + '\'' +
                ", token='" + token + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", advId=" + advId +
                ", multimediaId=" + multimediaId +
                ", prizeEnable=" + prizeEnable +
                ", date=" + date +
                ", bid=" + bid +
                ", isSent=" + isSent +
                ", isInstalled=" + isInstalled +
                ", isRemoved=" + isRemoved +
                ", isRemoveSent=" + isRemoveSent +
                '}';
    }
}
