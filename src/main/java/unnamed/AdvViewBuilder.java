/*
 * Builds ad rows from entry i of a BaseUiInfo list. Each method adds exactly one child view to the
 * caller's LinearLayout, either an inflated slot layout or a GifImageView. It then fills the image
 * slots from that entry's category-info thumbs in index order and makes each slot open its item's
 * URL through PlayerLauncher.openUrl. The click listeners keep the list and index and look up
 * entry i again when tapped, so entry i must stay valid for as long as the views live. Static
 * thumbs load asynchronously through the caller's BitmapUtils, while the single-image builder
 * downloads GIF thumbs whole with AsyncHttpClient and decodes them into a GifDrawable.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valmelia.bean.BaseUiInfo;
import com.valmelia.view.MinRoundImageView;
import com.valmelia.xiushui.R;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Holds no fields, so its builders share no state beyond their arguments. All builders take the
 * same parameter list, which lets a caller switch between them by slot count without changing the
 * call.
 */
public class AdvViewBuilder {
	/**
	 * Adds one full-width row for entry i. If the first thumb ends in one of three spellings of
	 * "gif", it uses a code-built GifImageView. Otherwise, including when the category list is
	 * empty, it uses the advstyle_1 layout.
	 */
	public static void addSingleImageAdv(final LinearLayout group, final int i,
			final Context context, final ArrayList<BaseUiInfo> dirInfo,
			int listsize, int padding, int paddingheight,
			int imageH, final BitmapUtils bitmap) {

		// Unlike the other builders, this one uses WRAP_CONTENT height instead of imageH. With
		// setAdjustViewBounds(true) on the image view, the row's height follows the loaded image's
		// aspect ratio.
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are left, top, right, bottom, and the bottom is always zero. For example,
		// padding 12 and paddingheight 8 give margins (12, 8, 12, 0), so the gap between stacked
		// rows comes only from each row's top margin.
		layoutParams.setMargins(padding, paddingheight, padding, 0);

		// The size check runs first, so get(0) is never reached on an empty list. An empty list
		// falls into this static branch. Only the exact suffixes "gif", "GIF" and "Gif" count as
		// GIF here: "a.gif" goes to the GIF branch, while "a.gIF" and "a.png" stay in this branch.
		if (dirInfo.get(i).getCategoryInfo().size() < 1

				|| (!dirInfo.get(i).getCategoryInfo().get(0).getThumb()
						.endsWith("gif")

						&& !dirInfo.get(i).getCategoryInfo().get(0).getThumb()
								.endsWith("GIF")

						&& !dirInfo.get(i).getCategoryInfo().get(0).getThumb()
								.endsWith("Gif"))) {



			View v = LayoutInflater.from(context).inflate(R.layout.advstyle_1,
					null);
			LinearLayout tempgroup = (LinearLayout) v
					.findViewById(R.id.layout_1);
			final MinRoundImageView imageView = (MinRoundImageView) v
					.findViewById(R.id.adv_imageview_1);

			imageView.setAdjustViewBounds(true);
			tempgroup.setLayoutParams(layoutParams);

			// The row is attached before its image arrives, and BitmapUtils fills it in later.
			// With an empty list, the row stays in the group with no image.
			group.addView(tempgroup);

			// This guard is needed because the branch condition also admits an empty category
			// list.
			if (dirInfo.get(i).getCategoryInfo().size() >= 1) {
				bitmap.display(imageView, dirInfo.get(i).getCategoryInfo()
						.get(0).getThumb());
			}

			// The listener reads dirInfo when tapped, not when the row is built. Items added to or
			// removed from entry i's category list later change what a tap does.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With an empty category list the tap does nothing. Otherwise it passes item
					// 0's URL and two null arguments to PlayerLauncher.openUrl.
					if (dirInfo.get(i).getCategoryInfo().size() >= 1) {
						PlayerLauncher.openUrl(
								context,
								dirInfo.get(i).getCategoryInfo().get(0).getUrl(),
								null, null);
					}

				}

			});
		} else {
			// 创建gif类型图片广告控件
			final GifImageView gifImageView = new GifImageView(context);
			// This view is created in code, not inflated, so the shared params go straight onto
			// it. adjustViewBounds lets its height follow the GIF's proportions under
			// WRAP_CONTENT.
			gifImageView.setAdjustViewBounds(true);
			gifImageView.setLayoutParams(layoutParams);
			// The view is added empty, and its drawable is set only when the download finishes.
			group.addView(gifImageView);
			if (dirInfo.get(i).getCategoryInfo().size() >= 1) {
				// This branch only runs when the list has at least one item, so get(0) is
				// reachable here.
				String url = dirInfo.get(i).getCategoryInfo().get(0).getThumb();
				if (url.endsWith(".gif") || url.endsWith(".GIF")
						|| url.endsWith(".Gif") || url.endsWith(".GIf")
						|| url.endsWith(".gIF") || url.endsWith(".GiF")
						|| url.endsWith(".giF") || url.endsWith(".gIf")) {
					// Each call creates its own client. The handler receives the whole response
					// body as one byte array, so the full GIF is held in memory before decoding.
					AsyncHttpClient client1 = new AsyncHttpClient();
					client1.get(url, new AsyncHttpResponseHandler() {

						// loopj delivers callbacks on the looper of the thread that created the
						// handler. Calling the builder from the UI thread therefore lets this
						// method set the view directly.
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] gifData) {

							// The drawable starts as null so that it is still defined when
							// decoding throws.
							GifDrawable gifDrawable = null;
							try {
								// GifDrawable(byte[]) parses the bytes at once and throws
								// IOException when they are not a decodable GIF.
								gifDrawable = new GifDrawable(gifData);

							} catch (IOException e) {
								Logger2.error("加载图失败");

							}
							// After a failed decode this sets a null drawable and the view shows
							// nothing. After a successful decode the GIF animates in place.
							gifImageView.setImageDrawable(gifDrawable);

						}

						// A failed request is ignored, so the GifImageView stays blank and nothing
						// retries the download.
						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
						}

					});
					
				 } else {
					 // This handles thumbs that ended in "gif" without a dot. They load as
					 // ordinary images through BitmapUtils into the GifImageView.
					 bitmap.display(gifImageView, dirInfo.get(i)
								.getCategoryInfo().get(0).getThumb());
				 }
					
			}

			// A tap reads item 0 of entry i at tap time and passes its URL to
			// PlayerLauncher.openUrl with two null arguments.
			gifImageView.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					PlayerLauncher.openUrl(context, dirInfo.get(i)
							.getCategoryInfo().get(0).getUrl(), null, null);
				}
			});
		}

	}

	/**
	 * Adds one row from advstyle_11 with two image slots that map to items 0 and 1 of entry i. The
	 * row has a fixed height of imageH rather than wrapping its content.
	 */
	public static void addTwoImageAdvLayout11(final LinearLayout group,
			final int i, final Context context,
			final ArrayList<BaseUiInfo> dirInfo, int listsize, int padding,
			int paddingheight, int imageH, final BitmapUtils bitmap) {

		// The height is fixed at imageH. For example, imageH 300 with padding 10 and paddingheight
		// 6 gives a 300-pixel row with margins (10, 6, 10, 0).
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, imageH);
		layoutParams.setMargins(padding, paddingheight, padding, 0);

		View v = LayoutInflater.from(context).inflate(R.layout.advstyle_11,
				null);
		// The row container comes from the layout_11 id in the inflated view, and that container
		// is what gets the params and is added to the group.
		LinearLayout tempgroup = (LinearLayout) v.findViewById(R.id.layout_11);
		final MinRoundImageView imageView = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_1);
		final MinRoundImageView imageView2 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_2);

		tempgroup.setLayoutParams(layoutParams);

		// The row is attached before any image loads, and each BitmapUtils call fills its slot
		// asynchronously.
		group.addView(tempgroup);
		// Because the checks are nested, slot k is filled only when the list has at least k items.
		// A one-item list fills slot 1, and slot 2 keeps whatever the layout shows by default.
		if (dirInfo.get(i).getCategoryInfo().size() >= 1) {
			bitmap.display(imageView, dirInfo.get(i).getCategoryInfo().get(0)
					.getThumb());
			if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
				bitmap.display(imageView2, dirInfo.get(i).getCategoryInfo()
						.get(1).getThumb());
			}
		}

		// Item 0 is read at tap time and its URL is passed to PlayerLauncher.openUrl.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
						.get(0).getUrl(), null, null);

			}

		});

		// Like slot one, this listener reads the list when tapped, so a slot left empty at build
		// time can still open a URL if an item is added to the list later.
		imageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The second slot opens index 1 when the list holds it.
				if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(1).getUrl(), null, null);
				}

			}

		});

	}


	/**
	 * Adds an advstyle_12 row with three slots bound to items 0 to 2 of entry i. It follows the
	 * same order as the two-slot builder: params, attach, nested thumb loading, then one listener
	 * per slot.
	 */
	public static void addThreeImageAdvLayout12(final LinearLayout group,
			final int i, final Context context,
			final ArrayList<BaseUiInfo> dirInfo, int listsize, int padding,
			int paddingheight, int imageH, final BitmapUtils bitmap) {

		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, imageH);
		layoutParams.setMargins(padding, paddingheight, padding, 0);

		View v = LayoutInflater.from(context).inflate(R.layout.advstyle_12,
				null);
		LinearLayout tempgroup = (LinearLayout) v.findViewById(R.id.layout_12);
		final MinRoundImageView imageView = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_1);
		final MinRoundImageView imageView2 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_2);
		// Slot three, like the others, is looked up by a fixed id. Every builder reuses
		// adv_imageview_N ids, and each id is resolved inside that builder's own layout.
		final MinRoundImageView imageView3 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_3);

		tempgroup.setLayoutParams(layoutParams);

		group.addView(tempgroup);
		if (dirInfo.get(i).getCategoryInfo().size() >= 1) {
			bitmap.display(imageView, dirInfo.get(i).getCategoryInfo().get(0)
					.getThumb());
			if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
				bitmap.display(imageView2, dirInfo.get(i).getCategoryInfo()
						.get(1).getThumb());
				if (dirInfo.get(i).getCategoryInfo().size() >= 3) {
					bitmap.display(imageView3, dirInfo.get(i).getCategoryInfo()
							.get(2).getThumb());
				}
			}
		}

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
						.get(0).getUrl(), null, null);

			}

		});

		imageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The size is checked again at tap time, so this works independently of how many
				// thumbs were loaded when the row was built.
				if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(1).getUrl(), null, null);
				}

			}

		});

		imageView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 3) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(2).getUrl(), null, null);
				}

			}

		});

	}

	/**
	 * Builds the advstyle_21 variant. Apart from the layout and container id (layout_21), the slot
	 * count, thumb order and tap mapping match the three-slot advstyle_12 builder.
	 */
	public static void addThreeImageAdvLayout21(final LinearLayout group,
			final int i, final Context context,
			final ArrayList<BaseUiInfo> dirInfo, int listsize, int padding,
			int paddingheight, int imageH, final BitmapUtils bitmap) {

		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, imageH);
		layoutParams.setMargins(padding, paddingheight, padding, 0);

		View v = LayoutInflater.from(context).inflate(R.layout.advstyle_21,
				null);
		LinearLayout tempgroup = (LinearLayout) v.findViewById(R.id.layout_21);
		final MinRoundImageView imageView = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_1);
		final MinRoundImageView imageView2 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_2);
		final MinRoundImageView imageView3 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_3);

		tempgroup.setLayoutParams(layoutParams);

		group.addView(tempgroup);
		// Thumbs fill slots in list order. Item 0 goes to adv_imageview_1, item 1 to
		// adv_imageview_2 and item 2 to adv_imageview_3, and any items beyond 2 are not shown.
		if (dirInfo.get(i).getCategoryInfo().size() >= 1) {
			bitmap.display(imageView, dirInfo.get(i).getCategoryInfo().get(0)
					.getThumb());
			if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
				bitmap.display(imageView2, dirInfo.get(i).getCategoryInfo()
						.get(1).getThumb());
				if (dirInfo.get(i).getCategoryInfo().size() >= 3) {
					bitmap.display(imageView3, dirInfo.get(i).getCategoryInfo()
							.get(2).getThumb());
				}
			}
		}

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
						.get(0).getUrl(), null, null);

			}

		});

		imageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(1).getUrl(), null, null);
				}

			}

		});

		imageView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Slot three opens item 2 only when the list holds at least three items at tap
				// time.
				if (dirInfo.get(i).getCategoryInfo().size() >= 3) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(2).getUrl(), null, null);
				}

			}

		});

	}


	/**
	 * Adds an advstyle_13 row with four slots mapped to items 0 to 3 of entry i. The row uses the
	 * fixed imageH height and the shared margin scheme.
	 */
	public static void addFourImageAdvLayout13(final LinearLayout group,
			final int i, final Context context,
			final ArrayList<BaseUiInfo> dirInfo, int listsize, int padding,
			int paddingheight, int imageH, final BitmapUtils bitmap) {

		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, imageH);
		layoutParams.setMargins(padding, paddingheight, padding, 0);

		View v = LayoutInflater.from(context).inflate(R.layout.advstyle_13,
				null);
		LinearLayout tempgroup = (LinearLayout) v.findViewById(R.id.layout_13);
		final MinRoundImageView imageView = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_1);
		final MinRoundImageView imageView2 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_2);
		final MinRoundImageView imageView3 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_3);
		final MinRoundImageView imageView4 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_4);

		tempgroup.setLayoutParams(layoutParams);

		group.addView(tempgroup);
		// The nesting is four deep here. For example, three items fill slots 1 to 3, the size-4
		// check fails, and slot 4 is left unfilled.
		if (dirInfo.get(i).getCategoryInfo().size() >= 1) {
			bitmap.display(imageView, dirInfo.get(i).getCategoryInfo().get(0)
					.getThumb());
			if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
				bitmap.display(imageView2, dirInfo.get(i).getCategoryInfo()
						.get(1).getThumb());
				if (dirInfo.get(i).getCategoryInfo().size() >= 3) {
					bitmap.display(imageView3, dirInfo.get(i).getCategoryInfo()
							.get(2).getThumb());
					if (dirInfo.get(i).getCategoryInfo().size() >= 4) {
						bitmap.display(imageView4, dirInfo.get(i)
								.getCategoryInfo().get(3).getThumb());
					}
				}
			}
		}

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
						.get(0).getUrl(), null, null);

			}

		});

		imageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(1).getUrl(), null, null);
				}

			}

		});

		imageView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 3) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(2).getUrl(), null, null);
				}

			}

		});

		// The fourth slot targets index 3 when the list holds it.
		imageView4.setOnClickListener(new View.OnClickListener() {

			// This handler runs on each tap and checks that the list still holds four items before
			// reading index 3.
			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 4) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(3).getUrl(), null, null);
				}

			}

		});

	}

	/**
	 * Builds the advstyle_31 variant of the four-slot row. The container id is layout_31, and the
	 * fill and tap rules match the advstyle_13 builder.
	 */
	public static void addFourImageAdvLayout31(final LinearLayout group,
			final int i, final Context context,
			final ArrayList<BaseUiInfo> dirInfo, int listsize, int padding,
			int paddingheight, int imageH, final BitmapUtils bitmap) {

		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, imageH);
		layoutParams.setMargins(padding, paddingheight, padding, 0);

		View v = LayoutInflater.from(context).inflate(R.layout.advstyle_31,
				null);
		LinearLayout tempgroup = (LinearLayout) v.findViewById(R.id.layout_31);
		final MinRoundImageView imageView = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_1);
		final MinRoundImageView imageView2 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_2);
		final MinRoundImageView imageView3 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_3);
		final MinRoundImageView imageView4 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_4);

		tempgroup.setLayoutParams(layoutParams);

		group.addView(tempgroup);
		// This uses the same nested fill as the other four-slot builder, so a missing item stops
		// loading for its slot and for every later slot.
		if (dirInfo.get(i).getCategoryInfo().size() >= 1) {
			bitmap.display(imageView, dirInfo.get(i).getCategoryInfo().get(0)
					.getThumb());
			if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
				bitmap.display(imageView2, dirInfo.get(i).getCategoryInfo()
						.get(1).getThumb());
				if (dirInfo.get(i).getCategoryInfo().size() >= 3) {
					bitmap.display(imageView3, dirInfo.get(i).getCategoryInfo()
							.get(2).getThumb());
					if (dirInfo.get(i).getCategoryInfo().size() >= 4) {
						bitmap.display(imageView4, dirInfo.get(i)
								.getCategoryInfo().get(3).getThumb());
					}
				}
			}
		}

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
						.get(0).getUrl(), null, null);

			}

		});

		imageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(1).getUrl(), null, null);
				}

			}

		});

		imageView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 3) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(2).getUrl(), null, null);
				}

			}

		});

		imageView4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on slot four does nothing unless the list has at least four items when
				// tapped.
				if (dirInfo.get(i).getCategoryInfo().size() >= 4) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(3).getUrl(), null, null);
				}

			}

		});

	}

	/**
	 * Adds an advstyle_111 row with three slots mapped to items 0 to 2. It follows the same
	 * sequence as the other three-slot builders.
	 */
	public static void addThreeImageAdvLayout111(final LinearLayout group,
			final int i, final Context context,
			final ArrayList<BaseUiInfo> dirInfo, int listsize, int padding,
			int paddingheight, int imageH, final BitmapUtils bitmap) {

		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, imageH);
		layoutParams.setMargins(padding, paddingheight, padding, 0);

		View v = LayoutInflater.from(context).inflate(R.layout.advstyle_111,
				null);
		// The container is looked up by layout_111 inside the inflated view. It is this container,
		// not the inflated root, that receives the params and joins the group.
		LinearLayout tempgroup = (LinearLayout) v
				.findViewById(R.id.layout_111);
		final MinRoundImageView imageView = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_1);
		final MinRoundImageView imageView2 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_2);
		final MinRoundImageView imageView3 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_3);

		tempgroup.setLayoutParams(layoutParams);

		group.addView(tempgroup);
		// With zero items no thumb loads, but all three listeners are still attached.
		if (dirInfo.get(i).getCategoryInfo().size() >= 1) {
			bitmap.display(imageView, dirInfo.get(i).getCategoryInfo().get(0)
					.getThumb());
			if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
				bitmap.display(imageView2, dirInfo.get(i).getCategoryInfo()
						.get(1).getThumb());
				if (dirInfo.get(i).getCategoryInfo().size() >= 3) {
					bitmap.display(imageView3, dirInfo.get(i).getCategoryInfo()
							.get(2).getThumb());
				}
			}
		}

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
						.get(0).getUrl(), null, null);

			}

		});

		imageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(1).getUrl(), null, null);
				}

			}

		});

		imageView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 3) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(2).getUrl(), null, null);
				}

			}

		});

	}
	
	/**
	 * Adds an advstyle_212 row with five slots mapped to items 0 to 4 of entry i, with the fixed
	 * imageH height.
	 */
	public static void addFiveImageAdvLayout212(final LinearLayout group,
			final int i, final Context context,
			final ArrayList<BaseUiInfo> dirInfo, int listsize, int padding,
			int paddingheight, int imageH, final BitmapUtils bitmap) {

		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, imageH);
		layoutParams.setMargins(padding, paddingheight, padding, 0);

		View v = LayoutInflater.from(context).inflate(R.layout.advstyle_212,
				null);
		LinearLayout tempgroup = (LinearLayout) v
				.findViewById(R.id.layout_212);
		final MinRoundImageView imageView = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_1);
		final MinRoundImageView imageView2 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_2);
		final MinRoundImageView imageView3 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_3);
		final MinRoundImageView imageView4 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_4);
		final MinRoundImageView imageView5 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_5);

		tempgroup.setLayoutParams(layoutParams);

		group.addView(tempgroup);
		// The five-deep nesting stops at the first missing index. A four-item list fills slots 1
		// to 4, and a five-item list fills all five.
		if (dirInfo.get(i).getCategoryInfo().size() >= 1) {
			bitmap.display(imageView, dirInfo.get(i).getCategoryInfo().get(0)
					.getThumb());
			if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
				bitmap.display(imageView2, dirInfo.get(i).getCategoryInfo()
						.get(1).getThumb());
				if (dirInfo.get(i).getCategoryInfo().size() >= 3) {
					bitmap.display(imageView3, dirInfo.get(i).getCategoryInfo()
							.get(2).getThumb());
					if (dirInfo.get(i).getCategoryInfo().size() >= 4) {
						bitmap.display(imageView4, dirInfo.get(i)
								.getCategoryInfo().get(3).getThumb());
						if (dirInfo.get(i).getCategoryInfo().size() >= 5) {
							bitmap.display(imageView5, dirInfo.get(i)
									.getCategoryInfo().get(4).getThumb());
						}
					}
				}
			}
		}

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
						.get(0).getUrl(), null, null);

			}

		});

		imageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(1).getUrl(), null, null);
				}

			}

		});

		imageView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 3) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(2).getUrl(), null, null);
				}

			}

		});
		imageView4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 4) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(3).getUrl(), null, null);
				}

			}

		});
		// The fifth slot targets index 4 when the list holds it.
		imageView5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Slot five opens item 4 only when the list holds five or more items at tap time.
				if (dirInfo.get(i).getCategoryInfo().size() >= 5) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(4).getUrl(), null, null);
				}

			}

		});
		
	}
	
	/**
	 * Builds the advstyle_122 variant of the five-slot row. The container id is layout_122, and
	 * the thumb order and tap mapping match the advstyle_212 builder.
	 */
	public static void addFiveImageAdvLayout122(final LinearLayout group,
			final int i, final Context context,
			final ArrayList<BaseUiInfo> dirInfo, int listsize, int padding,
			int paddingheight, int imageH, final BitmapUtils bitmap) {

		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, imageH);
		layoutParams.setMargins(padding, paddingheight, padding, 0);

		View v = LayoutInflater.from(context).inflate(R.layout.advstyle_122,
				null);
		LinearLayout tempgroup = (LinearLayout) v
				.findViewById(R.id.layout_122);
		final MinRoundImageView imageView = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_1);
		final MinRoundImageView imageView2 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_2);
		final MinRoundImageView imageView3 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_3);
		final MinRoundImageView imageView4 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_4);
		final MinRoundImageView imageView5 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_5);

		tempgroup.setLayoutParams(layoutParams);

		group.addView(tempgroup);
		// Items fill slots in order, item k going to adv_imageview_(k+1), and stop at the list
		// size or at five items, whichever comes first.
		if (dirInfo.get(i).getCategoryInfo().size() >= 1) {
			bitmap.display(imageView, dirInfo.get(i).getCategoryInfo().get(0)
					.getThumb());
			if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
				bitmap.display(imageView2, dirInfo.get(i).getCategoryInfo()
						.get(1).getThumb());
				if (dirInfo.get(i).getCategoryInfo().size() >= 3) {
					bitmap.display(imageView3, dirInfo.get(i).getCategoryInfo()
							.get(2).getThumb());
					if (dirInfo.get(i).getCategoryInfo().size() >= 4) {
						bitmap.display(imageView4, dirInfo.get(i)
								.getCategoryInfo().get(3).getThumb());
						if (dirInfo.get(i).getCategoryInfo().size() >= 5) {
							bitmap.display(imageView5, dirInfo.get(i)
									.getCategoryInfo().get(4).getThumb());
						}
					}
				}
			}
		}

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
						.get(0).getUrl(), null, null);

			}

		});

		imageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(1).getUrl(), null, null);
				}

			}

		});

		imageView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 3) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(2).getUrl(), null, null);
				}

			}

		});

		imageView4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 4) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(3).getUrl(), null, null);
				}

			}

		});

		imageView5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fifth slot checks for at least five items when tapped before reading index
				// 4.
				if (dirInfo.get(i).getCategoryInfo().size() >= 5) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(4).getUrl(), null, null);
				}

			}

		});
	}
	
	/**
	 * Builds the advstyle_221 variant of the five-slot row. The container id is layout_221, and
	 * the loading and tap rules are the same as the other five-slot builders.
	 */
	public static void addFiveImageAdvLayout221(final LinearLayout group,
			final int i, final Context context,
			final ArrayList<BaseUiInfo> dirInfo, int listsize, int padding,
			int paddingheight, int imageH, final BitmapUtils bitmap) {

		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, imageH);
		layoutParams.setMargins(padding, paddingheight, padding, 0);

		View v = LayoutInflater.from(context).inflate(R.layout.advstyle_221,
				null);
		LinearLayout tempgroup = (LinearLayout) v
				.findViewById(R.id.layout_221);
		final MinRoundImageView imageView = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_1);
		final MinRoundImageView imageView2 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_2);
		final MinRoundImageView imageView3 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_3);
		final MinRoundImageView imageView4 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_4);
		final MinRoundImageView imageView5 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_5);

		tempgroup.setLayoutParams(layoutParams);

		group.addView(tempgroup);
		// For example, a two-item list loads slots 1 and 2. Taps on slots 3 to 5 then do nothing
		// unless the list grows to the needed size before they are tapped.
		if (dirInfo.get(i).getCategoryInfo().size() >= 1) {
			bitmap.display(imageView, dirInfo.get(i).getCategoryInfo().get(0)
					.getThumb());
			if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
				bitmap.display(imageView2, dirInfo.get(i).getCategoryInfo()
						.get(1).getThumb());
				if (dirInfo.get(i).getCategoryInfo().size() >= 3) {
					bitmap.display(imageView3, dirInfo.get(i).getCategoryInfo()
							.get(2).getThumb());
					if (dirInfo.get(i).getCategoryInfo().size() >= 4) {
						bitmap.display(imageView4, dirInfo.get(i)
								.getCategoryInfo().get(3).getThumb());
						if (dirInfo.get(i).getCategoryInfo().size() >= 5) {
							bitmap.display(imageView5, dirInfo.get(i)
									.getCategoryInfo().get(4).getThumb());
						}
					}
				}
			}
		}

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
						.get(0).getUrl(), null, null);

			}

		});

		imageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(1).getUrl(), null, null);
				}

			}

		});

		imageView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 3) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(2).getUrl(), null, null);
				}

			}

		});

		imageView4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 4) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(3).getUrl(), null, null);
				}

			}

		});

		imageView5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 5) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(4).getUrl(), null, null);
				}

			}

		});

	}


	/**
	 * Adds an advstyle_1111 row with four slots mapped to items 0 to 3 of entry i. It is built the
	 * same way as the other four-slot rows.
	 */
	public static void addFourImageAdvLayout1111(final LinearLayout group,
			final int i, final Context context,
			final ArrayList<BaseUiInfo> dirInfo, int listsize, int padding,
			int paddingheight, int imageH, final BitmapUtils bitmap) {

		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, imageH);
		layoutParams.setMargins(padding, paddingheight, padding, 0);

		View v = LayoutInflater.from(context).inflate(R.layout.advstyle_1111,
				null);
		LinearLayout tempgroup = (LinearLayout) v
				.findViewById(R.id.layout_1111);
		final MinRoundImageView imageView = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_1);
		final MinRoundImageView imageView2 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_2);
		final MinRoundImageView imageView3 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_3);
		final MinRoundImageView imageView4 = (MinRoundImageView) v
				.findViewById(R.id.adv_imageview_4);

		tempgroup.setLayoutParams(layoutParams);

		group.addView(tempgroup);
		// Slots load only up to the list size. Entries beyond index 3 are never displayed by this
		// row.
		if (dirInfo.get(i).getCategoryInfo().size() >= 1) {
			bitmap.display(imageView, dirInfo.get(i).getCategoryInfo()
					.get(0).getThumb());
			if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
				bitmap.display(imageView2, dirInfo.get(i).getCategoryInfo()
						.get(1).getThumb());
				if (dirInfo.get(i).getCategoryInfo().size() >= 3) {
					bitmap.display(imageView3, dirInfo.get(i).getCategoryInfo()
							.get(2).getThumb());
					if (dirInfo.get(i).getCategoryInfo().size() >= 4) {
						bitmap.display(imageView4, dirInfo.get(i)
								.getCategoryInfo().get(3).getThumb());
					}
				}
			}
		}

		imageView.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
						.get(0).getUrl(), null, null);
	
			}
	
		});
	
		imageView2.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 2) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(1).getUrl(), null, null);
				}
	
			}
	
		});
	
		imageView3.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				if (dirInfo.get(i).getCategoryInfo().size() >= 3) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(2).getUrl(), null, null);
				}
	
			}
	
		});
		
		imageView4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Like every slot after the first, slot four checks the list size at tap time
				// before calling PlayerLauncher.openUrl with item 3's URL.
				if (dirInfo.get(i).getCategoryInfo().size() >= 4) {
					PlayerLauncher.openUrl(context, dirInfo.get(i).getCategoryInfo()
							.get(3).getUrl(), null, null);
				}
	
			}
	
		});

	}

}
