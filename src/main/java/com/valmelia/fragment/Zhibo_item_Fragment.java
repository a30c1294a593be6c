/*
 * Shows the live channels for one tab as a grid, built from a JSON string cached in
 * SharedPreferences "user" under "zhibo_all". A POST to the live-channel address refreshes that
 * cache, and both success and failure then redraw from it, so the last good data stays on screen
 * when a request fails. When the "video all" preference is "1", the tab index points straight into
 * the parsed groups. Otherwise tab 0 shows every group's channels merged and tab n shows group
 * n-1. The click handler reads the static lists that showCachedChannels fills, so the grid must be
 * drawn before a tap can be handled.
 */
package com.valmelia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.swipyrefreshlayoutdome.view.SwipyRefreshLayout;
import com.example.swipyrefreshlayoutdome.view.SwipyRefreshLayoutDirection;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.LiveInfo;
import com.valmelia.bean.Liveiteminfo;
import com.valmelia.xiushui.R;

import java.util.ArrayList;

import org.json.JSONException;

import unnamed.ChannelListAdapter;
import unnamed.AppConfig;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.PlayerLauncher;
import unnamed.UrlUtils;
import unnamed.UserPrefs;

public class Zhibo_item_Fragment extends BaseFragment {
	View rootView;  //缓存Fragment view
	GridView channelGrid;
	BitmapUtils bitmapUtils;
	// TAB页下标位置
	private int tabPosition = 0;
	private ImageView defaultImage;
	Context context = null;
	// 判断网络
	NetworkUtils networkHelper = new NetworkUtils();
	boolean isRefreshing = false;
	public static boolean hasLoaded = false;
	/**
	 * Static, so it is shared by every instance of this fragment and holds whatever the most
	 * recent showCachedChannels call parsed, whichever tab made that call.
	 */
	public static ArrayList<LiveInfo> liveInfoList = null;
	/**
	 * Rebuilt only when tabPosition is 0 and the "video all" preference is not "1"; it holds the
	 * channels of all groups merged into one list.
	 */
	public static ArrayList<Liveiteminfo> allChannels = null;
	private SwipyRefreshLayout refreshLayout;
	private RelativeLayout progressLayout;

	/**
	 * The tab index is stored under "position" and is read back in createView the first time the
	 * view is inflated.
	 */
	public static Zhibo_item_Fragment newInstance(int pos) {
		Zhibo_item_Fragment newContact = new Zhibo_item_Fragment();
		Bundle args = new Bundle();
		args.putInt("position", pos);
		newContact.setArguments(args);
		return newContact;
	}
	@Override
	public View createView(LayoutInflater inflater) {
		 //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
	    if (rootView != null) {
	      ViewGroup parent = (ViewGroup) rootView.getParent();
	      if (parent != null) {
	        parent.removeView(rootView);
	      }
	    } else {
			// Read only on the first inflate, so tabPosition keeps its first value for as long as
			// the view is cached.
			tabPosition = getArguments().getInt("position");
	    	rootView = inflater.inflate(R.layout.zhibo_item_activity, null);
	    }
	    
		return rootView;
	}
	@Override
	protected void initViews(View rootView) {
		channelGrid = (GridView) rootView.findViewById(R.id.Curstom_gridview);
		progressLayout=(RelativeLayout) rootView.findViewById(R.id.public_pro_relative);
		defaultImage = (ImageView) rootView.findViewById(R.id.btn_default);
		refreshLayout = (SwipyRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
		// Draws from the cache at once, before any request is made, so data saved earlier appears
		// straight away; if nothing can be parsed, the retry image is shown instead.
		showCachedChannels();
	}

	@Override
	public void setListeners() {
		bitmapUtils = new BitmapUtils(getActivity());
		defaultImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadLiveData();
			}
		});
		refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(int direction) {
				// Without a network the request is skipped, so the spinner has to be stopped here
				// by hand or it would keep spinning.
				boolean network = networkHelper.isNetworkAvailable(getActivity());
				if (network) {
					loadLiveData();
				} else {
					Toast.makeText(getActivity(), R.string.no_net,
							Toast.LENGTH_SHORT).show();
					refreshLayout.setRefreshing(false);
				}
			}

			@Override
			public void onLoad(int direction) {
			}
		});

		refreshLayout.setColorScheme(R.color.holo_blue_bright,
				R.color.holo_green_light,
				com.valmelia.schools.R.color.holo_orange_light,
				R.color.holo_red_light);

		channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				ArrayList<Liveiteminfo> tempArrayList;
				// Uses the same index mapping as showCachedChannels, so pos lines up with the
				// adapter's list; for example, with the preference not "1" and tabPosition 2, the
				// channels come from group 1.
				if (UserPrefs.getIsVideoAll(getActivity()).equals("1")) {
					tempArrayList = liveInfoList.get(tabPosition)
							.getChannelList();
				} else {
					if (tabPosition == 0) {
						tempArrayList = allChannels;
					} else {
						tempArrayList = liveInfoList.get(tabPosition - 1)
								.getChannelList();
					}
				}
				// 播放地址
				String play_url = tempArrayList.get(pos).getUrl();
				String title = tempArrayList.get(pos).getName();
				// 因为title可能包含中文字符，为了安全期间，要进行URLEncoder
				String shareUrl = UserPrefs.getIp(getActivity())
						+ AppConfig.playVideoPath + "title="
						+ java.net.URLEncoder.encode(title) + "&videoUrl="
						+ java.net.URLEncoder.encode(play_url);
				/*分享图标地址*/
				String shareImg = UrlUtils.joinUrl(
						UserPrefs.getVideoIp(getActivity()), tempArrayList
								.get(pos).getPath());
				Logger2.debug("分享的图标：" + shareImg);
				Logger2.debug("分享的标题：" + title);
				Logger2.debug("分享的内容：" + title);
				Logger2.debug("分享的地址：" + shareUrl);
				Bundle bundle = new Bundle();
				bundle.putString("shareImg", shareImg);
				bundle.putString("shareTitle", title); // 分享标题

				bundle.putString("shareContext", title); // 分享正文
				bundle.putString("shareUrl", shareUrl); // 分享地址
				bundle.putInt("screenMode", 102);

				Logger2.debug("播放地址：" + play_url);
				PlayerLauncher.playVideo(getActivity(), play_url, title,
						"LIVE", bundle);
			}
		}

		);
	}

	/**
	 * Shows the progress layout and hides the retry image; both callbacks end in
	 * showCachedChannels, which hides the progress again.
	 */
	public void loadLiveData() {
		HttpUtils httpUtils = new HttpUtils();
		progressLayout.setVisibility(View.VISIBLE);
		defaultImage.setVisibility(View.GONE);
		channelGrid.setVisibility(View.VISIBLE);
		httpUtils.send(HttpRequest.HttpMethod.POST, UserPrefs.getVideoIp(getActivity())
				+ AppConfig.liveChannelPath, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				System.out.println(current + "/" + total);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The callback can arrive after the fragment has been detached; showCachedChannels
				// calls getActivity() directly, so it is only run while an activity is present.
				if (getActivity() != null) {
					showCachedChannels();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if (getActivity() != null) {
					SharedPreferences sp = getActivity()
							.getSharedPreferences("user", Context.MODE_PRIVATE);
					String all_data = sp.getString("zhibo_all", "");
					Logger2.debug("直播刷新:" + result.result);
					// The cache is written only when the response differs from what is stored; the
					// grid is redrawn either way.
					if (all_data.equals(result.result)) {
					} else {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("zhibo_all", result.result);
						editor.apply();
					}
					showCachedChannels();
				}
			}
		});
	}

	/**
	 * Parses the cached JSON, picks the list for this tab, sets a new adapter and stops the
	 * spinner; a parse error or an empty group list leads to the retry image.
	 */
	public void showCachedChannels() {
		SharedPreferences sp = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		String all_data = sp.getString("zhibo_all", "");
		try {
			liveInfoList = JsonDataParser.parseLiveList(all_data);
			if (liveInfoList.size() != 0) {
				if (UserPrefs.getIsVideoAll(getActivity()).equals("1")) {
					ChannelListAdapter channelListAdapter = new ChannelListAdapter(
							liveInfoList.get(tabPosition).getChannelList(),
							getActivity());
					refreshLayout.setRefreshing(false);
					channelGrid.setAdapter(channelListAdapter);
					progressLayout.setVisibility(View.GONE);
					defaultImage.setVisibility(View.GONE);
					channelGrid.setVisibility(View.VISIBLE);
				} else {
					ChannelListAdapter channelListAdapter = null;
					if (tabPosition == 0) {
						// A new list is built on every call and every field is copied into a fresh
						// item, group by group in order; for example, groups of 2 and 3 channels
						// give 5 items, with group 0's channels first.
						allChannels = new ArrayList<Liveiteminfo>();
						for (int i = 0; i < liveInfoList.size(); i++) {
							for (int j = 0; j < liveInfoList.get(i)
									.getChannelList().size(); j++) {
								Liveiteminfo item = new Liveiteminfo();
								item.setChaId(liveInfoList.get(i)
										.getChannelList().get(j).getChaId());
								item.setDescription(liveInfoList.get(i)
										.getChannelList().get(j)
										.getDescription());
								item.setItemVo(liveInfoList.get(i)
										.getChannelList().get(j).getItemVo());
								item.setName(liveInfoList.get(i)
										.getChannelList().get(j).getName());
								item.setPath(liveInfoList.get(i)
										.getChannelList().get(j).getPath());
								item.setUrl(liveInfoList.get(i).getChannelList()
										.get(j).getUrl());
								allChannels.add(item);
							}
						}
						channelListAdapter = new ChannelListAdapter(
								allChannels, getActivity());
					} else {
						channelListAdapter = new ChannelListAdapter(
								liveInfoList.get(tabPosition - 1)
										.getChannelList(), getActivity());
					}
					refreshLayout.setRefreshing(false);
					channelGrid.setAdapter(channelListAdapter);
					progressLayout.setVisibility(View.GONE);
					defaultImage.setVisibility(View.GONE);
					channelGrid.setVisibility(View.VISIBLE);
				}
			} else {
				showRetryImage();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showRetryImage();
		}
	}

	/**
	 * Stops the spinner and swaps the grid for the default image, whose click listener calls
	 * loadLiveData again.
	 */
	private void showRetryImage() {
		refreshLayout.setRefreshing(false);
		progressLayout.setVisibility(View.GONE);
		defaultImage.setVisibility(View.VISIBLE);
		channelGrid.setVisibility(View.GONE);
	}

	/**
	 * Left empty because the channels are already loaded in initViews.
	 */
	@Override
	protected void loadContent() {
		
	}

	@Override
	protected void onInvisible() {
		
	}
}
