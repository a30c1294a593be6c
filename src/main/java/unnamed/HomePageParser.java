/*
 * Turns the home page JSON response into a list of shouyebean entries, one per element of the
 * top-level "data" array. For each entry it copies controlId, sortId and the raw iremarks and AD
 * strings, decodes AD with Base64Util2, and parses iremarks and then AD into a shouyeiremarkbean.
 * It then builds the entry's item list from icodata, choosing by controlId between scanning an
 * HTML-like fragment with the extract helpers and reading a JSON array. Any exception escaping an
 * entry stops parsing and returns the entries completed so far.
 */
package unnamed;

import android.text.TextUtils;

import com.valmelia.bean.shouyebean;
import com.valmelia.bean.shouyeiremarkbean;
import com.valmelia.bean.shouyeitembean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 首页解析类
 */
public class HomePageParser {


    /**
     * Returns an empty list when the response has no usable "data" array, and never returns null.
     * Because the whole loop sits in one try, an error in entry i keeps entries 0 to i-1 and drops
     * the rest.
     */
    public static ArrayList<shouyebean> parseHomePage(String json) throws JSONException {
        ArrayList<shouyebean> beanList = new ArrayList<>();
        try {
            // 解析JSON响应
            JSONTokener jsonTokener = new JSONTokener(json);
            // The cast throws ClassCastException if the response is not a JSON object; the outer
            // catch turns that into an empty result.
            JSONObject object = (JSONObject) jsonTokener.nextValue();
            JSONArray data = object.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                ArrayList<shouyeitembean> list = new ArrayList<>();
                shouyebean bean = new shouyebean();

                JSONObject jsso = (JSONObject) data.get(i);
                bean.setControlId(jsso.isNull("controlId") ? "" : jsso.getString("controlId"));
                // Unlike the other fields, sortId has no isNull guard, so a missing sortId throws
                // and ends parsing.
                bean.setSortId(jsso.getString("sortId"));
                String iremarks = jsso.isNull("iremarks") ? "" : jsso.getString("iremarks");
                bean.setIremarks(iremarks);
                String AD = jsso.isNull("AD") ? "" : jsso.getString("AD");
                // 解码并保存AD字段
                if (!TextUtils.isEmpty(AD)) {
                    // AD holds the decoded text from here on, so the JSON parse of AD below reads
                    // the decoded form.
                    AD = Base64Util2.base64Decode(AD);
                    bean.setAD(AD);
                } else {
                    bean.setAD(AD);
                }
                // 解析iremarks字段
                shouyeiremarkbean remarkBean = new shouyeiremarkbean();
                // An empty iremarks still gets an all-default remark bean. A malformed one gets
                // none, because the setter is reached only at the end of the try.
                if (!TextUtils.isEmpty(iremarks)) {
                    try {
                        JSONObject iremarksJson = new JSONObject(iremarks);
                        remarkBean.setBackgroundImage(iremarksJson.isNull("backgroundImage") ?
                                "" : iremarksJson.getString("backgroundImage"));
                        // Absent or null numeric and boolean keys fall back to 0, 0.0 or false,
                        // and strings fall back to empty.
                        remarkBean.setFontSize(iremarksJson.isNull("fontSize") ? 0 :
                                iremarksJson.getInt("fontSize"));
                        remarkBean.setFontColor(iremarksJson.isNull("fontColor") ?
                                "" : iremarksJson.getString("fontColor"));
                        remarkBean.setRadius(iremarksJson.isNull("radius") ?
                                false : iremarksJson.getBoolean("radius"));
                        remarkBean.setRows(iremarksJson.isNull("rows") ? 0 :
                                iremarksJson.getInt("rows"));
                        remarkBean.setStyle(iremarksJson.isNull("style") ? 0 :
                                iremarksJson.getInt("style"));
                        remarkBean.setScale((float) (iremarksJson.isNull("scale") ? 0.0 :
                                iremarksJson.getDouble("scale")));
                        remarkBean.setShowTitle(iremarksJson.isNull("showTitle") ?
                                "" : iremarksJson.getString("showTitle"));
                        remarkBean.setShowTitleBgOpacity((float) (iremarksJson.isNull("showTitleBgOpacity") ?
                                0.0 : iremarksJson.getDouble("showTitleBgOpacity")));
                        remarkBean.setHorizontalScale((float) (iremarksJson.isNull("horizontalScale") ?
                                0.0 : iremarksJson.getDouble("horizontalScale")));
                        remarkBean.setHorizontalSpacing(iremarksJson.isNull("horizontalSpacing") ?
                                0 : iremarksJson.getInt("horizontalSpacing"));
                        remarkBean.setTitleType(iremarksJson.isNull("titleType") ?
                                "" : iremarksJson.getString("titleType"));
                        remarkBean.setTitleCont(iremarksJson.isNull("titleCont") ?
                                "" : iremarksJson.getString("titleCont"));
                        remarkBean.setTitleSize(iremarksJson.isNull("titleSize") ? 0 :
                                iremarksJson.getInt("titleSize"));
                        remarkBean.setColumn(iremarksJson.isNull("column") ? 0 :
                                iremarksJson.getInt("column"));
                        remarkBean.setScreen(iremarksJson.isNull("screen") ? false :
                                iremarksJson.getBoolean("screen"));
                        remarkBean.setIconSize(iremarksJson.isNull("iconSize") ? 0 :
                                iremarksJson.getInt("iconSize"));
                        remarkBean.setAbruption(iremarksJson.isNull("abruption") ? false :
                                iremarksJson.getBoolean("abruption"));
                        remarkBean.setAsAdv(iremarksJson.isNull("asAdv") ? false :
                                iremarksJson.getBoolean("asAdv"));
                        remarkBean.setFirstBanner(iremarksJson.isNull("firstBanner") ?
                                false : iremarksJson.getBoolean("firstBanner"));
                        remarkBean.setIconSrc(iremarksJson.isNull("iconSrc") ? "" :
                                iremarksJson.getString("iconSrc"));
                        remarkBean.setAlign(iremarksJson.isNull("align") ? "" :
                                iremarksJson.getString("align"));
                        remarkBean.setMore(iremarksJson.isNull("more") ? "" :
                                iremarksJson.getString("more"));
                        remarkBean.setMoreText(iremarksJson.isNull("moreText") ? "" :
                                iremarksJson.getString("moreText"));
                        remarkBean.setAdServer(iremarksJson.isNull("adServer") ? "" :
                                iremarksJson.getString("adServer"));
                        bean.setShouyeiremarkbean(remarkBean);
                    } catch (JSONException e) {
                        // Only this entry's remark bean is lost; parsing continues with the
                        // entry's AD and icodata.
                        Logger2.log("新添加的字段解析异常，索引：" + i);
                    }
                } else {
                    bean.setShouyeiremarkbean(remarkBean);
                }
                // 解析AD字段
                shouyeiremarkbean adBean = new shouyeiremarkbean();
                // A non-empty decoded AD that parses replaces the iremarks bean set above,
                // carrying only scale, style, adServer and adBgImg. If AD fails to parse, the
                // iremarks bean stays.
                if (!TextUtils.isEmpty(AD)) {
                    try {
                        JSONObject adJson = new JSONObject(AD);
                        adBean.setScale((float) (adJson.isNull("scale") ? 0.0 : adJson.getDouble("scale")));
                        adBean.setStyle(adJson.isNull("style") ? 0 : adJson.getInt("style"));
                        adBean.setAdServer(adJson.isNull("adServer") ? "" : adJson.getString("adServer"));
                        adBean.setAdBgImg(adJson.isNull("adBgImg") ? "" : adJson.getString("adBgImg"));
                        bean.setShouyeiremarkbean(adBean);
                    } catch (JSONException e) {
                        Logger2.log("新添加的字段解析异常，索引：" + i);
                    }
                }
                // 解析icodata字段
                if (bean.getControlId().equals("threeColumnAd") || bean.getControlId().equals("twoColumnAd")
                        || bean.getControlId().equals("oneColumnAd") || bean.getControlId().equals("navIcon")
                        || bean.getControlId().equals("title") || bean.getControlId().equals("space")
                        || bean.getControlId().equals("line")) {
                    // For these seven control IDs, icodata is an HTML-like string stored as-is.
                    // Space and line match none of the branches below, so no item list is set for
                    // them. A missing icodata throws and ends parsing.
                    bean.setIcodata(jsso.getString("icodata"));
                    if (bean.getControlId().equals("navIcon")) {
                        String icodata = jsso.getString("icodata");
                        // The escaped "&lt;" is turned back into "<" so the tag searches below can
                        // match. Items are split on "</div>", and blank pieces are skipped.
                        icodata = icodata.replace("&lt;", "<");
                        String[] helpData = icodata.split("</div>");
                        Logger2.log("navIcon数据:" + helpData.length);
                        for (int k = 0; k < helpData.length; k++) {
                            if (TextUtils.isEmpty(helpData[k]) || TextUtils.isEmpty(helpData[k].trim())) {
                                continue;
                            }
                            shouyeitembean item2 = new shouyeitembean();
                            // Only the first href, url( and <span> in each piece are read, because
                            // the helpers search with indexOf.
                            if (helpData[k].contains("href='")) {
                                String url = extractValue(helpData[k], "href='");
                                item2.setURL(url);
                            }
                            if (helpData[k].contains("url(")) {
                                // A quoted url('...') is read up to its closing quote. The
                                // unquoted form goes through extractUrl, which expects two
                                // characters between the address and the next quote.
                                String img = helpData[k].contains("url('") ?
                                        extractValue(helpData[k], "url('") :
                                        extractUrl(helpData[k], "url(");
                                item2.setIMG(img);
                            }
                            if (helpData[k].contains("<span>")) {
                                String title = extractSpanText(helpData[k], "<span>");
                                item2.setTITLE(title);
                            }
                            // An item is added even when no marker is found, so a non-blank piece
                            // with no link, image or span still yields an empty item.
                            list.add(item2);
                        }
                        bean.setShouyeitembeans(list);
                    } else if (bean.getControlId().equals("threeColumnAd") ||
                            bean.getControlId().equals("oneColumnAd") ||
                            bean.getControlId().equals("twoColumnAd")) {
                        String icodata = jsso.getString("icodata");
                        icodata = icodata.replace("&lt;", "<");
                        String[] helpData = icodata.split("</div>");
                        for (int k = 0; k < helpData.length; k++) {
                            if (TextUtils.isEmpty(helpData[k]) || TextUtils.isEmpty(helpData[k].trim())) {
                                continue;
                            }
                            shouyeitembean item2 = new shouyeitembean();
                            if (helpData[k].contains("href='")) {
                                String url = extractValue(helpData[k], "href='");
                                item2.setURL(url);
                            }
                            // Column ads take the image from src=' instead of a CSS url(.
                            if (helpData[k].contains("src='")) {
                                String src = extractValue(helpData[k], "src='");
                                item2.setIMG(src);
                            }
                            if (helpData[k].contains("<span>'")) {
                                String nodename = extractValue(helpData[k], "nodename='");
                                item2.setTITLE(nodename);
                            }
                            // alt is applied after the other title source, so when present it
                            // decides the title.
                            if (helpData[k].contains("alt='")) {
                                String alt = extractValue(helpData[k], "alt='");
                                item2.setTITLE(alt);
                            }
                            list.add(item2);
                        }
                        bean.setShouyeitembeans(list);
                    } else if (bean.getControlId().equals("title")) {
                        String icodata = jsso.getString("icodata");
                        icodata = icodata.replace("&lt;", "<");
                        String[] helpData = icodata.split("</div>");
                        for (int k = 0; k < helpData.length; k++) {
                            if (TextUtils.isEmpty(helpData[k]) || TextUtils.isEmpty(helpData[k].trim())) {
                                continue;
                            }
                            shouyeitembean item2 = new shouyeitembean();
                            if (helpData[k].contains("href='")) {
                                String url = extractValue(helpData[k], "href='");
                                item2.setURL(url);
                            }
                            // Title pieces take the link text after the title attribute, not the
                            // attribute's value; see extractLinkText.
                            if (helpData[k].contains("title='")) {
                                String title = extractLinkText(helpData[k], "title='");
                                item2.setTITLE(title);
                            }
                            list.add(item2);
                        }
                        bean.setShouyeitembeans(list);
                    }
                } else {
                    // Other control IDs carry icodata as a JSON array of objects. A string that is
                    // not a JSON array throws and ends parsing of the whole response.
                    JSONArray mainData = new JSONArray(jsso.getString("icodata"));
                    // An empty array stores a null item list rather than an empty one, so readers
                    // of the bean must handle null.
                    if (mainData == null || mainData.length() < 1) {
                        list = null;
                    } else {
                        for (int j = 0; j < mainData.length(); j++) {
                            shouyeitembean item = new shouyeitembean();
                            // Each element must be an object; any other value throws
                            // ClassCastException, which the outer handler catches.
                            JSONObject ja = (JSONObject) mainData.get(j);
                            item.setIMG(ja.isNull("IMG") ? "" : ja.getString("IMG"));
                            item.setURL(ja.isNull("URL") ? "" : ja.getString("URL"));
                            item.setTITLE(ja.isNull("TITLE") ? "" : ja.getString("TITLE"));
                            item.setTime(ja.isNull("updateTime") ? "" : ja.getString("updateTime"));
                            list.add(item);
                        }
                    }
                    bean.setShouyeitembeans(list);
                }
                beanList.add(bean);
            }
        } catch (Exception e) {
            Logger2.log("新首页数据解析异常");
        }
        return beanList;
    }

    /**
     * Returns the text between key and the next single quote. For example, content "<a
     * href='/news/1'>" with key "href='" gives "/news/1". Callers check that the key is present
     * first; with no quote after it, endIndex is -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String extractValue(String content, String key) {
        int startIndex = content.indexOf(key) + key.length();
        String result = content.substring(startIndex);
        int endIndex = result.indexOf("'");
        return result.substring(0, endIndex);
    }

    /**
     * Skips to the first '>' after key and returns the text up to the first "</a>". For example,
     * "<a title='x' href='/a'>News</a>" with key "title='" gives "News". Without a '>', the slice
     * starts at index 0; without "</a>", substring throws.
     */
    public static String extractLinkText(String content, String key) {
        int startIndex = content.indexOf(key) + key.length();
        String result = content.substring(startIndex);
        int endIndex = result.indexOf(">");
        int linkEndIndex = result.indexOf("</a>");
        return result.substring(endIndex + 1, linkEndIndex);
    }

    /**
     * Returns the text from after key up to the first "</span>"; for example, "<span>Home</span>"
     * with key "<span>" gives "Home". A missing closing tag throws
     * StringIndexOutOfBoundsException.
     */
    public static String extractSpanText(String content, String key) {
        int startIndex = content.indexOf(key) + key.length();
        String result = content.substring(startIndex);
        int endIndex = result.indexOf("</span>");
        return result.substring(0, endIndex);
    }

    /**
     * Cuts two characters before the first single quote after key. For example,
     * "background:url(a.png);'" with key "url(" leaves "a.png);'", where the quote is at index 7,
     * so the first 5 characters give "a.png". A quote at index 0 or 1, or no quote at all, makes
     * endIndex negative and substring throws.
     */
    public static String extractUrl(String content, String key) {
        int startIndex = content.indexOf(key) + key.length();
        String result = content.substring(startIndex);
        int endIndex = result.indexOf("'") - 2;
        return result.substring(0, endIndex);
    }
}
