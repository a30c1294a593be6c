/*
 * Hosts one tab's sub-channels as ViewPager pages under a CategoryTabStrip, each page being a
 * NewDianBoFragment created with the page index, this tab's position and the tab id. Page titles
 * come from Dianbo_Activitys.channels in the adapter's constructor. When getIsVideoAll is not "1"
 * and the tab has more than one channel, a leading "全部" page is added, which matches
 * NewDianBoFragment treating page 0 as the whole category in that mode.
 */
package com.valmelia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmelia.activity.Dianbo_Activitys;
import com.valmelia.xiushui.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.UserPrefs;

/**
 * 点播栏目面板，按频道分页显示
 */
public class NewDianboOnefragment extends BaseFragment {
	View rootView;

	private CategoryTabStrip tabStrip;// 频道标签栏
	private ViewPager viewPager;
	private MyPagerAdapter pagerAdapter;
	private boolean ready;

	// 栏目位置
	private int position = 0;

	public static NewDianboOnefragment newInstance(int position) {
		NewDianboOnefragment onefragment = new NewDianboOnefragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		onefragment.setArguments(args);
		return onefragment;
	}

	@Override
	public View createRootView(LayoutInflater inflater) {

		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.item_lanmu_fragemnt, null);
		}

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the instance to come from newInstance; otherwise getArguments() returns null and
		// this line throws.
		position = getArguments().getInt("position");
	}

	@Override
	protected void findViews(View rootView) {
		// 频道标签栏
		tabStrip = (CategoryTabStrip) rootView.findViewById(R.id.category_strip);
		// 容器
		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
	}

	@Override
	public void initData() {
		// The child fragment manager ties the page fragments to this fragment's lifecycle.
		pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		if (Dianbo_Activitys.channels != null
				&& Dianbo_Activitys.channels.get(position).getChannelList() != null) {
			// Keeps channel count minus one pages alive off screen; for example, 4 channels give a
			// limit of 3.
			viewPager.setOffscreenPageLimit(Dianbo_Activitys.channels.get(position).getChannelList().size() - 1);
		}

		// Called after setAdapter so the strip can read the titles and page count.
		tabStrip.setViewPager(viewPager);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		pageTitles = null;
	}

	@Override
	protected void lazyLoad() {
		if (ready) {

			if (!isVisible) {

			} else {

			}
		}
	}

	@Override
	protected void onInvisible() {

	}

	/**
	 * Replaced by each MyPagerAdapter constructor; getCount and getPageTitle both read it.
	 */
	private List<String> pageTitles = new ArrayList<String>();

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			pageTitles = new ArrayList<String>();
			// 初始化标题
			if (Dianbo_Activitys.channels != null) {
				// Mode "1" gives one page per channel with no combined page.
				if (UserPrefs.getIsVideoAll(getActivity()).equals("1")) {
					for (int i = 0; i < Dianbo_Activitys.channels.get(position).getChannelList().size(); i++) {
						pageTitles.add(Dianbo_Activitys.channels.get(position).getChannelList().get(i).getName());
					}
				} else {
					// 如果频道的个数大于1，则栏目总有一个全部
					if (Dianbo_Activitys.channels.get(position).getChannelList().size() > 1) {
						pageTitles.add("全部");
					}
					for (int i = 0; i < Dianbo_Activitys.channels.get(position).getChannelList().size(); i++) {
						pageTitles.add(Dianbo_Activitys.channels.get(position).getChannelList().get(i).getName());
					}
				}

			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles.get(position);
		}

		@Override
		public int getCount() {
			return pageTitles.size();
		}

		@Override
		public Fragment getItem(int position) {
			// The parameter position is the page index; the tab index comes from the outer field
			// through NewDianboOnefragment.this.
			return (NewDianBoFragment.newInstance(position, NewDianboOnefragment.this.position,
					Dianbo_Activitys.channels.get(NewDianboOnefragment.this.position).getId()));
		}

	}
}
