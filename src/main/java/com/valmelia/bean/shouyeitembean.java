/*
 * Serializable holder for one entry's URL, title, image and time strings; the fields are
 * package-private, so code in com.valmelia.bean can read them directly as well as through the
 * getters.
 */
package com.valmelia.bean;

public class shouyeitembean implements java.io.Serializable {
  String   URL;
    String   TITLE;
    String   IMG;
    String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getIMG() {
        return IMG;
    }

    public void setIMG(String IMG) {
        this.IMG = IMG;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
