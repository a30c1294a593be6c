/*
 * String helpers: extract the text between two markers, and shorten text to a given length with an
 * ellipsis.
 */
package unnamed;

import android.text.TextUtils;

public class StringUtils2 {
    
    /**
     * html must not be null. The end marker is searched only after the begin marker; if none
     * follows, the exception from substring is swallowed and "" is returned. For example,
     * "a<b>x</b>" with "<b>" and "</b>" gives "x".
     */
    public static String substringBetween(String html, String blockBegin, String blockEnd) {
        String block ="";
        if (html.contains(blockBegin) && html.contains(blockEnd)) {
            try {
               // 按起始标记的长度跳过
               int from = html.indexOf(blockBegin) + blockBegin.length();
               int to =html.indexOf(blockEnd, from);
               block = html.substring(from, to);
            } catch (Exception e) {

            }
        }
        return block;
    }
    /**
     * 截取文章
     * @param remarks
     * @param length
     * @return
     */
    public static String truncateText(String remarks, int length) {
        // Null or empty input gives "". A non-positive length, or text that already fits, is
        // returned unchanged. "abcdef" with 3 gives "abc...".
        String returnRemarks ="";
        if (TextUtils.isEmpty(remarks)) {
            remarks = returnRemarks;
        } else if (length <= 0) {
        } else if (remarks.length() <= length) {
        } else if (remarks.length() > length) {
            remarks = remarks.substring(0, length) + "...";
        }
        return remarks;
    }
}
