/*
 * Turns server XML into beans in two stages. records walks the document once and produces a flat
 * list of maps, one for each element whose children carry only text. Each parse method then scans
 * those maps for the keys that mark its kind of record. parseUploadResult writes the values it
 * parses into the shared MyNewsDetailActivity.editChannels list instead of returning them.
 * getFirstImage pulls an image URL out of HTML with a regular expression.
 */
package unnamed;

import android.util.Xml;

import com.valmelia.reporter.activity.MyNewsDetailActivity;
import com.valmelia.reporter.bean.ChannelBean;
import com.valmelia.reporter.bean.ExamineBean;
import com.valmelia.reporter.bean.PindaoBean;
import com.valmelia.reporter.bean.ResultBean;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replies of the reporter server, XML such as
 * {@code <xml><retrun_code/><retrun_msg/><data><field><fieldkey/>...</field></data></xml>}: each
 * element holding text-only children gives one record of those children.
 */
public class ResultParser {

    /**
     * open is a stack holding one map per element that is not yet closed. An element that closes
     * with an empty map is a leaf, and its trimmed text is stored in its parent's map under its
     * tag name. An element that closes with entries becomes a record. For example,
     * <field><fieldkey>a</fieldkey></field> gives the record {fieldkey=a}. Records come out in the
     * order of their closing tags, so inner records come before outer ones.
     */
    private static List<Map<String, String>> records(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        List<Map<String, String>> records = new ArrayList<>();
        List<Map<String, String>> open = new ArrayList<>();
        String text = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                open.add(new HashMap<String, String>());
                // A start tag resets text to an empty string, so an empty element such as
                // <retrun_msg/> is stored as "" and not skipped.
                text = "";
            } else if (event == XmlPullParser.TEXT) {
                text = parser.getText();
            } else if (event == XmlPullParser.END_TAG) {
                Map<String, String> own = open.remove(open.size() - 1);
                if (!own.isEmpty()) {
                    records.add(own);
                } else if (text != null && !open.isEmpty()) {
                    // When open is empty the closing element is the root, so a root that holds
                    // only text is dropped because it has no parent map.
                    open.get(open.size() - 1).put(parser.getName(), text.trim());
                }
                // Resetting text means a parent only sees text that arrives after its last child
                // closed, which is usually whitespace that trims to "".
                text = null;
            }
        }
        return records;
    }

    public static ResultBean parseResult(InputStream in) throws Exception {
        ResultBean bean = new ResultBean();
        for (Map<String, String> r : records(in)) {
            // If several records hold retrun_code, the last one read wins.
            if (r.containsKey("retrun_code")) {
                bean.setRetrun_code(r.get("retrun_code"));
                bean.setRetrun_msg(r.get("retrun_msg"));
            }
        }
        return bean;
    }

    public static ArrayList<PindaoBean> parsePindaoList(InputStream in) throws Exception {
        ArrayList<PindaoBean> list = new ArrayList<>();
        for (Map<String, String> r : records(in)) {
            // Only records that have both id and title become PindaoBean entries, in document
            // order.
            if (r.containsKey("id") && r.containsKey("title")) {
                PindaoBean bean = new PindaoBean();
                bean.setId(r.get("id"));
                bean.setTitle(r.get("title"));
                list.add(bean);
            }
        }
        return list;
    }

    public static ArrayList<ExamineBean> parseExamineList(InputStream in) throws Exception {
        ArrayList<ExamineBean> list = new ArrayList<>();
        for (Map<String, String> r : records(in)) {
            if (r.containsKey("id") && r.containsKey("recordtitle")) {
                ExamineBean bean = new ExamineBean();
                bean.setId(r.get("id"));
                bean.setRecordtitle(r.get("recordtitle"));
                // img and checkStatus can be missing from a record, and then the bean gets null
                // for them.
                bean.setImg(r.get("img"));
                bean.setCheckStatus(r.get("checkStatus"));
                list.add(bean);
            }
        }
        return list;
    }

    public static ArrayList<ChannelBean> parseChannels(InputStream in) throws Exception {
        ArrayList<ChannelBean> list = new ArrayList<>();
        for (Map<String, String> r : records(in)) {
            // Any record with fieldkey counts as a channel. Its other three fields are null when
            // missing.
            if (r.containsKey("fieldkey")) {
                ChannelBean bean = new ChannelBean();
                bean.setFieldkey(r.get("fieldkey"));
                bean.setFieldtitle(r.get("fieldtitle"));
                bean.setFieldtype(r.get("fieldtype"));
                bean.setFieldcontext(r.get("fieldcontext"));
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * The upload reply names the stored image of each uploaded field; those names replace the
     * local paths in MyNewsDetailActivity.editChannels.
     */
    public static void parseUploadResult(String result) {
        try {
            // records reads the whole reply before any channel changes, so a parse failure leaves
            // editChannels untouched. Each record updates every edited channel with the same
            // fieldkey. A record without fieldkey changes nothing.
            for (Map<String, String> r : records(new ByteArrayInputStream(result.getBytes("UTF-8")))) {
                for (ChannelBean channel : MyNewsDetailActivity.editChannels) {
                    if (r.containsKey("fieldkey") && r.get("fieldkey").equals(channel.getFieldkey())) {
                        channel.setFieldcontext(r.get("fieldcontext"));
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only logged, so the caller gets no sign that the reply could not be
            // read.
            Logger2.log("上传结果解析异常");
        }
    }

    /**
     * src of the first img tag in the HTML, or "".
     */
    public static String getFirstImage(String html) {
        // The lazy [^>]*? lets other attributes come before src, and the value is captured up to
        // the first quote of either kind. For example, <IMG class=x src='a.jpg'> gives a.jpg.
        Matcher m = Pattern.compile("<img[^>]*?src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE).matcher(html);
        return m.find() ? m.group(1) : "";
    }
}
