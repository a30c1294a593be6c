// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): finds the URLs in a text.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.link.url;

import java.util.List;

public interface UrlExtractionStrategy {
    List<String> extractUrls(String text);
}
