/*
 * Turns a JSON response string into a list of UI sections, each with display fields and an
 * optional list of content items. The status field must equal "1", or the failure message is
 * logged and null is returned. An empty data array also yields null. Each string field read here
 * falls back to an empty string when it is absent or JSON null.
 */
package unnamed;

import com.valmelia.bean.BaseUiInfo;
import com.valmelia.bean.BaseUiItemInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseUiParser {

	
	
	/**
	 *解析新可视化UI信息 
	 */
	public static ArrayList<BaseUiInfo> parseBaseUiList(String data) throws JSONException{
		JSONObject json=null;
		ArrayList<BaseUiInfo> list=new ArrayList<BaseUiInfo>();
		JSONArray array=null;
		try {
			json=new JSONObject(data);
			String StatusCode=json.isNull("StatusCode")?"":json.getString("StatusCode");
			String  hintMsg=json.isNull("retMessage")?"":json.getString("retMessage");
			if (!StatusCode.equals("1")) {//不成功
				Logger2.log("获取原生数据失败信息："+hintMsg);
				list=null;
			}else {
				// getJSONArray throws rather than returning null when the key is missing, so a
				// response without retData reaches the catch block and returns the still-empty
				// list, not null.
				array=json.getJSONArray("retData");
				if (array==null) {
					list=null;
				}else if(array.length()<1){
					list=null;
				}
				else {
					BaseUiInfo baseUiInfo;
					BaseUiItemInfo baseUiItemInfo;
					JSONObject object;
					for (int i = 0; i < array.length(); i++) {
						baseUiInfo=new BaseUiInfo();
						object=array.getJSONObject(i);
						
						String c_name=object.isNull("c_name")?"":object.getString("c_name");
						String c_style=object.isNull("c_style")?"":object.getString("c_style");
						String peizhi_name=object.isNull("peizhi_name")?"":object.getString("peizhi_name");
						String scale=object.isNull("scale")?"":object.getString("scale");
						baseUiInfo.setC_name(c_name);
						baseUiInfo.setC_style(c_style);
						baseUiInfo.setPeizhi_name(peizhi_name);
						baseUiInfo.setScale(scale);
						// A section without contentData, or with an empty one, keeps a null item
						// list, so consumers must check for null rather than for an empty list.
						if (object.isNull("contentData")) {
							baseUiInfo.setCategoryInfo(null);
						}else {
							JSONArray temparray=object.getJSONArray("contentData");
							
							ArrayList<BaseUiItemInfo> items=new ArrayList<BaseUiItemInfo>();
							if (temparray==null||temparray.length()<1) {
								baseUiInfo.setCategoryInfo(null);
							}else {
								for (int j = 0; j < temparray.length(); j++) {
									baseUiItemInfo=new BaseUiItemInfo();
									JSONObject temobject=temparray.getJSONObject(j);
									String id=temobject.isNull("id")?"":temobject.getString("id");
									String title=temobject.isNull("title")?"":temobject.getString("title");
									String thumb=temobject.isNull("thumb")?"":temobject.getString("thumb");
									String url=temobject.isNull("url")?"":temobject.getString("url");
									String inputtime=temobject.isNull("inputtime")?"":temobject.getString("inputtime");
									String updatetime=temobject.isNull("updatetime")?"":temobject.getString("updatetime");
									String views=temobject.isNull("views")?"":temobject.getString("views");
									String support=temobject.isNull("support")?"":temobject.getString("support");
									baseUiItemInfo.setId(id);
									baseUiItemInfo.setTitle(title);
									baseUiItemInfo.setThumb(thumb);
									baseUiItemInfo.setUrl(url);
									baseUiItemInfo.setInputtime(inputtime);
									baseUiItemInfo.setUpdatetime(updatetime);
									baseUiItemInfo.setViews(views);
									baseUiItemInfo.setSupport(support);
									items.add(baseUiItemInfo);
									
								}
								baseUiInfo.setCategoryInfo(items);
							}
							
						}
						
						// A section is appended only after its items are built. If a later element
						// fails to parse, the catch keeps the sections already added and returns
						// that partial list.
						list.add(baseUiInfo);
					}
					
				}
			}
		} catch (Exception e) {
			// Any exception, not only a JSON error, is logged and swallowed here, so the declared
			// JSONException never reaches the caller.
			Logger2.logError("新可视化数据解析失败");
		}
		return list;
	}
}
