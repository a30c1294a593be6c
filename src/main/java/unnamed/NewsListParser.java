/*
 * Parses two server JSON responses, a channel list and a list of news records, mapping each array
 * element into an info object with empty-string defaults for absent fields. Both methods read the
 * status first and return null on an empty or failing status; otherwise they build a list from the
 * data array. A JSONException after the list exists returns the partially filled list; one thrown
 * before it leaves the result null.
 */
package unnamed;

import com.valmelia.news.info.ChannelInfo;
import com.valmelia.news.info.NewsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻List解析
 * 
 */
public class NewsListParser {

	/**
	 * 解析栏目信息
	 * 
	 * @param channeljson
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<ChannelInfo> parseChannels(String channeljson)
			throws JSONException {
		JSONObject channels = null;
		ArrayList<ChannelInfo> chanels = null;
		JSONArray listArray = null;
		try {
			channels = new JSONObject(channeljson);
			String returnCode = "", returnMsg = "";
			returnCode = channels.isNull("returnCode") ? "" : channels
					.getString("returnCode");
			returnMsg = channels.isNull("returnMsg") ? "" : channels
					.getString("returnMsg");
			// An absent returnCode is treated as a connection failure, separate from a
			// server-reported error. Only the string "0" counts as success.
			if (returnCode.equals("")) {
				Logger2.log("服务器连接错误");
				return null;
			} else if (!returnCode.equals("0")) {
				Logger2.log(returnMsg);
				return null;
			} else {
				Logger2.log(returnMsg);
				chanels = new ArrayList<ChannelInfo>();
				// A missing data array throws here, and the catch then returns the empty list
				// already created.
				listArray = channels.getJSONArray("data");
				JSONObject obj;
				ChannelInfo channel;
				for (int i = 0; i < listArray.length(); i++) {
					channel = new ChannelInfo();
					obj = listArray.getJSONObject(i);
					channel.setSeq(obj.isNull("seq")?"":obj.getString("seq"));
					channel.setTitle(obj.isNull("title")?"":obj.getString("title"));
					channel.setKey(obj.isNull("key")?"":obj.getString("key"));
					channel.setImg(obj.isNull("img")?"":obj.getString("img"));
					channel.setChannelJumpUrl(obj.isNull("ChannelJumpUrl")?"":obj.getString("ChannelJumpUrl"));
					channel.setVisualizationTemplateKey(obj.isNull("visualizationTemplateKey")?"":obj.getString("visualizationTemplateKey"));
					// setIs_natave is always given true for channels built by this parser.
					channel.setIs_natave(true);
					chanels.add(channel);
				}
			}

		} catch (JSONException e) {
			Logger2.log("获取栏目信息解析错误");
		}
		return chanels;
	}

	public static ArrayList<NewsInfo> parseNews(String recordjson)
			throws JSONException {
		JSONObject channels = null;
		ArrayList<NewsInfo> news = null;
		JSONArray listArray = null;
		try {
			channels = new JSONObject(recordjson);
			String returnCode = channels.isNull("returnCode") ? "" : channels
					.getString("returnCode");
			String returnMsg = channels.isNull("returnMsg") ? "" : channels
					.getString("returnMsg");
			String code = channels.isNull("code") ? "" : channels
					.getString("code");
			String msg = channels.isNull("msg") ? "" : channels.getString("msg");

			// Two response shapes are accepted, returnCode/returnMsg and code/msg. Null for a
			// missing status comes only when both codes are absent.
			if (returnCode.equals("") && code.equals("")) {
				Logger2.log("服务器连接错误");
				return null;
			} else if (!returnCode.equals("0") && !code.equals("200")) {
				Logger2.log(returnMsg);
				Logger2.log(msg);
				return null;
			} else {
				Logger2.log(returnMsg);
				news = new ArrayList<NewsInfo>();
				listArray = channels.getJSONArray("data");
				JSONObject obj;
				NewsInfo info;
				for (int i = 0; i < listArray.length(); i++) {
					info = new NewsInfo();
					obj = listArray.getJSONObject(i);
					info.setId(obj.isNull("id")?"":obj.getString("id"));
					info.setUuid(obj.isNull("uuid")?"":obj.getString("uuid"));
					String img = obj.isNull("img")?"":obj.getString("img");
					String img2 = obj.isNull("img2")?"":obj.getString("img2");
					String img3 = obj.isNull("img3")?"":obj.getString("img3");
					info.setImg(img);
					info.setImg2(img2);
					info.setImg3(img3);
					info.setTitle(obj.isNull("title")?"":obj.getString("title"));
					info.setTime(obj.isNull("time")?"":obj.getString("time"));
					info.setAddress(obj.isNull("address")?"":obj.getString("address"));
					info.setShopseat(obj.isNull("shopseat")?"":obj.getString("shopseat"));
					info.setProduct(obj.isNull("product")?"":obj.getString("product"));
					info.setIphone(obj.isNull("iphone")?"":obj.getString("iphone"));
					info.setScore(obj.isNull("score")?"":obj.getString("score"));
					info.setContext(obj.isNull("context")?"":obj.getString("context"));
					info.setOldcontext(obj.isNull("oldcontext")?"":obj.getString("oldcontext"));
					info.setRecordJumpUrl(obj.isNull("RecordJumpUrl")?"":obj.getString("RecordJumpUrl"));
					//格式化参阅人数
					String traffic = obj.isNull("Traffic")?"":obj.getString("Traffic");
					// The raw Traffic string goes through NumberFormatUtils.formatCount with true,
					// and the formatted result is what gets stored.
					String traffic_ = NumberFormatUtils.formatCount(traffic, true);
					info.setTraffic(traffic_);
					info.setCreateType(obj.isNull("createType")?"":obj.getString("createType"));
					info.setVideoUrl(obj.isNull("VideoUrl")?"":obj.getString("VideoUrl"));
					info.setRdthem(obj.isNull("rdthem")?"":obj.getString("rdthem"));
					info.setRecordType(obj.isNull("RecordType")?"":obj.getString("RecordType"));
					// Author name and image are read from the companyName and companyImg keys.
					info.setAuthor(obj.isNull("companyName")?"":obj.getString("companyName"));
					info.setAuthorImg(obj.isNull("companyImg")?"":obj.getString("companyImg"));
					// Collects only the non-empty img, img2 and img3, in that order. For example,
					// an empty img with img2 and img3 set gives a two-element list starting with
					// img2.
					ArrayList<String> contentImgs = new ArrayList<String>();
					if (!img.equals("")) {
						contentImgs.add(img);
					}
					if (!img2.equals("")) {
						contentImgs.add(img2);
					}
					if (!img3.equals("")) {
						contentImgs.add(img3);
					}
					// No images gives null instead of an empty list.
					if(contentImgs==null||contentImgs.size()==0)contentImgs=null;
					info.setImages(contentImgs);
					// Each freshly parsed record starts as unread.
					info.setIsReaded(false);
					news.add(info);
				}
			}

		} catch (JSONException e) {
			Logger2.log("获取栏目信息解析错误");
		}
		return news;

	}

}
