/*
 * Drives an endlessly looping image banner on a ViewPager, with a row of indicator dots. start
 * builds n + 2 pages, where page 0 repeats the last image and page n + 1 repeats the first. It
 * hands them to the adapter and registers touch, attach and page-change listeners. The page-change
 * callbacks track direction in scrollingForward and lastPosition, and jump without animation from
 * a repeat page to its real twin, so scrolling never reaches an end. A Handler task moves one page
 * every intervalMillis, and the autoScrolling flag keeps start and stop calls from acting twice.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.adapter.ViewsImageViewPagerAdapter_card;
import com.valmelia.fragment.ShouyeFragment;
import com.valmelia.view.MyImageView;
import com.valmelia.xiushui.R;

public class AdCarousel {

	private Context context;
	private ViewPager viewPager;
	private String[] imageUrls;				// 数据源
	private boolean scrollingForward = true;	// 是否是向前滚动
	/**
	 * Page index seen by the last onPageSelected; it starts at 1, the first real page, and drives
	 * both direction detection and the boundary jumps.
	 */
	private int lastPosition = 1;
	/**
	 * Page the auto-scroll task moves on from; onPageSelected keeps it in step with manual swipes.
	 */
	private int currentPosition = 1;
	/**
	 * Pager position mapped from repeat pages to real ones, in 1..n; the selected dot is
	 * realPosition - 1.
	 */
	private int realPosition = 0;
	private int intervalMillis = 5 * 1000;	// 自动滚动的间隔
	private int realCount = 0;					// 页面总数（含首尾两个边界页）
	/**
	 * Also guards startAutoScroll and stopAutoScroll, so each acts only when the flag is in the
	 * opposite state.
	 */
	private boolean autoScrolling = false;		// 是否正在自动滚动

	// 圆点的大小（直径）
	private int dotSize = 8;
	private int dotMargin = 2;
	// 圆点的容器
	private LinearLayout dotContainer;
	// 圆点的数组
	private ImageView[] dotImages;

	/**
	 * Index i holds the image view inside pageLayouts[i]; both arrays have n + 2 entries.
	 */
	private ImageView[] pageImages;
	private LinearLayout[] pageLayouts;
	// 数据适配器
	private ViewsImageViewPagerAdapter_card adapter;
	// 是否切圆角
	private boolean roundCorners;
	
	// 页面滚动监听器
	private OnAdPageChangeListener pageChangeListener;
	// 页面点击监听器
	private OnAdItemClickListener itemClickListener;
	
	public BitmapUtils bitmapUtils;

	/**
	 * Stores the views and data but builds nothing; pages, dots and the timer appear only when
	 * start runs.
	 */
	public AdCarousel(Context context, ViewPager viewPager,
                      LinearLayout dotContainer, int dotSize, int dotMargin,
                      String[] imageUrls, boolean roundCorners) {
		this.context = context;
		this.viewPager = viewPager;
		this.dotContainer = dotContainer;
		this.dotSize = dotSize;
		// data
		this.imageUrls = imageUrls;
		this.roundCorners = roundCorners;
		
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.logo_bg);
	}

	// 页面滚动监听器
	public interface OnAdPageChangeListener {
		/**
		 * These mirror ViewPager's callbacks and are called after the carousel's own handling;
		 * index is the raw pager position, including repeat pages 0 and n + 1.
		 */
		void onPageSelected2(int index);
		void onPageScrolled2(int index, float arg1, int arg2);
		void onPageScrollStateChanged2(int state);
	}
	// 页面点击监听器
	public interface OnAdItemClickListener {
		/**
		 * position is the zero-based index into imageUrls, not the pager position.
		 */
		void onItemClick(View view, int position);
	}
	// 设置页面滚动监听器
	public void setOnAdPageChangeListener(OnAdPageChangeListener onPageChangeListener) {
		this.pageChangeListener = onPageChangeListener;
	}
	// 设置页面点击监听器
	public void setOnAdItemClickListener(OnAdItemClickListener onItemClickListener) {
		this.itemClickListener = onItemClickListener;
	}

    /**
     * Creates one full-size LinearLayout per page, each holding one MyImageView with rounded or
     * square corners per roundCorners, then fills them; 3 URLs give 5 pages.
     */
    @SuppressLint("NewApi")
	private void initViews(final String[] imageUrls) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		pageImages = new ImageView[imageUrls.length + 2];
		pageLayouts = new LinearLayout[imageUrls.length + 2];
		final int count = pageImages.length;
		for (int i = 0; i < count; i++) {
			//每个完整的页面
			LinearLayout item = new LinearLayout(context);
			item.setLayoutParams(layoutParams);
			item.setOrientation(LinearLayout.HORIZONTAL);
			
			MyImageView iv = new MyImageView(context);
			if (this.roundCorners){
				iv.setCornerRadius(20, 20, 20, 20);
			}else {
				iv.setCornerRadius(0, 0, 0, 0);
			}
			
			iv.setLayoutParams(layoutParams2);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);	
			pageImages[i] = iv;
			item.addView(iv);
			
			pageLayouts[i] = item;
		}
		
		setupPages(count, imageUrls);
	}
	
	/**
	 * Loads image i into page i + 1 and wires its click, then fills page 0 with the last image and
	 * the final page with the first; URLs A, B, C give pages C, A, B, C, A. With no URLs nothing
	 * loads and realCount stays 0.
	 */
	private void setupPages(final int count, String[] imageUrls){
		
		if (imageUrls.length > 0) {
			this.realCount = count;
			for (int i = 0; i < count; i++) {					
				if (i < count - 2) {
					this.loadImage(imageUrls[i], this.pageImages[i + 1]);
					
					// Copied to a final local so each listener reports its own image index; the
					// two repeat pages get no click listener.
					final int index = i;
					this.pageImages[i + 1].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(itemClickListener != null){
								itemClickListener.onItemClick(pageImages[index + 1], index);
							}
						}
					});
	
				}
			}
			this.loadImage(imageUrls[imageUrls.length - 1], this.pageImages[0]);
			this.loadImage(imageUrls[0], this.pageImages[count - 1]);
		}
	}

	/**
	 * BitmapUtils.display loads asynchronously into the view, and a failed load shows logo_bg as
	 * set in the constructor.
	 */
	public void loadImage(String url, ImageView imageView){
		String nUrl = UrlUtils.joinUrl(ShouyeFragment.baseUrl, url);
		bitmapUtils.display(imageView, nUrl);
	}

    /**
     * The timer is posted before the listeners exist, and the closing setCurrentItem(1) moves off
     * repeat page 0 so the first real image shows first.
     */
    public void start() {
		initViews(imageUrls);
		initDots(this.imageUrls.length);
		this.adapter = new ViewsImageViewPagerAdapter_card(context, pageLayouts);
		
		viewPager.setAdapter(adapter);
		// Keeping every page alive means the instant jumps between repeat and real pages never
		// land on a page that must be rebuilt.
		viewPager.setOffscreenPageLimit(pageImages.length);
		
		// 开启自动滚动
		startAutoScroll();
		// Pauses the timer while the pager is off screen and resumes it when it is attached again.
		viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				startAutoScroll();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				stopAutoScroll();
			}
		});
		// 设置用户触摸viewPager后停止自动滚动
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					// Forcing the flag to true lets stopAutoScroll pass its guard, so the pending
					// tick is always removed; on release the flag is forced false so
					// startAutoScroll always posts a fresh one. Returning false leaves the touch
					// to the pager.
					autoScrolling = true;
					stopAutoScroll();
					break;
				
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					autoScrolling = false;
					startAutoScroll();
					break;
				}
				return false;
			}
		});
		// 设置viewPager页面滚动监听器
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// 滚动到边界页时，设置无动画切换
				if(scrollingForward && state != ViewPager.SCROLL_STATE_DRAGGING){
					if(lastPosition == 0){
						viewPager.setCurrentItem(realCount - 2, false);
					}else if(lastPosition == realCount - 1){
						viewPager.setCurrentItem(1, false);
					}
				}
				
				if(pageChangeListener != null){
					pageChangeListener.onPageScrollStateChanged2(state);
				}
			}
			
			@Override
			public void onPageScrolled(int index, float arg1, int arg2) {
				// 逆向滚动时，滚动到偏移量的排头时，设置无动画移动到边界页
				if(!scrollingForward && arg1 < 0.01){
					if(index == 0){
						viewPager.setCurrentItem(realCount - 2, false);
					}else if(index == realCount - 1){
						viewPager.setCurrentItem(1, false);
					}
				}
				
				if(pageChangeListener!=null){
					pageChangeListener.onPageScrolled2(index, arg1, arg2);
				}
			}
			
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				// A higher index means forward unless coming from page 0, and leaving the last
				// page always means forward; a lower index means backward unless coming from the
				// last page, and leaving page 0 always means backward. Equal indexes leave the
				// flag unchanged.
				if(lastPosition < position && lastPosition != 0){
					scrollingForward = true;
				}else if(lastPosition == realCount -1){
					scrollingForward = true;
				}
				if(lastPosition > position && lastPosition != realCount -1){
					scrollingForward = false;
				}else if(lastPosition == 0){
					scrollingForward = false;
				}
				
				lastPosition = position;
				// With realCount 5, page 0 maps to 3 and page 4 maps to 1.
				if(position == 0){
					realPosition = realCount - 2;
				}else if(position == realCount - 1){
					realPosition = 1;
				}else{
					realPosition = position;
				}
				
				// Exactly one dot ends up selected, the one at realPosition - 1.
				for (int i = 0; i < dotImages.length; i++) {
					if (i == realPosition - 1) {
						dotImages[i].setSelected(true);
					} else {
						dotImages[i].setSelected(false);
					}
				}
				
				if(pageChangeListener != null){
					// Listeners get the raw pager position, so they also see the repeat pages.
					pageChangeListener.onPageSelected2(position);
				}
			}
		
		});
		
		viewPager.setCurrentItem(1);		
	}
	
	/**
	 * 初始化分页展示图的小圆点
	 * 
	 * @param size
	 */
	public void initDots(final int size) {
		// Without a container no dots are built. Old dots are removed first, so a second call
		// replaces rather than appends, and dot 0 starts selected to match page 1.
		if (dotContainer != null) {
			dotContainer.removeAllViews();
			// Both size and margin are dp values converted with dpToPx.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dpToPx(context, dotSize), dpToPx(context, dotSize));
			params.setMargins(dpToPx(context, dotMargin), 0,
					dpToPx(context, dotMargin), 0);
			dotImages = new ImageView[size];
			for (int i = 0; i < size; i++) {
				ImageView image = new ImageView(context);
				image.setLayoutParams(params);
				image.setImageResource(R.drawable.dot_selector);
				if (i == 0) {
					image.setSelected(true);
				} else {
					image.setSelected(false);
				}
				
				dotImages[i] = image;
				dotContainer.addView(image);
			}
		}
	}
	
	/**
	 * 开启自动切换广告位
	 */
	private void startAutoScroll(){
		// Posts a single delayed tick; repeated calls do nothing until stopAutoScroll clears the
		// flag.
		if(autoScrolling || viewPager == null){
			return;
		}
		
		handler.postDelayed(autoScrollTask, intervalMillis);
		autoScrolling = true;
	}
	
	/**
	 * 停止自动切换广告位
	 */
	private void stopAutoScroll(){
		if(!autoScrolling || viewPager == null){
			return;
		}
		
		handler.removeCallbacks(autoScrollTask);
		autoScrolling = false;
	}

	/**
	 * 广告位滚动动作
	 */
	Handler handler = new Handler();
	Runnable autoScrollTask = new Runnable() {
		
		@Override
		public void run() {
			// The task posts itself again only while the pager has children and real pages exist,
			// so it stops once the pager is empty.
			if(viewPager.getChildCount() > 0 && realCount > 0){
				handler.postDelayed(this, intervalMillis);
				// currentPosition was last set by onPageSelected, so a manual swipe changes where
				// the next tick starts.
				currentPosition += 1;
				// The modulo guards against running past the last page. With realCount 5, position
				// 5 wraps to 0. realCount is never 0 here because of the check above.
				viewPager.setCurrentItem(currentPosition % realCount, true);
			}
			
		}
	};

	/**
	 * dp转像素
	 * 
	 * @param context
	 * @param dp
	 * @return
	 */
	public int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to nearest: 2 dp at density 2.75 is 5.5, plus 0.5
		// gives 6 px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

}
