// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): the URLs in a text.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.link;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class SearchUrls {
    public static List<String> matches(String text) {
        List<String> urls = new ArrayList<>();
        Matcher m = Patterns.WEB_URL.matcher(text == null ? "" : text);
        while (m.find()) urls.add(m.group());
        return urls;
    }
}
