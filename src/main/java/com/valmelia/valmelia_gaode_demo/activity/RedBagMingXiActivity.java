/*
 * Screen that loads and lists one customer's red-packet entries. onCreate takes the customer id
 * from the "uid" extra, shows a loading overlay and starts loadMingxi. loadMingxi sends a GET
 * request built from the server address, an API path, the customer id, an area id and a timestamp.
 * The callback parses the JSON array into RedMingxiInfo beans held in mingxiList, and
 * MingxiAdapter reads that list to render each row by its flag and ctype.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.valmelia_gaode_demo.R;
import com.valmelia.valmelia_gaode_demo.bean.RedMingxiInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiPaths2;
import unnamed.ServerAddress;

public class RedBagMingXiActivity extends BaseActivity {
	private String baseUrl;
	private String userId = "";
	private ListView listView;
	private ArrayList<RedMingxiInfo> mingxiList;
	private RelativeLayout publicDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redbagmingxi);
		
		baseUrl = ServerAddress.getServerUrl(RedBagMingXiActivity.this);
		userId = getIntent().getStringExtra("uid");
		publicDialog = (RelativeLayout) findViewById(R.id.public_dialog);
		
		((TextView) findViewById(R.id.title)).setText("红包明细");
		
		LinearLayout lineclose = (LinearLayout) findViewById(R.id.line_close);
		lineclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView = (ListView) findViewById(R.id.list_mingxi);
		
		// The overlay stays up until the request returns, and both callbacks hide it.
		publicDialog.setVisibility(View.VISIBLE);
		loadMingxi(userId);
	}
	
	public void loadMingxi(final String customerID){
		// The area id is read from a static field on BasicmapActivity, so it is whatever value
		// that field holds when this runs.
		String previousAreaID = BasicmapActivity.areaId;
		// The customer id follows the API path directly and the other parameters are joined with
		// '&'; the trailing timestamp makes every request URL different.
		String detailUrl = baseUrl+ApiPaths2.redBagMingxi+
				customerID+"&areaid="+previousAreaID+"&time="+System.currentTimeMillis();
		Log.i("JSON", "获取红包明细地址："+detailUrl);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, detailUrl, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				publicDialog.setVisibility(View.GONE);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				Log.i("JSON", "获取红包明细数据："+result);
				publicDialog.setVisibility(View.GONE);
				// The list is created before parsing, so a JSONException partway through keeps the
				// items parsed so far and finally still shows them; text that is not an array
				// leaves an empty, non-null list.
				mingxiList = new ArrayList<RedMingxiInfo>();
				try{
					JSONArray mingxiArray = new JSONArray(result);
					if(mingxiArray != null && mingxiArray.length() >= 1){
						for(int i=0;i<mingxiArray.length();i++){
							RedMingxiInfo info = new RedMingxiInfo();
							JSONObject mingxiObj = mingxiArray.getJSONObject(i);
							// Each field defaults to the empty string when its key is missing or
							// JSON null, so the bean receives only non-null strings.
							String alipayno = "";
							String businessname = "";
							String ctype = "";
							String customerid = "";
							String flag = "";
							String handledate = "";
							String momey = "";
							String receivedate = "";
							if(!mingxiObj.isNull("alipayno")){
								alipayno = mingxiObj.getString("alipayno");
							}
							if(!mingxiObj.isNull("businessname")){
								businessname = mingxiObj.getString("businessname");
							}
							if(!mingxiObj.isNull("ctype")){
								ctype = mingxiObj.getString("ctype");
							}
							if(!mingxiObj.isNull("customerid")){
								customerid = mingxiObj.getString("customerid");
							}
							if(!mingxiObj.isNull("flag")){
								flag = mingxiObj.getString("flag");
							}
							if(!mingxiObj.isNull("handledate")){
								handledate = mingxiObj.getString("handledate");
							}
							if(!mingxiObj.isNull("momey")){
								momey = mingxiObj.getString("momey");
							}
							if(!mingxiObj.isNull("receivedate")){
								receivedate = mingxiObj.getString("receivedate");
							}
							info.setAlipayno(alipayno);
							info.setBusinessname(businessname);
							info.setCtype(ctype);
							info.setCustomerid(customerid);
							info.setFlag(flag);
							info.setHandledate(handledate);
							info.setMomey(momey);
							info.setReceivedate(receivedate);
							
							mingxiList.add(info);
						}
					}else{
						// An empty array nulls the list so the finally block sets no adapter.
						mingxiList = null;
					}
				}catch(JSONException e){
					Log.i("JSON", "红包收入提现明细解析错误");
				}finally{
					if(mingxiList != null){
						listView.setAdapter(new MingxiAdapter());
					}else{
						Log.i("JSON", "红包明细为空");
					}
				}
			}
		});
	}
	
	class MingxiAdapter extends BaseAdapter {
		/**
		 * Returning false for every position makes all rows display-only, with no clicks or
		 * selection.
		 */
		public boolean isEnabled(int position) { return false; }
		@Override
		public int getCount() {
			return mingxiList.size();
		}
		@Override
		public Object getItem(int arg0) {
			return mingxiList.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder;
			// A row is inflated only when there is none to recycle; its four TextViews are cached
			// in a ViewHolder tag so later reuse skips the lookups.
			if (arg1 == null) {
				arg1 = LayoutInflater.from(RedBagMingXiActivity.this).inflate(R.layout.item_mingxi, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) arg1.findViewById(R.id.name_item);
				holder.amountView = (TextView) arg1.findViewById(R.id.num_item);
				holder.timeView = (TextView) arg1.findViewById(R.id.time_item);
				holder.stateView = (TextView) arg1.findViewById(R.id.state_item);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			// Flag "0" shows incoming money in red with a plus sign, and the name falls back to
			// generic text when the business name is empty.
			if(mingxiList.get(arg0).getFlag().equals("0")){
				if(TextUtils.isEmpty(mingxiList.get(arg0).getBusinessname())){
					holder.nameView.setText("红包获取");
				}else{
					holder.nameView.setText("来自"+mingxiList.get(arg0).getBusinessname()+"的红包");
				}
				holder.amountView.setText("+"+mingxiList.get(arg0).getMomey());
				holder.amountView.setTextColor(Color.RED);
				holder.timeView.setText(mingxiList.get(arg0).getReceivedate());
				holder.stateView.setText("");
			}else if(mingxiList.get(arg0).getFlag().equals("1")){
				holder.nameView.setText(mingxiList.get(arg0).getBusinessname());
				holder.amountView.setText("-"+mingxiList.get(arg0).getMomey());
				holder.amountView.setTextColor(Color.BLACK);
				holder.timeView.setText(mingxiList.get(arg0).getReceivedate());
				if(mingxiList.get(arg0).getCtype().equals("0")){
					holder.stateView.setText("提现处理中");
				}else if(mingxiList.get(arg0).getCtype().equals("1")){
					holder.stateView.setText("提现成功");
				}else{
					holder.stateView.setText("");
				}
			}else{
				// Any other flag clears all four views, since a recycled row would otherwise keep
				// the previous item's text.
				holder.nameView.setText("");
				holder.amountView.setText("");
				holder.timeView.setText("");
				holder.stateView.setText("");
			}
			return arg1;
		}
	}
	
	class ViewHolder {
		TextView nameView;
		TextView amountView;
		TextView timeView;
		TextView stateView;
	}
}
