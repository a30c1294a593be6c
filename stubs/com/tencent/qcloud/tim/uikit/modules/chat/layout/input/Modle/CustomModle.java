// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): the JSON a custom message carries: a web link with its title and picture.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input.Modle;

import java.io.Serializable;

public class CustomModle implements Serializable {
    private Weburl weburl;

    public Weburl getWeburl() {
        return weburl;
    }

    public void setWeburl(Weburl weburl) {
        this.weburl = weburl;
    }

    public static class Weburl implements Serializable {
        private String url, title, img;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
