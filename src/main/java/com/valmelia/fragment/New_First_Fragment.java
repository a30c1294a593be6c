/*
 * Builds a home screen at run time from a JSON page description and keeps it in step with a
 * server. The last JSON received is cached in the "user" preferences under pageKey and drawn at
 * once. A POST to baseUrl + columnPath + v3Key then fetches a fresh copy, and the page is redrawn
 * only when that copy differs from the cache. parseHomeData fills sectionList and returnCode, then
 * posts message 1 to the handler. The handler calls renderSections, which appends one view group
 * per section by passing its control id and remark settings to the builder classes. When
 * returnCode is "0", a visit-counter row is added at the end; recordVisit fetches the count,
 * caches it as "pv", and message 3 writes it into that row.
 */
package com.valmelia.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.Pvbean;
import com.valmelia.bean.shouyebean;
import com.valmelia.xiushui.R;

import java.util.ArrayList;

import org.json.JSONException;

import unnamed.AdBannerBuilder;
import unnamed.HomeRowBuilder;
import unnamed.NavigationViews;
import unnamed.ShouyeSectionBuilder;
import unnamed.ShouyeBannerSection;
import unnamed.PlaceholderSection;
import unnamed.TitleBarBuilder;
import unnamed.HomePageParser;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.UserPrefs;

/**
 * Lint checks for resource colours, newer APIs and handler leaks are turned off for the whole
 * class, and the handler field below is an anonymous Handler subclass.
 */
@SuppressLint({ "ResourceAsColor", "NewApi", "HandlerLeak" }) @TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class New_First_Fragment extends Fragment {
	
	// Container that receives every section view, in order. It is emptied before a changed server
	// response is rendered, because renderSections only ever appends.
	LinearLayout channelList;
    // Return code read from the page JSON by parseViews. Only the value "0" adds the visit-counter
    // row and lets a fetched count be shown. It stays empty until the first successful parse.
    String returnCode;
    // Text placed after the visit label. It comes from the count endpoint on success, or from the
    // cached "pv" value when a request fails.
    String visitCount;
    // Static, so every instance shares it and each onCreate overwrites it. It holds the
    // "interface" argument with all spaces removed.
    public static String baseUrl;
    // Static channel key from the "V3_KEY" argument. It is appended directly after columnPath's
    // "channelid=", so it is sent as the channel id.
    public static String v3Key;
    String visitSavePath;
    private SwipeRefreshLayout swipeRefresh;
    // Progress overlay. It is shown only on an open with no cached page, and hidden as soon as a
    // load succeeds or fails, or when there is no baseUrl.
    private RelativeLayout progressLayout;
    // The "user" preferences file, which also holds the cached page and "pv". The network
    // callbacks reopen the same file by name instead of using this field.
    private SharedPreferences prefs;
    private String token;
    // Display width in pixels, passed to every builder and used to pick sizeUnit.
    int screenWidth;
    // A quarter of the screen width; for example, 1080 pixels gives 270.
    int columnWidth;
    TextView visitCountView;
    private BitmapUtils bitmapUtils;
    // Preference key of the cached page JSON, fixed to "shouye". A successful load also compares
    // against it to decide whether recordVisit runs.
    private final String pageKey;
    int sizeUnit;
    // Parsed sections in display order. It is replaced on every parseHomeData call.
    ArrayList<shouyebean> sectionList;
    // Outer spacing handed to the builders. The visit row uses twice this value (50) above itself
    // and the value itself (25) below.
    int margin;
    int padding;
    Context context;
    int bannerInterval;
    String androidPath;
    // Page endpoint; it ends in "channelid=" so that v3Key can be concatenated straight onto it.
    String columnPath;
    
    // The framework re-creates fragments through a public no-argument constructor, so the defaults
    // are set here and the per-instance values come from the arguments in onCreate.
    public New_First_Fragment() {
    	pageKey = "shouye";
        margin = 25;
        padding = 25;
        bannerInterval = 4000;
        androidPath = "/MIS/visualization/android";
        columnPath = "/MIS/visualization/app/column?channelid=";
        visitSavePath = "/Interface/Recodrd/Save_vivit.do?uniqeID=";
        returnCode = "";
        visitCount = "";
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// The arguments must be present and hold "interface". If that value is missing, baseUrl is
		// null and the contains call below throws.
		baseUrl = getArguments().getString("interface");
		v3Key = getArguments().getString("V3_KEY");
		if(baseUrl.contains(" ")){
			baseUrl = baseUrl.replace(" ", "");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_first_new, null);
		
		// initialize must run first, because initViews reads prefs and may render at once, which
		// needs context, screenWidth and bitmapUtils.
		initialize();
		initViews(v);
        
       
		return v;
	}

	// Captures the activity context, user id, image loader, preferences and screen metrics that
	// later steps depend on. It must run after the fragment is attached, since it calls
	// getActivity.
	public void initialize(){
    	context = getActivity();
    	token = UserPrefs.getId(getActivity());
        bitmapUtils = new BitmapUtils(getActivity());
    	prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    	screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
    	columnWidth = screenWidth / 4;
    	
    	// Picks a size step from the screen width: 720 gives 50, 1440 gives 70, 1600 gives 100,
    	// and 480 gives 30. The buckets are half-open, so 1080 falls in the 70 step and 1536 in
    	// the 100 step.
    	if ((screenWidth >= 1080) && (screenWidth < 1536)){
	        sizeUnit = 70;
    	}else if ((screenWidth >= 720) && (screenWidth < 1080)){
	        sizeUnit = 50;
    	}else if (screenWidth >= 1536){
	        sizeUnit = 100;
    	}else{
        	sizeUnit = 30;
        }
    }
	
	// Finds the views, wires pull-to-refresh, draws the cached page if there is one, then starts a
	// fetch. Because of that order, the user sees old content until the server replies.
	public void initViews(View v){
		
    	progressLayout = (RelativeLayout)v.findViewById(R.id.public_pro_relative);
    	// Hidden first; it reappears below only when nothing is cached to show.
    	progressLayout.setVisibility(View.GONE);
    	
    	
    	channelList = (LinearLayout)v.findViewById(R.id.ll_channel_list);
    	
    	swipeRefresh = (SwipeRefreshLayout)v.findViewById(R.id.swipe_container);
    	
    	// A pull refetches only when there is a server address. Otherwise the spinner is stopped
    	// at once, because no callback would ever clear it.
    	swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
    		public void onRefresh(){
    			if(!TextUtils.isEmpty(baseUrl)){
    				loadHomeData();
    			}else {
					swipeRefresh.setRefreshing(false);
				}
    			
    		}
    	});
    	
    	// Four spinner colours; the orange one is taken from a different package's resource class.
    	swipeRefresh.setColorScheme(R.color.holo_blue_bright,R.color.holo_green_light,com.valmelia.schools.R.color.holo_orange_light,R.color.holo_red_light);

    	// Empty on first use, or after a rendering error has cleared the cache.
    	String data = prefs.getString(pageKey, "");
    	// Turns the spinner on before the fetch; both loadHomeData callbacks turn it off again.
    	if (!swipeRefresh.isRefreshing()){
    		swipeRefresh.setRefreshing(true);
    	}
		if(!TextUtils.isEmpty(data)){
			parseHomeData(data);
		}else{
			progressLayout.setVisibility(View.VISIBLE);
		}
			
		// Without a server address no callback will run, so the spinner and overlay are cleared
		// here instead.
		if(!TextUtils.isEmpty(baseUrl)){
			loadHomeData();
		}else {
			swipeRefresh.setRefreshing(false);
			progressLayout.setVisibility(View.GONE);
		}
    	
	}
	
	// Message 1 renders sectionList into channelList; message 3 copies visitCount into the counter
	// text. Other codes are ignored. The handler binds to the looper of the thread that builds the
	// fragment, so posting here defers the work to that thread's queue.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				renderSections(channelList);
			}else if (msg.what == 3)
            {
                // visitCountView exists only after a render whose returnCode was "0". Before that,
                // or with an empty count, message 3 changes nothing.
                if (!TextUtils.isEmpty(visitCount) && (visitCountView != null))
                {
                    // Prefixes the count with a "total visits" label.
                    visitCountView.setText("总访问量：" + visitCount);
                }
            }
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
    // Appends a full-width row holding a centred black 15sp TextView and keeps that view in
    // visitCountView, so message 3 can fill it in later. The row starts with no text.
    public void addVisitCountView(LinearLayout parent, String num)
    {
    	RelativeLayout layout = new RelativeLayout(context);
    	LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT,
    			LayoutParams.WRAP_CONTENT);
    	// Top margin is margin + margin (50 with the defaults); bottom margin is margin (25).
    	layoutParam.setMargins(0, margin + margin, 0, margin);
    	layout.setLayoutParams(layoutParam);
    	
    	visitCountView = new TextView(context);
    	visitCountView.setTextColor(Color.BLACK);
    	visitCountView.setTextSize(15);  
    	LayoutParams param = new LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
    	// -1 is RelativeLayout.TRUE, which enables centring on both axes.
    	param.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
    	param.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	layout.addView(visitCountView, param);
   
        parent.addView(layout);
    }
    
    // Appends a black block that fills the parent's width and height. It is the only content drawn
    // when there are no sections.
    public void addDivider(LinearLayout parent)
    {
    	RelativeLayout layout = new RelativeLayout(context);
    	layout.setBackgroundResource(com.valmelia.schools.R.color.black);
    	LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(layoutParam);
    	parent.addView(layout);
    }
    // Goes through sectionList in order and matches each control id against fixed names; unknown
    // ids add nothing. Each section is wrapped in its own try, so a section that throws is logged,
    // clears the cached page, and the loop continues with the next one.
    private void renderSections(LinearLayout parent){
        if ((sectionList.size() == 0) || (sectionList == null))
        {
        	addDivider(parent);
        }
        else
        {
            for (int i = 0; i < sectionList.size(); i++)
            {
            	
            	// Sections with an empty control id are skipped without adding any view.
            	boolean isFlag=TextUtils.isEmpty(sectionList.get(i).getControlId());
            
            try {
            	if(isFlag){
            		
            	}
            	else if (sectionList.get(i).getControlId().equals("slider"))
                {
                    // A slider is drawn only when it has items. Its remark settings supply the
                    // style, scale, width ratio, spacing, title mode, opacity and colour.
                    if ((sectionList.get(i).getShouyeitembeans() != null)
                            && (sectionList.get(i).getShouyeitembeans().size() > 0))
                    {
                        if (!TextUtils.isEmpty(sectionList.get(i)
                                .getIremarks()))
                        {
                            String url = sectionList.get(i).getShouyeiremarkbean()
                                    .getBackgroundImage();
                            String color = sectionList.get(i).getShouyeiremarkbean()
                                    .getFontColor();
                            boolean isBannerFlag = sectionList.get(i).getShouyeiremarkbean()
                                    .isFirstBanner();
                            boolean showBgImg = sectionList.get(i).getShouyeiremarkbean()
                                    .isRadius();
                            int sty = sectionList.get(i).getShouyeiremarkbean()
                                    .getStyle();
                            double proportion = sectionList.get(i).getShouyeiremarkbean()
                                    .getScale();
                            double width = sectionList.get(i).getShouyeiremarkbean()
                            		.getHorizontalScale();
                            int space = sectionList.get(i).getShouyeiremarkbean()
                            		.getHorizontalSpacing();
                            String contType = sectionList.get(i).getShouyeiremarkbean().getShowTitle();
                            double opacity = sectionList.get(i).getShouyeiremarkbean().getShowTitleBgOpacity();
                                ShouyeBannerSection.addShouyeBanner(parent, context, sectionList.get(i),
                                         screenWidth, padding, margin, sty, proportion, width, space, showBgImg, contType, opacity, color);
                        }
                        else
                        {
                            // With no remark string, fixed defaults are used: style 0, scale 0.5,
                            // width 0, spacing 0, no background image, title mode "1", opacity 0.3
                            // and colour FFFFFF.
                            ShouyeBannerSection.addShouyeBanner(parent, context, sectionList.get(i),
                                     screenWidth, padding, margin,
                                     0, 0.5, 0, 0, false,"1", 0.3, "FFFFFF");
                        }
                    }
                }
                else if (sectionList.get(i).getControlId().equals("hot"))
                {
                    // "hot" sections with no items add nothing.
                    if ((sectionList.get(i).getShouyeitembeans() == null)
                            || (sectionList.get(i).getShouyeitembeans().size() < 1))
                    {

                    }
                    else
                    {
                        if (!TextUtils.isEmpty(sectionList.get(i)
                                .getIremarks()))
                        {
                            String url = sectionList.get(i).getShouyeiremarkbean()
                                    .getBackgroundImage();
                            String color = sectionList.get(i).getShouyeiremarkbean()
                                    .getFontColor();
                            boolean isBannerFlag = sectionList.get(i).getShouyeiremarkbean()
                                    .isFirstBanner();
                            String titleType = sectionList.get(i).getShouyeiremarkbean().getTitleType();
                            String titleCont = sectionList.get(i).getShouyeiremarkbean().getTitleCont();
                            int rows = sectionList.get(i).getShouyeiremarkbean().getRows();
                            int sty = sectionList.get(i).getShouyeiremarkbean()
                                    .getStyle();
                            float pro = sectionList.get(i).getShouyeiremarkbean()
                                    .getScale();
                            // Layout choice from rows and style. Rows 2 with style 2 gives a
                            // double-line marquee, rows 2 with any other style gives a double
                            // title row, any other row count with style 2 gives a single marquee,
                            // and everything else gives a single title row. For example, rows 1
                            // with style 0 gives a single title row.
                            if(rows == 2){
                                if(sty == 2){
                                    HomeRowBuilder.addDoubleLineMarqueeRow(url, isBannerFlag,
                                            color, pro, titleType, titleCont,
                                            parent, context, sectionList.get(i),
                                            screenWidth, padding, margin, 1, bitmapUtils);
                                }else {
                                    HomeRowBuilder.addDoubleTitleRow(url, isBannerFlag,
                                            color, pro, titleType, titleCont,
                                            parent, context, sectionList.get(i),
                                            screenWidth, padding, margin, 1, bitmapUtils);
                                }
                            }else if(sty == 2){
                                HomeRowBuilder.addMarqueeRow(url, isBannerFlag,
                                        color, pro, titleType, titleCont,
                                        parent, context, sectionList.get(i),
                                        screenWidth, padding, margin, 1, bitmapUtils);
                            }else {
                                HomeRowBuilder.addSingleTitleRow(url,
                                        isBannerFlag, color, pro, titleType, titleCont,
                                        parent, context,sectionList.get(i),
                                        screenWidth, padding, margin, 1, bitmapUtils);
                            }

                        }
                        else
                        {
                        	// Even without a remark string, the font colour and first-banner flag
                        	// are still read from the remark bean; the scale is 1 and the title
                        	// fields are empty.
                        	String color = sectionList.get(i).getShouyeiremarkbean()
                                    .getFontColor();
                            HomeRowBuilder.addSingleTitleRow("",
                                    sectionList.get(i).getShouyeiremarkbean()
                                    .isFirstBanner(), color, 1, "", "",  parent, context,
                                    sectionList.get(i),
                                    screenWidth, padding, margin, 1, bitmapUtils);
                        }
                    }
                }
                else if (sectionList.get(i).getControlId().equals("navIcon"))
                {
                    if ((sectionList.get(i).getShouyeitembeans() == null)
                            || (sectionList.get(i).getShouyeitembeans().size() < 1))
                    {

                    }
                    else
                    {
                        if (!TextUtils.isEmpty(sectionList.get(i)
                                .getIremarks()))
                        {
                            boolean isLink = sectionList.get(i).getShouyeiremarkbean()
                                    .isAsAdv();
                            String url = sectionList.get(i).getShouyeiremarkbean()
                                    .getBackgroundImage();
                            String color = sectionList.get(i).getShouyeiremarkbean()
                                    .getFontColor();
                            boolean isBannerFlag = sectionList.get(i).getShouyeiremarkbean()
                                    .isFirstBanner();
                            // When the remark marks the section as an ad, three four-image banners
                            // are appended one after another: compact, plain, then grid. Each uses
                            // a scale of 0.5.
                            if (isLink) {
                                AdBannerBuilder.addFourImageCompactBanner(url,
                                        isBannerFlag, color,
                                        parent, context, sectionList.get(i),
                                        screenWidth, padding, margin, 0.5, bitmapUtils);
                                AdBannerBuilder.addFourImageBanner(url, isBannerFlag, color, parent,
                                        context, sectionList.get(i),
                                        screenWidth, padding, margin, 0.5, bitmapUtils);
                                AdBannerBuilder.addFourImageGridBanner(url,
                                        isBannerFlag, color,
                                        parent, context, sectionList.get(i),
                                        screenWidth, padding, margin, 0.5, bitmapUtils);
                            } else {
                                boolean isBanner = sectionList.get(i).getShouyeiremarkbean()
                                        .isScreen();
                                int row = sectionList.get(i).getShouyeiremarkbean()
                                        .getRows();
                                int column = sectionList.get(i).getShouyeiremarkbean()
                                        .getColumn();
                                double pro = sectionList.get(i).getShouyeiremarkbean()
                                        .getScale();
                                // Bounds the icon grid. A row count of 0 or less becomes 100, and
                                // a column count outside 3 to 5 becomes 4; for example, rows 0 and
                                // columns 6 give a 100 by 4 grid.
                                if (row <= 0) {
                                    row = 100;
                                }
                                if ((column < 3) || (column > 5)) {
                                    column = 4;
                                }
                                NavigationViews.buildNavigation(row, column, url, isBannerFlag, color, parent, context,
                                        sectionList.get(i),
                                        screenWidth, padding, margin, pro, bitmapUtils);
                            }
                        }

                    }
                }
                else if (sectionList.get(i).getControlId().equals("space"))
                {
                    // Spacer section. Without remark settings, it uses an empty image, the
                    // first-banner flag set, and a scale of 0.
                    if (!TextUtils.isEmpty(sectionList.get(i)
                            .getIremarks()))
                    {
                        String url = sectionList.get(i).getShouyeiremarkbean()
                                .getBackgroundImage();
                        boolean isBannerFlag = sectionList.get(i).getShouyeiremarkbean()
                                .isFirstBanner();
                        double proportion = sectionList.get(i).getShouyeiremarkbean()
                        		.getScale();
                        PlaceholderSection.addLoadingPlaceholder(url, "1", isBannerFlag, parent, context,
                                screenWidth, padding, margin, proportion, bitmapUtils);
                    }
                    else
                    {
                        PlaceholderSection.addLoadingPlaceholder("", "1", true, parent, context, screenWidth, padding,
                                margin,0,bitmapUtils);
                    }
                }
                else if (sectionList.get(i).getControlId().equals("line"))
                {
                    // Separator line. Its default mirrors the spacer's: empty image, the
                    // first-banner flag set, and a scale of 0.
                    if (!TextUtils.isEmpty(sectionList.get(i)
                            .getIremarks()))
                    {
                        String url = sectionList.get(i).getShouyeiremarkbean()
                                .getBackgroundImage();
                        boolean isBannerFlag = sectionList.get(i).getShouyeiremarkbean()
                                .isFirstBanner();
                        double proportion = sectionList.get(i).getShouyeiremarkbean()
                        		.getScale();
                        PlaceholderSection.addSeparatorLine(url, "1", isBannerFlag, parent, context,
                                screenWidth, padding, margin, proportion);
                    }
                    else
                    {
                        PlaceholderSection.addSeparatorLine("", "1", true, parent, context, screenWidth, padding,
                                margin,0);
                    }
                }
                else if (sectionList.get(i).getControlId().equals("title"))
                {
                    if (!TextUtils.isEmpty(sectionList.get(i)
                            .getIremarks()))
                    {
                        String url = sectionList.get(i).getShouyeiremarkbean()
                                .getBackgroundImage();
                        boolean isBannerFlag = sectionList.get(i).getShouyeiremarkbean()
                                .isFirstBanner();
                        String color = sectionList.get(i).getShouyeiremarkbean()
                                .getFontColor();
                        String iconSrc = sectionList.get(i).getShouyeiremarkbean().getIconSrc();
                        String more = sectionList.get(i).getShouyeiremarkbean().getMore();
                        String moreText = sectionList.get(i).getShouyeiremarkbean().getMoreText();
                        int orientation = sectionList.get(i).getShouyeiremarkbean().getStyle();
                        // The title text is the first item's TITLE, so a title section needs at
                        // least one item; otherwise get(0) throws and the catch below handles it.
                        String title = sectionList.get(i).getShouyeitembeans().get(0).getTITLE();
                        // With no "more" target, no link text is shown. With a target but no text,
                        // the default "更多>" is used.
                        if(TextUtils.isEmpty(more)){
                        	moreText = "";
                        }else {
                        	if(TextUtils.isEmpty(moreText)){
                        		moreText = "更多>";
							}
						}
                        TitleBarBuilder.addTitleBar(url, isBannerFlag, color, iconSrc, moreText, orientation, parent, title, more,
                        		context, padding, margin, bitmapUtils);
                    }
                    else
                    {
                    	String title = sectionList.get(i).getShouyeitembeans().get(0).getTITLE();
                    	String moreText = "";
                        // Defaults: no background, black text, no icon, style 0 and no "more"
                        // link.
                        TitleBarBuilder.addTitleBar("", false, "#FF000000", "", moreText, 0, parent, title, "",
                        		context, padding, margin, bitmapUtils);
                    }
                }
                else if (sectionList.get(i).getControlId().equals("articleList"))
                {
                    if (!TextUtils.isEmpty(sectionList.get(i)
                            .getIremarks()))
                    {
                        String url = sectionList.get(i).getShouyeiremarkbean()
                                .getBackgroundImage();
                        boolean isBannerFlag = sectionList.get(i).getShouyeiremarkbean()
                                .isFirstBanner();
                        String color = sectionList.get(i).getShouyeiremarkbean()
                                .getFontColor();
                        // The style number selects the list layout: 1, 3, 4, 5 and 6 each have
                        // their own builder, while 0, 2 and any other value use the style-two
                        // list. An article list with no items adds nothing.
                        int rows = sectionList.get(i).getShouyeiremarkbean()
                                .getStyle();
                        double pro = sectionList.get(i).getShouyeiremarkbean()
                        		.getScale();
                        if ((sectionList.get(i).getShouyeitembeans() != null)
                                && (sectionList.get(i)
                                .getShouyeitembeans().size() >= 1))
                        {
                            if (rows == 0)
                            {
                                ShouyeSectionBuilder.addStyleTwoList(url, isBannerFlag, color, parent, context, sectionList.get(i),
                                         screenWidth, padding, margin, pro);
                            }
                            else if (rows == 1)
                            {
                                ShouyeSectionBuilder.addStyleOneList(url, isBannerFlag, color, parent, context, sectionList.get(i),
                                         screenWidth, padding, margin, pro);
                            }
                            else if (rows == 2)
                            {
                                ShouyeSectionBuilder.addStyleTwoList(url, isBannerFlag, color, parent, context, sectionList.get(i),
                                         screenWidth, padding, margin, pro);
                            }
                            else if (rows == 3)
                            {
                                ShouyeSectionBuilder.addStyleThreeList(url, isBannerFlag, color, parent, context, sectionList.get(i),
                                         screenWidth, padding, margin, pro);
                            }
							else if(rows == 4){
								ShouyeSectionBuilder.addStyleFourGrid(url, isBannerFlag, color, parent, context, sectionList.get(i),
										 screenWidth, padding, margin, pro);
							}
                            else if(rows == 5){
                                ShouyeSectionBuilder.addStyleFiveList(url, isBannerFlag, color, parent, context, sectionList.get(i),
                                        screenWidth, padding, margin, pro);
                            }
                            else if(rows == 6){
                                ShouyeSectionBuilder.addPagedIconSection(url, isBannerFlag, color, parent, context, sectionList.get(i),
                                        screenWidth, padding, margin, pro, bitmapUtils);
                            }
                            else
                            {
                                ShouyeSectionBuilder.addStyleTwoList(url, isBannerFlag, color, parent, context, sectionList.get(i),
                                         screenWidth, padding, margin, pro);
                            }
                        }
                    }
                    else
                    {
                        if ((sectionList.get(i).getShouyeitembeans() != null)
                                && (sectionList.get(i)
                                .getShouyeitembeans().size() >= 1))
                        {
                            // Without remark settings, the style-two list is used with black text
                            // and a scale of 0.
                            ShouyeSectionBuilder.addStyleTwoList("", false, "#FF000000", parent, context,
                                    sectionList.get(i), screenWidth, padding, margin, 0);
                        }
                    }
                }
                else if (sectionList.get(i).getControlId().equals("oneColumnAd"))
                {
                    if (!TextUtils.isEmpty(sectionList.get(i)
                            .getIremarks()))
                    {
                        String url = sectionList.get(i).getShouyeiremarkbean()
                                .getBackgroundImage();
                        boolean isBannerFlag = sectionList.get(i).getShouyeiremarkbean()
                                .isFirstBanner();
                        String color = sectionList.get(i).getShouyeiremarkbean()
                                .getFontColor();
                        double pro = sectionList.get(i).getShouyeiremarkbean()
                    			.getScale();
                        // A single full-width image ad built at the remark's scale; without
                        // remarks it uses black text and a scale of 0.5.
                        AdBannerBuilder.addSingleImageBanner(url, isBannerFlag, color, parent, context,
                                sectionList.get(i), screenWidth, padding, margin, pro, bitmapUtils);
                    }
                    else
                    {
                    	
                        AdBannerBuilder.addSingleImageBanner("", false, "#FF000000", parent, context, 
                                sectionList.get(i), screenWidth, padding, margin,0.5, bitmapUtils);
                    }
                }
                else if (sectionList.get(i).getControlId().equals("twoColumnAd"))
                {
                    if (!TextUtils.isEmpty(sectionList.get(i)
                            .getIremarks()))
                    {
                        String url = sectionList.get(i).getShouyeiremarkbean()
                                .getBackgroundImage();
                        boolean isBannerFlag = sectionList.get(i).getShouyeiremarkbean()
                                .isFirstBanner();
                        String color = sectionList.get(i).getShouyeiremarkbean()
                                .getFontColor();
                        double pro = sectionList.get(i).getShouyeiremarkbean()
                    			.getScale();
                        // The style picks the two-image layout. Style 1 and any value other than 2
                        // use the two-image banner; style 2 adds nothing.
                        int column = sectionList.get(i).getShouyeiremarkbean().getStyle();
                        
                        if(column == 1){
                        	AdBannerBuilder.addTwoImageBanner(url, isBannerFlag, color, parent, context,
                        			sectionList.get(i), screenWidth, padding, margin, pro, bitmapUtils);
                        }else if(column == 2){
                        	
                        }else {
                        	AdBannerBuilder.addTwoImageBanner(url, isBannerFlag, color, parent, context,
                        			sectionList.get(i), screenWidth, padding, margin, pro, bitmapUtils);
						}
                    }
                    else
                    {
                    	AdBannerBuilder.addTwoImageBanner("", false, "#FF000000", parent, context,
                    			sectionList.get(i), screenWidth, padding, margin, 0.5, bitmapUtils);
                    }
                }
                else if (sectionList.get(i).getControlId().equals("threeColumnAd"))
                {
                    if (!TextUtils.isEmpty(sectionList.get(i)
                            .getIremarks()))
                    {
                        String url = sectionList.get(i).getShouyeiremarkbean()
                                .getBackgroundImage();
                        boolean isBannerFlag = sectionList.get(i).getShouyeiremarkbean()
                                .isFirstBanner();
                        String color = sectionList.get(i).getShouyeiremarkbean()
                                .getFontColor();
                        double pro = sectionList.get(i).getShouyeiremarkbean()
                    			.getScale();
                        int column = sectionList.get(i).getShouyeiremarkbean().getStyle();
                        // The style picks the three-image layout: 1 gives compact, 2 plain, 3
                        // grid, and any other value compact. Without remarks, compact is used at a
                        // scale of 0.3.
                        if(column == 1){
                        	AdBannerBuilder.addThreeImageCompactBanner(url, isBannerFlag, color, parent, context,
                        			sectionList.get(i),screenWidth, padding, margin, pro, bitmapUtils);
                        }else if(column == 2){
                        	AdBannerBuilder.addThreeImageBanner(url, isBannerFlag, color, parent, context,
                        			sectionList.get(i),screenWidth, padding, margin, pro, bitmapUtils);
                        }else if(column == 3){
                        	AdBannerBuilder.addThreeImageGridBanner(url, isBannerFlag, color, parent, context,
                        			sectionList.get(i),screenWidth, padding, margin, pro, bitmapUtils);
                        }else {
                        	AdBannerBuilder.addThreeImageCompactBanner(url, isBannerFlag, color, parent, context,
                        			sectionList.get(i),screenWidth, padding, margin, pro, bitmapUtils);
						}
                    }
                    else
                    {
                    	AdBannerBuilder.addThreeImageCompactBanner("", false, "#FF000000", parent, context,
                    			sectionList.get(i),screenWidth, padding, margin, 0.3, bitmapUtils);
                    }
                }
            }catch (Exception e) {
            	Logger2.log("首页数据装载异常");
            	SharedPreferences preferences = context.getSharedPreferences("user", context.MODE_PRIVATE); 
            	SharedPreferences.Editor editor = preferences.edit();
            	editor.putString("shouye", "");
            	editor.apply();
            	
            }
            }
            // The counter row goes after every section, and only when the page's return code is
            // "0".
            if((!TextUtils.isEmpty(returnCode)) && (returnCode.equals("0"))){
                addVisitCountView(parent, returnCode);
            }
        }
    }
	
	public void loadHomeData(){
		
		String url = baseUrl + columnPath + v3Key;
		
		Logger2.log("新首页数据地址：" + url );
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>(){
            public void onLoading(long total, long current, boolean isUploading){}
            public void onStart(){}
            // On failure the page stays as it was. The spinner and overlay are cleared, and the
            // last cached "pv" count is shown, if the counter row exists.
            public void onFailure(HttpException arg0, String arg1){
                Logger2.log("原生首页获取失败");
                swipeRefresh.setRefreshing(false);
                SharedPreferences preferences = context.getSharedPreferences("user", context.MODE_PRIVATE);
                visitCount = preferences.getString("pv", "");
                handler.sendEmptyMessage(3);
                progressLayout.setVisibility(View.GONE);
            }
            

            // Any non-empty reply triggers recordVisit, even if it matches the cache. Only a reply
            // that differs is stored, and only then is the page cleared and rebuilt. An empty
            // reply leaves both the cache and the screen unchanged.
            public void onSuccess(ResponseInfo<String> arg0){
                swipeRefresh.setRefreshing(false);
                progressLayout.setVisibility(View.GONE);
                SharedPreferences preferences = context.getSharedPreferences("user", context.MODE_PRIVATE);
                String data = preferences.getString(pageKey, "");
                if (!TextUtils.isEmpty(arg0.result)){
                    if (pageKey.equals("shouye")){
                        recordVisit();
                    }
                    if (data.equals(arg0.result)){
                        Logger2.log("首页数据一样");
                    }else{
                        Logger2.log("首页数据不一样");
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(pageKey, arg0.result);
                        editor.apply();
                        // Clearing first is required: without it, the new sections would be
                        // appended below the old ones.
                        channelList.removeAllViews();
                        parseHomeData(arg0.result);
                    }
                }
            }
        });
	}
	
	// Posts to the visit-count endpoint and always caches the returned data as "pv". The count is
	// shown only when both the page code and this reply's code are "0". On failure, visitCount is
	// refreshed from the cache, but no message is sent.
	public void recordVisit(){
        HttpUtils utils = new HttpUtils();
        Logger2.log("访问量接口地址：" + baseUrl + "/Interface/Recodrd/visitCount");
        utils.send(HttpRequest.HttpMethod.POST, baseUrl + "/Interface/Recodrd/visitCount", new RequestCallBack<String>(){
            public void onStart(){}
            public void onFailure(HttpException arg0, String arg1){
               
               SharedPreferences preferences = context.getSharedPreferences("user", context.MODE_PRIVATE);
                visitCount = preferences.getString("pv", "");
            }
            
            public void onLoading(long total, long current, boolean isUploading){
                // Prints the bytes transferred so far against the total, such as "512/2048".
                System.out.println(current + "/" + total);
            }
            
            public void onSuccess(ResponseInfo<String> arg0){
            	// The count is cached even when the reply's return code is not "0", so the failure
            	// path may later show that value.
            	Pvbean bean = JsonDataParser.parsePvBean(arg0.result);
            	SharedPreferences perPreferences = context.getSharedPreferences("user", context.MODE_PRIVATE);
            	String pvString = bean.getData();
            	SharedPreferences.Editor editor = perPreferences.edit();
            	editor.putString("pv", pvString);
            	// commit writes synchronously, unlike the apply calls elsewhere in this class.
            	editor.commit();
            	
                if ((!TextUtils.isEmpty(returnCode))
                        && (returnCode.equals("0")) && (bean.getReturnCode().equals("0")))
                {
                	visitCount = bean.getData();
                    handler.sendEmptyMessage(3);
                }
                
            }
        });
    }
	
	// Resets sectionList, then parses the sections and the return code. If parseHomePage throws,
	// the list stays empty and no render is posted. If parseViews throws, the new sections are
	// kept but not drawn. Rendering is posted as message 1, not run inline, so it happens later on
	// the handler's thread.
	public void parseHomeData(String result){
        sectionList = new ArrayList<shouyebean>();
        try
        {
        	sectionList = HomePageParser.parseHomePage(result);
            returnCode = JsonDataParser.parseViews(result);
            handler.sendEmptyMessage(1);
        }
        catch (JSONException e)
        {
        	Logger2.log("首页数据解析异常2");
        }
    }
	
	
}
