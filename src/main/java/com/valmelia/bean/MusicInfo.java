/*
 * Holds one music item as four strings: an id, a title, a media url and an image. Each getter
 * returns what its setter last stored, or null if it was never set.
 */
package com.valmelia.bean;

import java.io.Serializable;

/**
 * It is Serializable and has only String fields, so Java serialization can carry a whole instance.
 */
public class MusicInfo implements Serializable {
    private String musicID;
    private String musicTitle;
    private String musicUrl;
    private String musicImg;

    public String getMusicID() { return musicID; }
    public void setMusicID(String musicID) { this.musicID = musicID; }
    public String getMusicTitle() { return musicTitle; }
    public void setMusicTitle(String musicTitle) { this.musicTitle = musicTitle; }
    public String getMusicUrl() { return musicUrl; }
    public void setMusicUrl(String musicUrl) { this.musicUrl = musicUrl; }
    public String getMusicImg() { return musicImg; }
    public void setMusicImg(String musicImg) { this.musicImg = musicImg; }
}
