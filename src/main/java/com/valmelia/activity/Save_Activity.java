/*
 * Shows the saved favourites from a PersonDao in a list whose rows carry a delete button, with the
 * backgrounds tinted in the user's main colour. loadCollects reads every stored FavoriteItem into
 * the collects field and hands that same list to a CollectAdapter, so the activity and the adapter
 * share one list and its positions. Tapping a row opens WebActivity with the item's url plus its
 * myid and logs a count event. Pressing a row's delete button removes the record from the store
 * and then from the shared list. onResume and onPause bracket the visible period with start and
 * end page events.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.BitmapUtils;
import com.valmelia.util.QQListView;
import com.valmelia.xiushui.R;

import java.util.List;

import unnamed.AnalyticsEvents;
import unnamed.ColorUtils;
import unnamed.FavoriteItem;
import unnamed.PageRoute;
import unnamed.PersonDao;
import unnamed.StatEvent;
import unnamed.StringUtils2;
import unnamed.UserPrefs;

public class Save_Activity extends BaseActivity {
	private QQListView listView;
	private PersonDao collectStore;
	private TextView titleView;
	private ImageView backView;
	CollectAdapter adapter;
	/**
	 * Same list instance the adapter holds as items, so removing through the adapter also shifts
	 * positions here; both listeners index into it by row position.
	 */
	List<FavoriteItem> collects;
	/**
	 * Captured at construction so the anonymous listeners below can pass the activity as a Context
	 * without qualifying this.
	 */
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save);
		View layout_main_bg = findViewById(R.id.layout_main_bg);
		View layout_maintitle_bg = findViewById(R.id.layout_maintitle_bg);
		String mainColor1 = UserPrefs.getMainColor(this);
		int parseColor1 = ColorUtils.parseColorWithFallback(mainColor1);
		layout_main_bg.setBackgroundColor(parseColor1);
		layout_maintitle_bg.setBackgroundColor(parseColor1);
		listView = (QQListView) findViewById(R.id.list);
		collectStore = new PersonDao(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("我的收藏");
		backView = (ImageView) findViewById(R.id.back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Assigns collects and adapter, which both listeners registered below read by position.
		loadCollects();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				intent = new Intent(context, WebActivity.class);
				// The item's myid is appended as a uniqueID parameter; for example, url
				// "page?id=5" and myid "7" give "page?id=5&uniqueID=7".
				intent.putExtra("url", collects.get(position).url + "&uniqueID=" + collects.get(position).myid);
				startActivity(intent);

				// The title, passed to truncateText with a limit of 30, names both count events;
				// the COLLECTLIST code becomes a String by appending an empty string.
				CountEvent createCountEvent = AnalyticsEvents
						.createCountEvent(StringUtils2.truncateText(collects.get(position).title, 30), null, null, null);
				CountEvent createCountEventWithInfo = AnalyticsEvents.createCountEventWithInfo(
						StringUtils2.truncateText(collects.get(position).title, 30), null, null, null, null, null);
				AnalyticsEvents.trackCountEvent(Save_Activity.this, StatEvent.COLLECTLIST.getCode() + "",
						createCountEvent, createCountEventWithInfo);

			}

		});
		// 删除收藏列表里的记录
		listView.setDelButtonClickListener(new QQListView.DelButtonClickListener() {
			// 点击删除的条目位置
			@Override
			public void onDelButtonClick(int id) {
				// id is the row position reported by the list view, so it indexes collects
				// directly, while the database row is matched by that item's myid.
				boolean deleted = collectStore.deleteByMyid(collects.get(id).myid);
				if (deleted) {
					// getItem returns the very object held in the shared list, so removeItem drops
					// it from both collects and items and redraws; when the store reports failure
					// the list stays as it was.
					adapter.removeItem(adapter.getItem(id));
				} else {
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * Replaces both collects and adapter with new objects, so a later call swaps in a fresh
	 * adapter instead of updating the old one.
	 */
	public void loadCollects() {
		collects = collectStore.getAll();
		adapter = new CollectAdapter(collects, context);
		listView.setAdapter(adapter);
	}

	/**
	 * Binds each FavoriteItem to a save_item row with title, content and image, reusing recycled
	 * rows through a ViewHolder kept in the row's tag.
	 */
	public class CollectAdapter extends BaseAdapter {

		private List<FavoriteItem> items;

		class ViewHolder {
			ImageView imageView;
			TextView titleView;
			TextView contentView;
		}

		private LayoutInflater inflater;
		BitmapUtils imageLoader;

		public CollectAdapter(List<FavoriteItem> items, Context context) {
			this.items = items;
			inflater = LayoutInflater.from(context);
			imageLoader =new BitmapUtils(context);
		}

		@Override
		public int getCount() {
			// A null list is shown as an empty list instead of failing.
			return items != null ? items.size() : 0;
		}

		/**
		 * List.remove(Object) drops the first element equal to the argument; notifyDataSetChanged
		 * then redraws so row positions match the shorter list.
		 */
		public void removeItem(Object object) {
			items.remove(object);
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids shift after a deletion.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only new rows are inflated and have their child views looked up; recycled rows fetch
			// the holder stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.save_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.img);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.contentView = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleView.setText(items.get(position).title);
			holder.contentView.setText(items.get(position).content);
			// An empty image string falls back to the bundled mylogo drawable; any other value is
			// handed to BitmapUtils to load into the view.
			if (items.get(position).img.equals("") || items.get(position).img.length() == 0)
				holder.imageView.setImageResource(R.drawable.mylogo);
			else
				imageLoader.display(holder.imageView, items.get(position).img);
			return convertView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the COLLECT page-view window; onPause sends the matching end event under the same
		// key.
		PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.COLLECT.getTitle(), null, null, null);
		PageEvent pageEvent2 = AnalyticsEvents.createPageEventWithInfo(PageRoute.COLLECT.getTitle(), null, null, null,
				null, null);
		AnalyticsEvents.trackPageEvent(this, "start", PageRoute.COLLECT.getKey(), pageEvent, pageEvent2);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.COLLECT.getTitle(), null, null, null);
		PageEvent pageEvent2 = AnalyticsEvents.createPageEventWithInfo(PageRoute.COLLECT.getTitle(), null, null, null,
				null, null);
		AnalyticsEvents.trackPageEvent(this, "end", PageRoute.COLLECT.getKey(), pageEvent, pageEvent2);
	}
}
