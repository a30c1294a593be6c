/*
 * Converts JSON text returned by the server into the app's bean objects: home entries, update
 * results, movie, on-demand and live listings, score records, home-page controls, views counts,
 * page-view results, nearby shops and weather. Every method is static and the class has no fields,
 * so each call builds a fresh bean or list from one input string and calls can come in any order.
 * Most list parsers walk an array under "data" or "obj" and copy fields one by one, often turning
 * missing or JSON-null values into empty strings or "0". The home-page parser also cuts values out
 * of HTML fragments held in string fields, using four small substring helpers defined after it.
 */
package unnamed;

import android.util.Log;

import com.valmelia.bean.ChannelSunSun;
import com.valmelia.bean.DianboInfo;
import com.valmelia.bean.LiveInfo;
import com.valmelia.bean.Liveiteminfo;
import com.valmelia.bean.MainInfo;
import com.valmelia.bean.MovieInfo;
import com.valmelia.bean.MovieItemInfo;
import com.valmelia.bean.NearShopInfo;
import com.valmelia.bean.Pvbean;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.bean.WeatherInfo;
import com.valmelia.bean.channelList;
import com.valmelia.bean.scoreInfo;
import com.valmelia.bean.shouyebean;
import com.valmelia.bean.shouyeitembean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonDataParser {
	/**
	 * 主页数据解析
	 * @param jsonStrings 主页服务器返回JSON字符串
	 * @return ArrayList<MainInfo> 主页数据集合
	 * @throws JSONException
	 */
	public static ArrayList<MainInfo> parseMainInfoList(String jsonStrings)throws JSONException{
		// Entries parsed before a malformed element stay in the returned list, because the catch
		// below swallows the JSONException instead of passing it on.
		ArrayList<MainInfo> list = new ArrayList<MainInfo>();
		try {
			// Requires a top-level object with a "data" array; a missing or non-array "data"
			// throws here, which yields an empty list through the catch.
			JSONObject defaultobj = new JSONObject(jsonStrings);
			JSONArray goodjsonarray = defaultobj.getJSONArray("data");
			int len = goodjsonarray.length();
			for(int i=0;i<len;i++){
				JSONObject singObj = goodjsonarray.getJSONObject(i);
				MainInfo maininfo = new MainInfo();
				// Each field checks isNull first so an absent key or a JSON null becomes an empty
				// string; getString alone would throw on a missing key and return the text null
				// for a JSON null. Numbers and booleans come back as their text.
				maininfo.setBelongsapptype(singObj.isNull("belongsapptype")?"":singObj.getString("belongsapptype"));
				maininfo.setMdico(singObj.isNull("mdico")?"":singObj.getString("mdico"));
				maininfo.setlOADTYPE(singObj.isNull("lOADTYPE")?"":singObj.getString("lOADTYPE"));
				// The two order numbers and s_VIDEO_LOAD fall back to "0" rather than an empty
				// string, so an absent key still yields a number-like value.
				maininfo.setlOADORDERNUM(singObj.isNull("lOADORDERNUM")?"0":singObj.getString("lOADORDERNUM"));
				maininfo.setcMDTPYE(singObj.isNull("cMDTPYE")?"":singObj.getString("cMDTPYE"));
				maininfo.setMdtpyename(singObj.isNull("mdtpyename")?"":singObj.getString("mdtpyename"));
				maininfo.setOrdernum(singObj.isNull("ordernum")?"0":singObj.getString("ordernum"));
				maininfo.setSeqno(singObj.isNull("seqno")?"":singObj.getString("seqno"));
				maininfo.setSystype(singObj.isNull("systype")?"":singObj.getString("systype"));
				maininfo.setuRLADR(singObj.isNull("uRLADR")?"":singObj.getString("uRLADR"));
				maininfo.setV1(singObj.isNull("v1")?"":singObj.getString("v1"));
				maininfo.setV2(singObj.isNull("v2")?"":singObj.getString("v2"));
				maininfo.setV3(singObj.isNull("v3")?"":singObj.getString("v3"));
				maininfo.setV4(singObj.isNull("v4")?"":singObj.getString("v4"));
				maininfo.setV5(singObj.isNull("v5")?"":singObj.getString("v5"));
				maininfo.setRemark(singObj.isNull("remark")?"":singObj.getString("remark"));
				maininfo.setS_VIDEO_LOAD(singObj.isNull("s_VIDEO_LOAD")?"0":singObj.getString("s_VIDEO_LOAD"));
				
				list.add(maininfo);
			}
		}
		catch (JSONException e) {
			// Only logged at debug level, so the caller cannot tell a truncated list from a
			// complete one.
			Log.d("ddd", "DataParser: pincheInfo json error!");
		}
		return list;
	}
	


	/**
	 * 发送检测更新数据，解析获取更新数据内容
	 * @param updatenews 服务器返回的更新内容数据
	 * @return 更新信息，没有data时为null
	 * @throws JSONException
	 */
	public static UpdateInfo parseUpdateInfo(String updatenews)throws JSONException{
		// Unlike the list parsers, a malformed input string here throws JSONException to the
		// caller instead of being caught.
		JSONObject updateobj = new JSONObject(updatenews);
		JSONObject datajsonobj;
		// An absent or JSON-null "data" leaves the result null; a "data" value that is present but
		// not an object makes getJSONObject throw.
		if(updateobj.isNull("data"))
			datajsonobj = null;
		else
			datajsonobj = updateobj.getJSONObject("data");
		UpdateInfo info = null;
		if(datajsonobj !=null){
			info = new UpdateInfo();
			// isNull before optString keeps a JSON null from becoming the text null; the
			// thirty-one vsOutData fields and the two result fields all follow the same rule.
			info.setVnResult(datajsonobj.isNull("vnResult")?"":datajsonobj.optString("vnResult"));
			info.setVsOutData0(datajsonobj.isNull("vsOutData0")?"":datajsonobj.optString("vsOutData0"));
			info.setVsOutData1(datajsonobj.isNull("vsOutData1")?"":datajsonobj.optString("vsOutData1"));
			info.setVsOutData2(datajsonobj.isNull("vsOutData2")?"":datajsonobj.optString("vsOutData2"));
			info.setVsOutData3(datajsonobj.isNull("vsOutData3")?"":datajsonobj.optString("vsOutData3"));
			info.setVsOutData4(datajsonobj.isNull("vsOutData4")?"":datajsonobj.optString("vsOutData4"));
			info.setVsOutData5(datajsonobj.isNull("vsOutData5")?"":datajsonobj.optString("vsOutData5"));
			info.setVsOutData6(datajsonobj.isNull("vsOutData6")?"":datajsonobj.optString("vsOutData6"));
			info.setVsOutData7(datajsonobj.isNull("vsOutData7")?"":datajsonobj.optString("vsOutData7"));
			info.setVsOutData8(datajsonobj.isNull("vsOutData8")?"":datajsonobj.optString("vsOutData8"));
			info.setVsOutData9(datajsonobj.isNull("vsOutData9")?"":datajsonobj.optString("vsOutData9"));
			info.setVsOutData10(datajsonobj.isNull("vsOutData10")?"":datajsonobj.optString("vsOutData10"));
			info.setVsOutData11(datajsonobj.isNull("vsOutData11")?"":datajsonobj.optString("vsOutData11"));
			info.setVsOutData12(datajsonobj.isNull("vsOutData12")?"":datajsonobj.optString("vsOutData12"));
			info.setVsOutData13(datajsonobj.isNull("vsOutData13")?"":datajsonobj.optString("vsOutData13"));
			info.setVsOutData14(datajsonobj.isNull("vsOutData14")?"":datajsonobj.optString("vsOutData14"));
			info.setVsOutData15(datajsonobj.isNull("vsOutData15")?"":datajsonobj.optString("vsOutData15"));
			info.setVsOutData16(datajsonobj.isNull("vsOutData16")?"":datajsonobj.optString("vsOutData16"));
			info.setVsOutData17(datajsonobj.isNull("vsOutData17")?"":datajsonobj.optString("vsOutData17"));
			info.setVsOutData18(datajsonobj.isNull("vsOutData18")?"":datajsonobj.optString("vsOutData18"));
			info.setVsOutData19(datajsonobj.isNull("vsOutData19")?"":datajsonobj.optString("vsOutData19"));
			info.setVsOutData20(datajsonobj.isNull("vsOutData20")?"":datajsonobj.optString("vsOutData20"));
			info.setVsOutData21(datajsonobj.isNull("vsOutData21")?"":datajsonobj.optString("vsOutData21"));
			info.setVsOutData22(datajsonobj.isNull("vsOutData22")?"":datajsonobj.optString("vsOutData22"));
			info.setVsOutData23(datajsonobj.isNull("vsOutData23")?"":datajsonobj.optString("vsOutData23"));
			info.setVsOutData24(datajsonobj.isNull("vsOutData24")?"":datajsonobj.optString("vsOutData24"));
			info.setVsOutData25(datajsonobj.isNull("vsOutData25")?"":datajsonobj.optString("vsOutData25"));
			info.setVsOutData26(datajsonobj.isNull("vsOutData26")?"":datajsonobj.optString("vsOutData26"));
			info.setVsOutData27(datajsonobj.isNull("vsOutData27")?"":datajsonobj.optString("vsOutData27"));
			info.setVsOutData28(datajsonobj.isNull("vsOutData28")?"":datajsonobj.optString("vsOutData28"));
			info.setVsOutData29(datajsonobj.isNull("vsOutData29")?"":datajsonobj.optString("vsOutData29"));
			info.setVsOutData30(datajsonobj.isNull("vsOutData30")?"":datajsonobj.optString("vsOutData30"));
			// The message is read from vsResultmsg here, while parseUpdateResult reads it from
			// returnMsg and parseUpdateMessage from msg.
			info.setVsResultmsg(datajsonobj.isNull("vsResultmsg")?"":datajsonobj.optString("vsResultmsg"));
		}
		return info;
	}

	/**
	 * 下载更新String数据
	 * @param data 从服务器下载的更新数据
	 * @return 获取更新信息
	 * @throws JSONException
	 */
	public static UpdateInfo parseUpdateResult(String data)throws JSONException{
		// Reads the three fields straight from the top-level object, with no "data" wrapper; other
		// keys are ignored and a malformed string throws to the caller.
		JSONObject resultobj = new JSONObject(data);
		UpdateInfo info = new UpdateInfo();
		info.setVnResult(resultobj.isNull("vnResult")?"":resultobj.optString("vnResult"));
		info.setReturnCode(resultobj.isNull("returnCode")?"":resultobj.optString("returnCode"));
		info.setVsResultmsg(resultobj.isNull("returnMsg")?"":resultobj.optString("returnMsg"));
		return info;
	}

	/**
	 * 电影--》解析从服务器获取的电影集合的Json字符串
	 * @param jsonstrings 服务器返回的json数据
	 * @return ArrayList<MovieInfo>返回电影集合，不足可扩充其余项目
	 * @throws JSONException
	 */
	public static ArrayList<MovieInfo> parseMovieList(String jsonstrings)throws JSONException{
		ArrayList<MovieInfo> list = new ArrayList<MovieInfo>();
		JSONObject obj = new JSONObject(jsonstrings);
		if(obj!=null){
			// A missing or non-array "obj" is not an error and leaves the list empty; only a
			// string that is not a JSON object throws.
			JSONArray array = obj.optJSONArray("obj");
			if(array !=null ){
				int len = array.length();
				for(int i=0;i<len;i++){
					MovieInfo info = new MovieInfo();
					JSONObject itemobj = array.optJSONObject(i);
					info.setActor(itemobj.optString("actor"));
					// The child list is attached only when this array exists, so a movie without
					// it keeps whatever default MovieInfo gives that field.
					JSONArray childarray = itemobj.optJSONArray("childItem");
					List<MovieItemInfo>childItem = new ArrayList<MovieItemInfo>();
					if(childarray!=null){
						int length = childarray.length();
						for(int j = 0;j<length;j++){
							MovieItemInfo itemInfo = new MovieItemInfo();
							JSONObject jsonObject = childarray.optJSONObject(j);
							// A child that is not an object still adds an empty MovieItemInfo, so
							// the list keeps one entry per array position.
							if(jsonObject !=null){
								itemInfo.setActor(jsonObject.optString("actor"));
								itemInfo.setDirector(jsonObject.optString("director"));
								itemInfo.setId(jsonObject.optString("id"));
								itemInfo.setIntroduction(jsonObject.optString("introduction"));
								// optInt yields 0 when the key is missing or its value cannot be
								// read as a number, so isRecommend, playNo and sort default to 0.
								itemInfo.setIsRecommend(jsonObject.optInt("isRecommend"));
								itemInfo.setName(jsonObject.optString("name"));
								itemInfo.setPath(jsonObject.optString("path"));
								itemInfo.setShowIntro(jsonObject.optString("showIntro"));
								itemInfo.setPlayNo(jsonObject.optInt("playNo"));
								itemInfo.setSort(jsonObject.optInt("sort"));
								itemInfo.setUrl(jsonObject.isNull("url")?"":jsonObject.optString("url"));
								itemInfo.setReserve2(jsonObject.isNull("reserve2")?"":jsonObject.optString("reserve2"));
								// These parent values are read from itemobj, not the child, and
								// are replaced after the loops by the parent's own url and
								// reserve2.
								info.setUrl(jsonObject.isNull("url")?"":itemobj.optString("url"));
								info.setReserve2(jsonObject.isNull("reserve2")?"":itemobj.optString("reserve2"));
							}
							childItem.add(itemInfo);
						}
						info.setChildItem(childItem);
					}
					// Same pattern as the child items: the channel list is set only when the array
					// is present, with one entry per array position.
					List<channelList> channelInfos = new ArrayList<channelList>();
					JSONArray channelarray = itemobj.optJSONArray("channelList");
					if(channelarray!=null){
						int length = channelarray.length();
						for(int j = 0;j<length;j++){
							channelList itemInfo = new channelList();
							JSONObject jsonObject = channelarray.optJSONObject(j);
							if(jsonObject !=null){
								itemInfo.setChannelType(jsonObject.optString("channelType"));
								itemInfo.setId(jsonObject.optString("id"));
							}
							channelInfos.add(itemInfo);
						}
						info.setChannelList(channelInfos);
					}
					// These parent fields have no isNull guard, so a missing key gives an empty
					// string but a JSON null comes through as the text null.
					info.setDirector(itemobj.optString("director"));
					info.setId(itemobj.optString("id"));
					info.setIntroduction(itemobj.optString("introduction"));
					info.setItemType(itemobj.optString("itemType"));
					info.setIsRecommend(itemobj.optInt("isRecommend"));
					info.setName(itemobj.optString("name"));
					info.setPath(itemobj.optString("path"));
					info.setPlayNo(itemobj.optInt("playNo"));
					info.setShowIntro(itemobj.optString("showIntro"));
					info.setSort(itemobj.optInt("sort"));
					// url and reserve2 are set last, replacing any value written inside the child
					// loop.
					info.setUrl(itemobj.isNull("url")?"":itemobj.optString("url"));
					info.setReserve2(itemobj.isNull("reserve2")?"":itemobj.optString("reserve2"));
					list.add(info);
				}
			}
		}
		
		return  list;
	}
	
	/**
	 * 点播--》解析从服务器获取的点播集合的Json字符串
	 * @param jsonstrings 服务器返回的json数据
	 * @return ArrayList<DianboInfo>返回点播集合
	 * @throws JSONException
	 */
	public static ArrayList<DianboInfo> parseDianboList(String jsonstrings)throws JSONException{
		ArrayList<DianboInfo> list = new ArrayList<DianboInfo>();
		JSONObject obj = new JSONObject(jsonstrings);
		if(obj!=null){
			// Follows the parseMovieList layout: the top-level "obj" array, one DianboInfo per
			// element, and an optional nested channel list.
			JSONArray array = obj.optJSONArray("obj");
			if(array !=null ){
				int len = array.length();
				for(int i=0;i<len;i++){
					DianboInfo info = new DianboInfo();
					JSONObject itemobj = array.optJSONObject(i);
					info.setDescription(itemobj.optString("description"));
					JSONArray channelarray = itemobj.optJSONArray("channelList");
					List<ChannelSunSun>channelItem = new ArrayList<ChannelSunSun>();
					if(channelarray!=null){
						int length = channelarray.length();
						for(int j = 0;j<length;j++){
							ChannelSunSun itemInfo = new ChannelSunSun();
							JSONObject jsonObject = channelarray.optJSONObject(j);
							if(jsonObject !=null){
								// Channel fields use isNull guards, so a JSON null becomes an
								// empty string here, unlike the unguarded parent fields below.
								itemInfo.setChannelType(jsonObject.isNull("channelType")?"":jsonObject.optString("channelType"));
								itemInfo.setDescription(jsonObject.isNull("description")?"":jsonObject.optString("description"));
								itemInfo.setName(jsonObject.isNull("name")?"":jsonObject.optString("name"));
								itemInfo.setId(jsonObject.isNull("id")?"":jsonObject.optString("id"));
							}
							channelItem.add(itemInfo);
						}
						info.setChannelList(channelItem);
					}
					info.setIcon(itemobj.optString("icon"));
					info.setId(itemobj.optString("id"));
					info.setName(itemobj.optString("name"));
					// sort is kept as a string here, whereas parseMovieList reads it with optInt.
					info.setSort(itemobj.optString("sort"));
					list.add(info);
				}
			}
		}
		
		return  list;
	}

	/**
	 * 直播--》解析从服务器获取的直播集合的Json字符串
	 * @param jsonstrings 服务器返回的json数据
	 * @return ArrayList<LiveInfo>返回直播集合
	 * @throws JSONException
	 */
	public static ArrayList<LiveInfo> parseLiveList(String jsonstrings)throws JSONException{
		ArrayList<LiveInfo> list = new ArrayList<LiveInfo>();
		JSONObject obj = new JSONObject(jsonstrings);
		if(obj!=null){
			JSONArray array = obj.optJSONArray("obj");
			if(array !=null){
				int len = array.length();
				for(int i=0;i<len;i++){
					LiveInfo liveinfo = new LiveInfo();
					JSONObject itemobj = array.optJSONObject(i);
					ArrayList<Liveiteminfo> infos = new ArrayList<Liveiteminfo>();
					JSONArray channelarray = itemobj.optJSONArray("channelList");
					if(channelarray!=null){
						int length = channelarray.length();
						for(int j=0;j<length;j++){
							Liveiteminfo iteminfo = new Liveiteminfo();
							JSONObject singleobj = channelarray.optJSONObject(j);
							if(singleobj !=null){
								iteminfo.setName(singleobj.optString("name"));
								iteminfo.setPath(singleobj.optString("path"));
								iteminfo.setUrl(singleobj.optString("url"));
								iteminfo.setChaId(singleobj.optString("chaId"));
								// Every parsed channel starts with toPlay false.
								iteminfo.setToPlay(false);
							}
							infos.add(iteminfo);
						}
						// name and catId are set only inside this branch, so a category without a
						// channelList is still added but with those two fields left unset.
						liveinfo.setName(itemobj.optString("name"));
						liveinfo.setCatId(itemobj.optString("catId"));
						liveinfo.setChannelList(infos);
					}
					list.add(liveinfo);
				}
			}
		}
		return list;
	}

	/**
	 * 积分--》解析从服务器获取的积分集合的Json字符串
	 * @param jsonstrings 服务器返回的json数据
	 * @return ArrayList<scoreInfo>返回积分集合
	 * @throws JSONException
	 */
	public static ArrayList<scoreInfo> parseScoreList(String jsonstrings)throws JSONException{
		ArrayList<scoreInfo> list = new ArrayList<scoreInfo>();
		try {
			JSONObject defaultobj = new JSONObject(jsonstrings);
			// Same shape as parseMainInfoList: one record per object in the "data" array; a JSON
			// error prints a stack trace and returns the records gathered so far.
			JSONArray goodjsonarray = defaultobj.getJSONArray("data");
			int len = goodjsonarray.length();
			for(int i=0;i<len;i++){
				JSONObject singObj = goodjsonarray.getJSONObject(i);
				scoreInfo scoreinfo = new scoreInfo();
				// optString gives an empty string for a missing key; all six fields, counts
				// included, are kept as strings.
				scoreinfo.setAdddesc(singObj.optString("adddesc"));
				scoreinfo.setAddnum(singObj.optString("addnum"));
				scoreinfo.setBaccountnum(singObj.optString("baccountnum"));
				scoreinfo.setCdate(singObj.optString("cdate"));
				scoreinfo.setEaccountnum(singObj.optString("eaccountnum"));
				scoreinfo.setSeqno(singObj.optString("seqno"));
				list.add(scoreinfo);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 首页--》解析服务器获取的首页控件数据列表
	 * @param jsonstrings 服务器返回的json数据
	 * @return ArrayList<shouyebean>
	 * @throws JSONException
	 */
	public static ArrayList<shouyebean> parseShouyeList(String jsonstrings)throws JSONException{
		// The catch below takes any Exception, so a missing field, a failed cast or an
		// out-of-range substring in any element ends parsing and returns the controls collected
		// before it.
		ArrayList<shouyebean> strings = new ArrayList<shouyebean>();
		try {
			JSONTokener jsonTokener=new JSONTokener(jsonstrings);
			// nextValue returns whatever value the text starts with; a top-level array fails the
			// cast and, through the catch, gives an empty list.
			JSONObject defaultobj = (JSONObject) jsonTokener.nextValue();
			JSONArray goodjsonarray = defaultobj.getJSONArray("data");
			for(int i=0;i<goodjsonarray.length();i++){
				ArrayList<shouyeitembean> shouyei=new ArrayList<shouyeitembean>();
				shouyebean NewInfo = new shouyebean();
				JSONObject tempObj = (JSONObject)goodjsonarray.get(i);
				// getString throws when controlId or sortId is missing, which stops the whole
				// parse.
				NewInfo.setControlId(tempObj.getString("controlId"));
				NewInfo.setSortId(tempObj.getString("sortId"));
				// These seven control types carry HTML markup in icodata; every other type carries
				// JSON array text in that same field.
				if(NewInfo.getControlId().equals("threeColumnAd")||NewInfo.getControlId().equals("twoColumnAd")||
						NewInfo.getControlId().equals("oneColumnAd")||NewInfo.getControlId().equals("navIcon")||
						NewInfo.getControlId().equals("title")||NewInfo.getControlId().equals("space")||
						NewInfo.getControlId().equals("line")){
					
					// The raw markup is stored for every HTML type, so space and line controls,
					// which get no item list, still keep it.
					NewInfo.setIcodata(tempObj.getString("icodata"));
					if(NewInfo.getControlId().equals("navIcon")){
						
						// "&lt;" is turned back into "<" so the tag markers can match. Each
						// fragment before a "</div>" becomes one item. Text after the last
						// "</div>" also yields an item, which may carry no fields.
						String[] alertmsgs=tempObj.getString("icodata").replace("&lt;", "<").split("</div>");
						
						Logger2.log("3333333:"+alertmsgs.length);
						// Each fragment is searched for a link, a background image and a span
						// caption independently, so an item may get any subset of the three.
						for(int j=0;j<alertmsgs.length;j++){
							shouyeitembean c=new shouyeitembean();
							
							if(alertmsgs[j].contains("href='")){
								c.setURL(extractQuotedValue(alertmsgs[j], "href='"));
							}
							if(alertmsgs[j].contains("url(")){
								// A quoted url(' is read up to its closing quote; an unquoted url(
								// goes through extractUrlInParens instead.
								if(alertmsgs[j].contains("url('")){
									c.setIMG(extractQuotedValue(alertmsgs[j], "url('"));
								}else{
									c.setIMG(extractUrlInParens(alertmsgs[j], "url("));
								}
							}
							if(alertmsgs[j].contains("<span>")){
								c.setTITLE(extractSpanText(alertmsgs[j], "<span>"));
							}
							shouyei.add(c);
						}
						NewInfo.setShouyeitembeans(shouyei);
					}else{
						// The three column ad types take the link from href, the image from src
						// and the caption from the img alt text.
						if(NewInfo.getControlId().equals("threeColumnAd")||NewInfo.getControlId().equals("oneColumnAd")||
								NewInfo.getControlId().equals("twoColumnAd")){
							
							String[] alertmsgs=tempObj.getString("icodata").replace("&lt;", "<").split("</div>");
							for(int j=0;j<alertmsgs.length;j++){
								shouyeitembean c=new shouyeitembean();
								
								if(alertmsgs[j].contains("href='")){
									c.setURL(extractQuotedValue(alertmsgs[j], "href='"));
								}
								if(alertmsgs[j].contains("src='")){
									c.setIMG(extractQuotedValue(alertmsgs[j], "src='"));
								}
								if(alertmsgs[j].contains("<span>'")){
									c.setTITLE(extractQuotedValue(alertmsgs[j], "nodename='"));
								}
								// alt is checked last, so when present it replaces any title set
								// just above.
								if(alertmsgs[j].contains("alt='")){
									c.setTITLE(extractQuotedValue(alertmsgs[j], "alt='"));
								}
								shouyei.add(c);
							}
							NewInfo.setShouyeitembeans(shouyei);
						}else if(NewInfo.getControlId().equals("title")){
							String[] alertmsgs=tempObj.getString("icodata").replace("&lt;", "<").split("</div>");
							for(int j=0;j<alertmsgs.length;j++){
								shouyeitembean c=new shouyeitembean();
								if(alertmsgs[j].contains("href='")){
									c.setURL(extractQuotedValue(alertmsgs[j], "href='"));
								}
								if(alertmsgs[j].contains("title='")){
									c.setTITLE(extractLinkText(alertmsgs[j], "title='"));
								}
								shouyei.add(c);
							}
							NewInfo.setShouyeitembeans(shouyei);

						}
					}
				}else{
					// For the other control types icodata must itself be JSON array text; if it is
					// not, the JSONException ends the whole parse through the catch below.
					JSONArray goodjsonarraytp = new JSONArray(tempObj.getString("icodata")) ;
					// An array with at least one entry becomes an item list; an empty array leaves
					// the control with a null item list rather than an empty one.
					if(goodjsonarraytp!=null&&goodjsonarraytp.length()>=1){
						shouyei=new ArrayList<shouyeitembean>();
						for(int k=0;k<goodjsonarraytp.length();k++){
							shouyeitembean item = new shouyeitembean();
							// Each entry must be an object; updateTime maps to the item time, and
							// each field turns an absent key or JSON null into an empty string.
							JSONObject singObj = (JSONObject) goodjsonarraytp.get(k);
							item.setIMG(singObj.isNull("IMG")?"": singObj.getString("IMG"));
							item.setURL(singObj.isNull("URL")?"": singObj.getString("URL"));
							item.setTITLE(singObj.isNull("TITLE")?"":singObj.getString("TITLE"));
							item.setTime(singObj.isNull("updateTime")?"":singObj.getString("updateTime"));
							shouyei.add(item);
						}
						NewInfo.setShouyeitembeans(shouyei);
					}else{
						shouyei=null;
						NewInfo.setShouyeitembeans(shouyei);
					}
				}
				
				strings.add(NewInfo);	
			}
		}
		catch (Exception e) {
			
		}
		return strings;
	}

	/**
	 * Returns the text between the first occurrence of markerString and the next single quote,
	 * e.g. "<a href='/shop'>" with marker "href='" yields "/shop". Callers check contains first,
	 * since an absent marker shifts the start instead of failing; a missing closing quote throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String extractQuotedValue(String input, String markerString) {
		String json2 = input.substring(input.indexOf(markerString) + markerString.length());
		return json2.substring(0, json2.indexOf("'"));
	}

	/**
	 * Skips past markerString, then returns the text between the first > and the first </a>; for
	 * "<a href='u' title='t'>News</a>" with marker "title='" the remainder is "t'>News</a>",
	 * giving "News". Throws if either delimiter is missing or </a> comes before >.
	 */
	public static String extractLinkText(String input, String markerString) {
		String json2 = input.substring(input.indexOf(markerString) + markerString.length());
		return json2.substring(json2.indexOf(">") + 1, json2.indexOf("</a>"));
	}
		
	/**
	 * Returns the text after markerString up to the first </span>, e.g. "<span>Mall</span>" with
	 * marker "<span>" gives "Mall"; without a closing tag indexOf returns -1 and substring throws.
	 */
	public static String extractSpanText(String input, String markerString) {
		String json2 = input.substring(input.indexOf(markerString) + markerString.length());
		return json2.substring(0, json2.indexOf("</span>"));
	}

	/**
	 * For url( with no opening quote, the value ends two characters before the first later single
	 * quote, which fits markup like "url(a.png);'": the remainder "a.png);'" has its quote at
	 * index 7, and 7 - 2 = 5 gives "a.png". With no quote at all the end index is -3 and substring
	 * throws.
	 */
	public static String extractUrlInParens(String input, String markerString) {
		String json2 = input.substring(input.indexOf(markerString) + markerString.length());
		return json2.substring(0, json2.indexOf("'") - 2);
	}

	/**
	 * 解析集合views
	 * @param views
	 * @return views的值，解析失败时为null
	 */
	public static String parseViews(String views) {
		// Stays null when the input is not a JSON object, while a missing or JSON-null views key
		// gives an empty string, so callers can tell the two cases apart.
		String viewss = null;
		try {
			JSONObject  object = new JSONObject(views);
			viewss = object.isNull("views")?"":object.optString("views");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return viewss;
	}
	/**
	 * 解析PvBean
	 * @param pv JSONStr
	 * @return PvBean
	 */
	public static Pvbean parsePvBean(String pv) {
		// The bean is returned even when parsing fails, just with no setters called on it.
		Pvbean pvbean = new Pvbean();
		try {
			JSONObject pvObject = new JSONObject(pv);
			// optString on an object or array value yields its JSON text, so data can carry nested
			// JSON as a string.
			pvbean.setData(pvObject.isNull("data")?"":pvObject.optString("data"));
			pvbean.setReturnCode(pvObject.isNull("returnCode")?"":pvObject.optString("returnCode"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pvbean;
	}
	/**
	 * 解析周边店铺JSONObj返回NearShopInfo
	 * @param nearshop
	 * @return ArrayList<NearShopInfo>
	 */
	public static ArrayList<NearShopInfo> parseNearShops(String nearshop) {
		// The input must be a top-level JSON array; a JSON error prints a stack trace and returns
		// the shops parsed before it.
		ArrayList<NearShopInfo> shops = new ArrayList<NearShopInfo>();
		try {
			JSONArray objs = new JSONArray(nearshop);
			for(int j=0;j<objs.length();j++){
				JSONObject obj = (JSONObject) objs.get(j);
				NearShopInfo singleshop = new NearShopInfo();
				// Some server keys are renamed on the way in: userid becomes the id and nickname
				// becomes the title.
				singleshop.setId(obj.isNull("userid")?"":obj.getString("userid"));//ID
				singleshop.setPicture(obj.isNull("picture")?"":obj.getString("picture"));
				singleshop.setUsername(obj.isNull("username")?"":obj.getString("username"));
				singleshop.setTitle(obj.isNull("nickname")?"":obj.getString("nickname"));
				singleshop.setUrl(obj.isNull("url")?"":obj.getString("url"));//URL
				singleshop.setDistance(obj.isNull("distance")?"":obj.getString("distance"));//distance
				singleshop.setSnippet(obj.isNull("snippet")?"":obj.getString("snippet"));//ADD
				//Location
				singleshop.setShopLng(obj.isNull("lng")?"":obj.getString("lng"));
				singleshop.setShopLat(obj.isNull("lat")?"":obj.getString("lat"));
				singleshop.setType(obj.isNull("type")?"":obj.getString("type"));
				//shopInfoStr
				
				String shopinfo = "";
				// Builds a separate JSON string from url, picture, nickname and snippet under the
				// keys Url, Picture, Title and Add; if building it fails, the shop keeps an empty
				// string.
				try {
					JSONObject info = new JSONObject();
					info.put("Url", obj.isNull("url")?"":obj.getString("url"));
					info.put("Picture", obj.isNull("picture")?"":obj.getString("picture"));
					info.put("Title", obj.isNull("nickname")?"":obj.getString("nickname"));
					info.put("Add", obj.isNull("snippet")?"":obj.getString("snippet"));
					shopinfo = info.toString();
				} catch (Exception e) {
				}
				
				singleshop.setShopInfoStr(shopinfo);
				shops.add(singleshop);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shops;
	}
	
	/**
	 * 解析天气
	 * @param jsonWeather InfoStr
	 * @return WetherInfo
	 */
	public static WeatherInfo parseWeather(String jsonWeather) {
		WeatherInfo weatherInfo = new WeatherInfo();
		// 将两边的异常数据去掉， 还剩下 body  {.....}
		String s = jsonWeather;
		boolean begin = true;
		// Drops leading characters until the text starts with [ or {, e.g. "cb({...});" loses
		// "cb(" here and ");" in the loop below, leaving "{...}". An input with no bracket shrinks
		// to an empty string, which also ends the loop.
		while (begin) {
			if (s.startsWith("[") || s.startsWith("{")) {
				begin = false;
			} else if (s.length() == 0) {
				begin = false;
			} else {
				s = s.substring(1, s.length());
			}
		}
		Logger2.log("处理中的天气数据：" + s);

		boolean end = true;
		String jsonStr = s;
		// Mirrors the first loop from the other end, dropping trailing characters until ] or } is
		// last.
		while (end) {
			if (jsonStr.endsWith("]") || jsonStr.endsWith("}")) {
				end = false;
			} else if (jsonStr.length() == 0) {
				end = false;
			} else {
				jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
			}
		}

		Logger2.log("处理后的天气数据：" + jsonStr);
		try {
			// An empty or array-shaped result fails here; the catch only logs, so the caller then
			// gets a WeatherInfo with no fields set rather than null.
			JSONObject json = new JSONObject(jsonStr);
			// getJSONArray throws when HeWeather5 is absent, which goes to the catch; an empty
			// array is the one case that returns null.
			JSONArray HeWeather5 = json.getJSONArray("HeWeather5");
			if (HeWeather5 != null && HeWeather5.length() != 0) {
				// Every element writes into the same WeatherInfo, so with several elements the
				// last one's values win.
				for (int i = 0; i < HeWeather5.length(); i++) {
					JSONObject obj = HeWeather5.getJSONObject(i);
					String statusWeather = obj.isNull("status")?"":obj.getString("status");
					String url = obj.isNull("ADDURL")?"":obj.getString("ADDURL");
					String pic = obj.isNull("pic")?"":obj.getString("pic");
					weatherInfo.setStatus(statusWeather);
					weatherInfo.setADDURL(url);
					weatherInfo.setPic(pic);
					// getJSONObject throws when basic, update, now, wind or cond is missing, which
					// ends parsing through the catch and keeps only the fields already set.
					JSONObject basic = obj.getJSONObject("basic");
					if (basic == null) {
						weatherInfo.setId("");
						weatherInfo.setUtc("");
						weatherInfo.setLoc("");
						weatherInfo.setLon("");
						weatherInfo.setCnty("");
						weatherInfo.setLat("");
						weatherInfo.setCity("");
					}
					else {
						// Each value turns an absent key or JSON null into an empty string;
						// numbers are kept as their text.
						String id = basic.isNull("id")?"":basic.getString("id");
						String lon = basic.isNull("lon")?"":basic.getString("lon");
						String cnty = basic.isNull("cnty")?"":basic.getString("cnty");
						String lat = basic.isNull("lat")?"":basic.getString("lat");
						String city = basic.isNull("city")?"":basic.getString("city");
						weatherInfo.setId(id);
						weatherInfo.setLon(lon);
						weatherInfo.setCnty(cnty);
						weatherInfo.setLat(lat);
						weatherInfo.setCity(city);
						JSONObject udeb = basic.getJSONObject("update");
						if (udeb == null) {
							weatherInfo.setUtc("");
							weatherInfo.setLoc("");
						}else {
							String utc = udeb.isNull("utc")?"":udeb.getString("utc");
							String loc = udeb.isNull("loc")?"":udeb.getString("loc");
							weatherInfo.setUtc(utc);
							weatherInfo.setLoc(loc);
						}
					}
					JSONObject now = obj.getJSONObject("now");
					if (now == null) {
						weatherInfo.setDir("");
						weatherInfo.setDeg("");
						weatherInfo.setSc("");
						weatherInfo.setSpd("");
						weatherInfo.setHum("");
						weatherInfo.setFl("");
						weatherInfo.setPcpn("");
						weatherInfo.setTmp("");
						weatherInfo.setPres("");
						weatherInfo.setCode("");
						weatherInfo.setTxt("");
						weatherInfo.setVis("");
					} else {
						String hum = now.isNull("hum")?"":now.getString("hum");
						String fl = now.isNull("fl")?"":now.getString("fl");
						String pcpn = now.isNull("pcpn")?"":now.getString("pcpn");
						String tmp = now.isNull("tmp")?"":now.getString("tmp");
						String pres = now.isNull("pres")?"":now.getString("pres");
						String vis = now.isNull("vis")?"":now.getString("vis");
						weatherInfo.setHum(hum);
						weatherInfo.setFl(fl);
						weatherInfo.setPcpn(pcpn);
						weatherInfo.setTmp(tmp);
						weatherInfo.setPres(pres);
						weatherInfo.setVis(vis);
						JSONObject wind = now.getJSONObject("wind");
						if (wind == null) {
							weatherInfo.setDir("");
							weatherInfo.setDeg("");
							weatherInfo.setSc("");
							weatherInfo.setSpd("");
						} else {
							String dir = wind.isNull("dir")?"":wind.getString("dir");
							String deg = wind.isNull("deg")?"":wind.getString("deg");
							String sc = wind.isNull("sc")?"":wind.getString("sc");
							String spd = wind.isNull("spd")?"":wind.getString("spd");
							weatherInfo.setDir(dir);
							weatherInfo.setDeg(deg);
							weatherInfo.setSc(sc);
							weatherInfo.setSpd(spd);
						}
						JSONObject cond = now.getJSONObject("cond");
						if (cond == null) {
							weatherInfo.setCode("");
							weatherInfo.setTxt("");
						}else {
							String code = cond.isNull("code")?"":cond.getString("code");
							String txt = cond.isNull("txt")?"":cond.getString("txt");
							weatherInfo.setCode(code);
							weatherInfo.setTxt(txt);
						}
					}
				}
			}else {
				weatherInfo = null;
			}
		
		} catch (JSONException  e) {
			Logger2.log("获取天气信息数据解析异常");
		}
		return weatherInfo;
	}

	// 升级解析
	public static UpdateInfo parseUpdateMessage(String result) throws JSONException{
		// Reads the message from msg and the success flag as text; a malformed string throws
		// JSONException to the caller.
		JSONObject data = new JSONObject(result);
		UpdateInfo updateInfo = new UpdateInfo();
		updateInfo.setVnResult(data.isNull("vnResult")?"":data.optString("vnResult"));
		updateInfo.setVsResultmsg(data.isNull("msg")?"":data.optString("msg"));
		updateInfo.setSuccess(data.isNull("success")?"":data.optString("success"));		
		return updateInfo;
	}
}
