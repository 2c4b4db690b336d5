/*
 * Plain holder for one creative: its id, the link of its HTML page and the links of its media
 * files, as CreativeHandler fills it and CreativeDownloader reads it.
 */
package com.dallero.sdk.Store.Creatives;

import java.util.Vector;

public class CreativeItem {
    private int creativeId;
    private String creativeLink;
    private Vector<String> mediaFiles;

    /**
     * Leaves all fields unset. mediaFiles stays null until setMediaFiles is called, and
     * CreativeDownloader reads its size.
     */
    public CreativeItem(){

    }
    /**
     * Keeps the given vector itself, not a copy, so later changes by the caller show here.
     */
    public  CreativeItem(int id, String link, Vector<String> mediaLinks){
        this.creativeId = id;
        this.creativeLink = link;
        this.mediaFiles = mediaLinks;
    }

    public int getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(int creativeId) {
        this.creativeId = creativeId;
    }

    public String getCreativeLink() {
        return creativeLink;
    }

    public void setCreativeLink(String creativeLink) {
        this.creativeLink = creativeLink;
    }

    public Vector<String> getMediaFiles() {
        return mediaFiles;
    }

    public void setMediaFiles(Vector<String> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    @Override
    public String toString() {
        return "CreativeItem{" +
                "creativeId=" + creativeId +
                ", creativeLink='" + creativeLink + '\'' +
                ", mediaFiles=" + mediaFiles +
                '}';
    }
}
