/*
 * Finds URLs in the text with SearchUrls.matches and returns that same list, possibly empty. Only
 * its first entry is cleaned with TextCrawler.extendedTrim.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.link.url;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.link.SearchUrls;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.link.TextCrawler;

import java.util.List;

/**
 * A {@link UrlExtractionStrategy} that uses {@link SearchUrls}.
 */
public class DefaultUrlExtractionStrategy implements UrlExtractionStrategy {
    @Override
    public List<String> extractUrls(String text) {
        List<String> urls = SearchUrls.matches(text);
        // Only index 0 is trimmed; any later matches are returned exactly as found.
        if (urls.size() > 0)
            urls.set(0, TextCrawler.extendedTrim(urls.get(0)));
        return urls;
    }
}
