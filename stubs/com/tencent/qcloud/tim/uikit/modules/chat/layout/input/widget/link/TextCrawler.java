// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): text clean-up of the link preview.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.link;

public class TextCrawler {
    public static String extendedTrim(String content) {
        return content.replaceAll("\\s+", " ").trim();
    }
}
