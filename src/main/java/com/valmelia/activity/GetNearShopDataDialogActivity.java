/*
 * Gathers nearby shops behind a non-cancelable loading dialog, then hands them to
 * MoreNearShop_Activity and closes itself. onCreate reads the saved coordinates and calls
 * requestNearShops, which asks the configured server for recommended shops. searchPois always runs
 * next, whether the request succeeds, fails or is skipped, and starts an AMap POI search around
 * the same point. onPoiSearched appends each POI with a title to nearShops after the server
 * entries. It then dismisses the dialog and either starts the list screen or shows a toast,
 * finishing in both cases.
 */
package com.valmelia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.NearShopInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.TipDialog;
import unnamed.UserPrefs;

public class GetNearShopDataDialogActivity extends Activity implements PoiSearch.OnPoiSearchListener {
	/**
	 * Search centre for the POI query, built once in onCreate from the saved coordinates.
	 */
	private LatLonPoint location;
	private PoiResult poiResult; // poi返回的结果
	private PoiSearch.Query poiQuery;
	private PoiSearch poiSearch;
	private List<PoiItem> pois;
	/**
	 * Replaced wholesale by the server's parsed result, then extended with POIs; passed on as a
	 * Serializable under the key "array".
	 */
	ArrayList<NearShopInfo> nearShops;
	/**
	 * Kept as strings because they are spliced unchanged into the request URL.
	 */
	private String longitude = "";
	private String latitude = "";
	TipDialog loadingDialog;//显示正在加载页
	/**
	 * Reset to 0 on each search, so only the first page of POIs is ever requested.
	 */
	private int pageNum=0;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);	
	        nearShops=new ArrayList<NearShopInfo>();
	        SharedPreferences user = this.getSharedPreferences("user",Context.MODE_PRIVATE);
	        // Preference "x" holds longitude and "y" latitude; the defaults apply when nothing was
	        // saved, and a non-numeric saved value makes parseFloat throw.
	        longitude=user.getString("x","116.472995");
			latitude = user.getString("y", "39.993743");
	        Float lng=Float.parseFloat(longitude);
	        Float lat=Float.parseFloat(latitude);
	        // LatLonPoint takes latitude first, then longitude
	        location = new LatLonPoint(lat,lng);
	        loadingDialog=new TipDialog(GetNearShopDataDialogActivity.this, TipDialog.PROGRESS_TYPE).setTipText("正在进入请稍后...");
	        loadingDialog.show();
	        // Not cancelable, so the dialog stays until onPoiSearched dismisses it.
	        loadingDialog.setCancelable(false);
	        requestNearShops();
	   }

	/**
	 * 请求推荐的附近商家
	 */
	public void requestNearShops() {

		// With no domain configured, the server request is skipped and only POI results can fill
		// the list.
		String domain = UserPrefs.getNearShopDomain(this);
		if (!TextUtils.isEmpty(domain)) {
			HttpUtils httpUtils = new HttpUtils();
			// Coordinates travel in the query string, e.g. with defaults
			// "...&lng=116.472995&lat=39.993743&areaip=" plus the domain name, though the method
			// is POST.
			String url = domain + AppConfig.sellerAttachmentPath + "&lng=" + longitude + "&lat=" + latitude + "&areaip=" + UserPrefs.getSingleDomainName(this);
			Logger2.log("获取附近商户信息地址：" + url);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					System.out.println(current + "/" + total);

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
				
					// The parser's list replaces nearShops; onPoiSearched re-creates it if it is
					// null.
					nearShops = JsonDataParser.parseNearShops(responseInfo.result);
					Logger2.log("获取推荐的商家数量："+nearShops.size());
					searchPois();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Logger2.log("推荐的附近商家获取失败了");
					// A failed request still continues to the POI search, so the screen can open
					// with map results alone.
					searchPois();
				}
			});
		} else {
			searchPois();
		}
	}
	protected void searchPois() {
		pageNum=0;
	  	// 查询条件，第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示城市区号或者城市名
      poiQuery = new PoiSearch.Query("", "汽车服务|餐饮服务|购物服务|住宿服务", "");
      poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
      poiQuery.setPageNum(pageNum);// 设置查第一页
      if (location!=null) {
          // A fresh PoiSearch per call, registered with this activity as its listener.
          poiSearch = new PoiSearch(this, poiQuery);
          poiSearch.setOnPoiSearchListener(this);
          poiSearch.setBound(new PoiSearch.SearchBound(location, 5000));
          // 设置搜索区域为以location为圆心，其周围5000米范围
          poiSearch.searchPOIAsyn();// 异步搜索
	    }
	}
	/**
     * 单个POI结果回调
     * 
     * @param poiItem
     *            poiItem
     * @param rCode
     *            rCode
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    	
    }
	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		//rcode为1000为正常回调
		Logger2.log("搜索附近商户返回结果码:"+rcode);
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results for any query other than the latest poiQuery are ignored, though the
                // dialog is still dismissed below.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;//PoiResult是搜索返回的结果，其中POI数据在PoiItem中。
                    pois = poiResult.getPois();// 获取poi数据
                    if (nearShops == null) {
                        nearShops = new ArrayList<NearShopInfo>();
                    }
                    for (int i = 0; i < pois.size(); i++) {
                        // POIs with an empty title are skipped entirely.
                        if (TextUtils.isEmpty(pois.get(i).getTitle())) 
                        {} else 
                        {    
                        	NearShopInfo info=new NearShopInfo();
                        	// The first photo becomes the cover picture; with no photos the list
                        	// is null and the picture empty.
                        	if (0 != pois.get(i).getPhotos().size()) {
                        		ArrayList<String> list=new ArrayList<String>();
                        		for (int c = 0; c < pois.get(i).getPhotos().size(); c++) {
                        			list.add(pois.get(i).getPhotos().get(c).getUrl());
								}
                        		info.setList_picture(list);
                        		info.setPicture(pois.get(i).getPhotos().get(0).getUrl());
                        	}else {
                        		info.setList_picture(null);
                        		info.setPicture("");
							}
                        	// Each value is prefixed with "" so a null becomes the text "null"
                        	// rather than a null field.
                        	info.setDistance(""+pois.get(i).getDistance());
                        	info.setTitle(""+pois.get(i).getTitle());
                        	info.setUrl("");
                        	info.setAdd(""+pois.get(i).getBusinessArea());
                        	info.setTel(""+pois.get(i).getTel());
                        	info.setDirection(""+pois.get(i).getDirection());
                        	info.setLatLonPoint(""+pois.get(i).getLatLonPoint());
                        	info.setSnippet(""+pois.get(i).getSnippet());
                        	String string = ""+pois.get(i).getLatLonPoint();
                        	// The point's string form is split on the comma: index 0 is stored as
                        	// latitude and index 1 as longitude, e.g. "39.99,116.47" gives lat
                        	// 39.99 and lng 116.47.
                        	String[] split = string.split(",");
                        	
                        	info.setShopLng(split[1]);//经度
                        	info.setShopLat(split[0]);//纬度
                        	info.setType("");
                        	String str="";
                        	try {
                        		// Builds a JSON copy of the same fields under capitalised keys; if
                        		// anything throws, str stays "" and the shop is still added.
                        		JSONObject jsonObject = new JSONObject();
                        			JSONArray jsonArray = new JSONArray();
                        			for (int c = 0; c < pois.get(i).getPhotos().size(); c++) {
                        				jsonArray.put(pois.get(i).getPhotos().get(c).getUrl());
                        			}
                        			jsonObject.put("List_picture", jsonArray);
                        			jsonObject.put("Distance",""+pois.get(i).getDistance());
                        			if (pois.get(i).getPhotos()==null||pois.get(i).getPhotos().size()<1) {
                        				jsonObject.put("Picture","");
                        			}else {
                        				jsonObject.put("Picture",pois.get(i).getPhotos().get(0).getUrl());
                        			}
                        			jsonObject.put("Title",""+pois.get(i).getTitle());
                        			jsonObject.put("Url","");
                        			jsonObject.put("Add",""+pois.get(i).getBusinessArea());
                        			jsonObject.put("Tel",""+pois.get(i).getTel());
                        			jsonObject.put("Direction",""+pois.get(i).getDirection());
                        			jsonObject.put("LatLonPoint",""+pois.get(i).getLatLonPoint());
                        			jsonObject.put("Snippet",""+pois.get(i).getSnippet());
                        			str =jsonObject.toString();
							} catch (Exception e) {
								Logger2.log("地图商家信息 解析异常");
							}
                        	info.setShopInfoStr(str);
                        	nearShops.add(info);
                        }
                    }
                }
            } else {
                Toast.makeText(this, "对不起，没有搜索到相关数据！",Toast.LENGTH_SHORT).show();
            }
        } else {
        	Toast.makeText(this, "对不起，没有搜索到相关数据!!",Toast.LENGTH_SHORT).show();
        }
        // Dismissed whatever the result code, so every search outcome clears the dialog.
        if (loadingDialog!=null) {
			loadingDialog.dismissDialog();
		}
        // Server shops come first and POIs after; the activity finishes in both branches, so it
        // never stays on screen after the search.
        if (nearShops!=null&&nearShops.size()>0) {
		    Intent intent=new Intent(this, MoreNearShop_Activity.class);
		    Bundle bundle=new Bundle();
		    bundle.putSerializable("array",nearShops);
		    intent.putExtras(bundle);
		    startActivity(intent);
		    finish();
		}else {
			Toast.makeText(this, "没有搜索到商户信息", Toast.LENGTH_SHORT).show();
			finish();
		}
        
        
	}

}
