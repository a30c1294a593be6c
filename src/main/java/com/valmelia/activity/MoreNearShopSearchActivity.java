/*
 * Runs a keyword search for nearby shops and shows the results in a paged list. A search first
 * asks the configured near-shop server for recommended shops, then starts an asynchronous POI
 * search around the user's stored coordinates. Page 0 of the POI results is appended after the
 * server's shops. Later pages are appended when the list is scrolled to its end or pulled up to
 * load more. Past keywords are kept in a SharedPreferences file, filtered live as the user types,
 * and a history entry can be tapped to search again. The searching flag and pageNum are shared by
 * the search, callback and scroll paths, so only one POI query runs at a time and each query knows
 * which page it asked for.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingLeftInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingRightInAnimationAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.NearShopInfo;
import com.valmelia.view.mlistview.XListView_NearShop_Classify;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ColorUtils;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.PlayerLauncher;
import unnamed.SearchHistoryAdapter;
import unnamed.ShopAdapter;
import unnamed.UserPrefs;

/**
 * Acts as the click handler for the search bar controls, the POI search callback and the
 * pull-to-refresh/load-more listener of the shop list.
 */
public class MoreNearShopSearchActivity extends BaseCompatActivity
        implements View.OnClickListener, PoiSearch.OnPoiSearchListener, XListView_NearShop_Classify.XListViewListener {

    /**
     * The query of the latest POI search; onPoiSearched compares callbacks against it and drops
     * results that belong to an older query.
     */
    private PoiSearch.Query query;
    private Context context;
    private PoiSearch poiSearch;
    private PoiResult poiResult;
    /**
     * Keyword of the latest POI search, reused by load-more and scroll paging to fetch further
     * pages of the same search.
     */
    private String keyword = "商场";
    /**
     * POI items of the most recent accepted result page, read only while onPoiSearched builds shop
     * entries from them.
     */
    private List<PoiItem> pois;
    /**
     * Posts the delayed resetListView calls that close the refresh and load-more indicators after
     * 2000 ms.
     */
    private Handler handler = new Handler();
    private String nearbyTitle = "附近商家";

    XListView_NearShop_Classify classifyList; // 列表视图
    /**
     * One past the last visible row (first visible position plus visible count), updated on every
     * scroll and compared with shopCount to detect the end of the list.
     */
    private int lastVisibleItem;
    private ShopAdapter adapter;

    /**
     * Size of shopList after the last accepted page, so it counts the server shops plus every POI
     * shop loaded so far.
     */
    private int shopCount;
    /**
     * Shops shown in the list, also sent whole to the map screen; it stays null until the first
     * accepted POI result arrives.
     */
    ArrayList<NearShopInfo> shopList;
    String lng = "";// 经度
    String lat = "";// 纬度

    /**
     * History entries that contain the current input, rebuilt on each text change; history item
     * clicks index into it while the box is not empty.
     */
    private ArrayList<String> filteredList = new ArrayList<>();
    /**
     * Holds the history as map_search_size plus keys map_content_0 to map_content_(size-1).
     */
    private SharedPreferences searchPrefs;
    private SearchHistoryAdapter historyAdapter;
    private SharedPreferences.Editor searchPrefsEditor;
    private EditText searchEdit;
    private ImageView deleteImage;
    private ListView searchList;
    private Button cancelButton;
    private ImageView searchImage;
    /**
     * All stored keywords in memory, filled at start-up and extended and de-duplicated on each
     * saved search.
     */
    private ArrayList<String> historyList;


    /**
     * Overlay shown while the map screen is being opened and hidden again 2000 ms later.
     */
    private TextView mapDialogBg;
    private ImageView mapImage;

    /**
     * Shops parsed from the server's reply to the latest search; onPoiSearched puts them at the
     * head of page 0.
     */
    private ArrayList<NearShopInfo> fetchedShops;

    /**
     * Default centre for the POI search bound, replaced in onCreate when both stored coordinates
     * are present.
     */
    private LatLonPoint location = new LatLonPoint(31.204489, 121.395666);
    /**
     * Page requested by the running POI query, then advanced by one after each accepted result, so
     * the next load asks for the following page.
     */
    private int pageNum = 1;
    /**
     * Loading overlay shown while a server or POI search runs.
     */
    private RelativeLayout dialogLayout;

    /**
     * True while a POI query is in flight; searchPoi ignores new requests until onPoiSearched
     * clears it.
     */
    private boolean searching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_shop_search);
        context = this;

        Intent intent = getIntent();
        // 获取用户经度纬度信息
        SharedPreferences userSp = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Coordinates are read as strings and default to empty; they are also put verbatim into
        // the server search URL.
        lng = userSp.getString("x", "");
        lat = userSp.getString("y", "");

        // Both values must be present before they are parsed; the point takes latitude first, so
        // the value stored under y is used as latitude and the one under x as longitude.
        if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
            location = new LatLonPoint(Double.valueOf(lat), Double.valueOf(lng));
        }
        // History must be loaded before initViews, which attaches historyAdapter to the suggestion
        // list.
        initSearchHistory();
        initViews(savedInstanceState);
    }

    /**
     *  获取历史查询记录
     */
    private void initSearchHistory() {
        // Obtains the editor once and keeps it; the history adapter gets the same editor, so both
        // write to the same file.
        searchPrefs = getSharedPreferences("map_search_content", Context.MODE_PRIVATE);
        searchPrefsEditor = searchPrefs.edit();
        historyList = new ArrayList<String>();
        // A missing size counts as 0 and gives an empty history, which skips the loop.
        int size = searchPrefs.getInt("map_search_size", 0);
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                // Entries are read by index from 0 to size-1; a missing key is added as null.
                String searchKey = searchPrefs.getString("map_content_" + i, null);
                historyList.add(searchKey);
            }
        }
        // Built over historyList; onTextChanged later replaces it with an adapter over
        // filteredList.
        historyAdapter = new SearchHistoryAdapter(this, historyList, searchPrefsEditor);
    }

    /**
     * Wires the title colour, the map button, the search box with its history suggestions, and the
     * shop list with its paging listeners.
     */
    private void initViews(Bundle savedInstanceState) {
        LinearLayout layoutTitle = (LinearLayout) findViewById(R.id.layoutTitle);
        RelativeLayout bgLayout = (RelativeLayout) findViewById(R.id.layout_main_bg);
        //设置标题栏背景颜色
        int color = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(this));
        // The parsed theme colour is applied to both the title bar and the page background.
        layoutTitle.setBackgroundColor(color);
        bgLayout.setBackgroundColor(color);

        // The map button, map overlay and loading overlay all start hidden; the map button appears
        // once a POI search succeeds.
        mapDialogBg = (TextView) findViewById(R.id.map_dialog_bg);
        mapDialogBg.setVisibility(View.GONE);
        dialogLayout = (RelativeLayout) findViewById(R.id.public_dialog);
        dialogLayout.setVisibility(View.GONE);
        mapImage = (ImageView) findViewById(R.id.search_map_image);
        mapImage.setVisibility(View.GONE);
        mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map only opens when at least one shop is loaded; otherwise a toast reports
                // that no shop locations exist.
                if (shopList != null && shopList.size() >= 1) {
                    mapDialogBg.setVisibility(View.VISIBLE);
                    // 打开地图模式
                    Intent intent = new Intent(context, MoreNearShopMap_Activity.class);
                    Bundle bundle = new Bundle();//创建Bundle对象
                    bundle.putSerializable("array", shopList);//装入数据
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // A fresh Handler hides the overlay 2000 ms after the map screen starts, so it
                    // covers the switch between screens.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mapDialogBg.setVisibility(View.GONE);
                        }
                    }, 2000);
                } else {
                    Toast.makeText(context, "暂无商家位置信息", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //  搜索
        searchEdit = (EditText) findViewById(R.id.mEditContent);
        deleteImage = (ImageView) findViewById(R.id.mImgDelete);
        searchImage = (ImageView) findViewById(R.id.mImgSearch);
        cancelButton = (Button) findViewById(R.id.mBtnCancel);
        searchList = (ListView) findViewById(R.id.mListView_search);
        // History suggestions are visible from the start, before any text is typed.
        searchList.setAdapter(historyAdapter);
        searchList.setVisibility(View.VISIBLE);

        // The keyboard search action hides the suggestions, saves the keyword and starts the
        // search with the trimmed text.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 软键盘搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchList.setVisibility(View.GONE);
                    saveSearchHistory();
                    String searchTarget = searchEdit.getText().toString().trim();
                    searchShops(searchTarget);
                }
                // Returning false leaves the editor action for the system to handle as well.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 实时历史查询过滤显示
                String searchTxt = searchEdit.getText().toString().trim();
                // Filtering uses a plain substring match on the trimmed input. An empty input is
                // contained in every entry, so it lists the whole history again; for example, with
                // history [shoes, shop] and input "sh", both entries stay.
                filteredList.clear();
                for (int i = 0; i < historyList.size(); i++) {
                    if (historyList.get(i).contains(searchTxt)) {
                        filteredList.add(historyList.get(i));
                    }
                }
                // A new adapter is made on every keystroke and replaces the one shown in the list.
                historyAdapter = new SearchHistoryAdapter(MoreNearShopSearchActivity.this, filteredList, searchPrefsEditor);
                searchList.setAdapter(historyAdapter);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 根据输入内容切换取消、搜索按钮文字
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    // The button label doubles as its mode, and onClick compares against these two
                    // exact strings: empty input means cancel, any text means search.
                    cancelButton.setText("取消");
                } else {
                    cancelButton.setText("搜索");
                }
            }
        });

        deleteImage.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);

        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                searchList.setVisibility(View.GONE);
                // The filtered list is used only when the box has text. When the box is empty, the
                // position indexes historyList, since that is what the first adapter shows.
                if (searchEdit.getText().toString() != null
                        && searchEdit.getText().toString().length() != 0) {
                    searchEdit.setText(filteredList.get(position));
                } else {
                    searchEdit.setText(historyList.get(position));
                }
                // Puts the cursor after the inserted keyword before that keyword is saved and
                // searched.
                searchEdit.setSelection(searchEdit.getText().toString().length());
                searchList.setVisibility(View.GONE);
                saveSearchHistory();
                String searchTarget = searchEdit.getText().toString().trim();
                searchShops(searchTarget);
            }
        });
        // 商户列表
        classifyList = (XListView_NearShop_Classify) findViewById(R.id.mList_classify);
        classifyList.setPullLoadEnable(true);
        classifyList.setXListViewListener(this);
        classifyList.setHeaderDividersEnabled(false);
        classifyList.setFooterDividersEnabled(false);
        classifyList.setOnScrollListener(new ScrollListener());
        classifyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // Positions 0 and 1 are the list's two header rows, so they are ignored and the
                // rest are shifted down by 2; for example, a tap at position 5 opens
                // shopList.get(3).
                if (position >= 2) {
                    position -= 2; //点击listview中存在两个head
                } else {
                    return;
                }

                // Shops that carry a URL open it in the player; all other shops, which includes
                // every POI-built shop since its URL is set to "", open the detail screen with the
                // whole NearShopInfo.
                String shopLink = shopList.get(position).getUrl();
                if (!TextUtils.isEmpty(shopLink)) {
                    PlayerLauncher.open(context, shopList.get(position).getUrl(), (RelativeLayout) null, (WebView) null);
                } else {
                    Intent intent = new Intent(context, MoreNearShop_detail_Activity.class);
                    Bundle bundle = new Bundle();//创建Bundle对象
                    bundle.putSerializable("array", shopList.get(position));//装入数据
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles the clear icon, the search box, and the cancel/search button. The button acts on
        // its current label: "取消" hides the keyboard and closes the screen, "搜索" saves the keyword
        // and runs the search.
        String searchedTxt = searchEdit.getText().toString().trim();
        if (view.getId() == R.id.mImgDelete) {
            // 清空搜索框
            searchEdit.setText("");
        } else if (view.getId() == R.id.mEditContent) {
            // 定位光标
            searchEdit.requestFocus();
        } else if (view.getId() == R.id.mBtnCancel) {
            if (cancelButton.getText().toString().trim().equals("取消")) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 2);
                finish();
            } else if (cancelButton.getText().toString().trim().equals("搜索")) {
                // 搜索
                searchList.setVisibility(View.GONE);
                saveSearchHistory();
                searchShops(searchEdit.getText().toString().trim());
            } else {
                // Any other label also closes the screen.
                finish();
            }
        }
    }

    /**
     * 存储查询记录到SharedPreferences
     */
    private void saveSearchHistory() {
        // Blank input (after trimming) is not saved. After the new keyword is added, the list
        // passes through a HashSet to drop duplicates, so the stored order follows the set's
        // iteration order and not the order of entry.
        String text = searchEdit.getText().toString().trim();
        if (text != null && !text.equals("")) {
            searchList.setVisibility(View.GONE);
            // 查询记录
            historyList.add(text);
            // 查询记录去重
            HashSet h = new HashSet(historyList);
            // Copying the set back keeps historyList and its size in line with what is written
            // below; for example, [a, b] plus a gives two entries, stored at map_content_0 and
            // map_content_1 with size 2.
            historyList.clear();
            historyList.addAll(h);
            // 存储查询记录
            searchPrefsEditor.putInt("map_search_size", historyList.size());
            // Every index up to the new size is rewritten, and start-up only reads indexes below
            // map_search_size.
            for (int i = 0; i < historyList.size(); i++) {
                searchPrefsEditor.remove("map_content_" + i);
                searchPrefsEditor.putString("map_content_" + i, historyList.get(i));
            }
            // commit writes synchronously, so the history is on disk before the search starts.
            searchPrefsEditor.commit();
        }
    }

    // 查询数据
    public void searchShops(final String word) {
        // Shows the loading overlay and hides the keyboard, then asks the server for recommended
        // shops matching the word.
        dialogLayout.setVisibility(View.VISIBLE);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 2);

        // Nothing is requested when no near-shop domain is stored; the POI search is started only
        // from the request callbacks.
        String shopUrl = UserPrefs.getNearShopDomain(this);
        if (!TextUtils.isEmpty(shopUrl)) {
            // 网络请求附近商户信息
            HttpUtils httpUtils = new HttpUtils();
            // The keyword and coordinates are put into the query string as they are, and the
            // request is sent as a POST to this URL.
            shopUrl = shopUrl + AppConfig.sellerSearchPath + "&lng="
                    + lng + "&lat=" + lat + "&keywords=" + word
                    + "&areaip=" + UserPrefs.getSingleDomainName(this);

            Logger2.log("根据字段搜索附近商户信息地址：" + shopUrl);
            httpUtils.send(HttpRequest.HttpMethod.POST, shopUrl, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    System.out.println(current + "/" + total);
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    // The parsed server shops are kept for onPoiSearched, which adds them when
                    // page 0 of the POI results arrives.
                    fetchedShops = JsonDataParser.parseNearShops(arg0.result);
                    Logger2.log("根据字段搜索的推荐商家数量：" + fetchedShops.size());

                    // The POI search always starts at page 0 for a new keyword, so the list is
                    // rebuilt instead of appended to.
                    searchPoi(word, 0);
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Logger2.log("获取失败了");
                    // On failure the POI search still runs, and fetchedShops is left as it was.
                    searchPoi(word, 0);
                    dialogLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    protected void searchPoi(String word, int page) {
        dialogLayout.setVisibility(View.VISIBLE);

        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 2);
        // While a query is in flight the call only shows the overlay and hides the keyboard; the
        // requested page is dropped, not queued.
        if (!searching) {
            searching = true;
            // pageNum, keyword and query are stored before the async call, because onPoiSearched
            // reads all three to accept and place the result.
            pageNum = page;
            keyword = word;
            // Empty category and city arguments; the circular bound below limits the area instead.
            query = new PoiSearch.Query(word, "", "");
            // 20 results per page; onPoiSearched turns off load-more once the list holds fewer
            // than 20 shops.
            query.setPageSize(20);
            query.setPageNum(page);//设置查询页码
            // Searches within 5000 metres of location.
            if (location != null) {
                poiSearch = new PoiSearch(this, query);
                poiSearch.setOnPoiSearchListener(this);
                poiSearch.setBound(new PoiSearch.SearchBound(location, 5000, true));
                poiSearch.searchPOIAsyn();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only result code 1000 is treated as success; any other code, or a result without a
        // query, shows a no-data toast.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {
                mapImage.setVisibility(View.VISIBLE);
                // A result whose query is not the current one is ignored, but the flag and overlay
                // below are still reset.
                if (result.getQuery().equals(query)) {
                    poiResult = result;
                    pois = poiResult.getPois();
                    // On page 0 the list is reset and the server shops go first, whether the list
                    // is new or reused; later pages append to the existing shops.
                    if (shopList == null) {
                        shopList = new ArrayList<NearShopInfo>();
                        // 进入页面就有热门推荐
                        if (pageNum == 0) {
                            resetListView();
                            if (fetchedShops != null && fetchedShops.size() >= 1) {
                                shopList.addAll(fetchedShops);
                            }
                        }
                    } else {
                        if (pageNum == 0) {
                            resetListView();
                            shopList.clear();
                            if (fetchedShops != null && fetchedShops.size() >= 1) {
                                shopList.addAll(fetchedShops);
                            }
                        }
                    }
                    //  商家列表
                    for (int i = 0; i < pois.size(); i++) {
                        // POI items with an empty title are skipped. Each kept item becomes a
                        // NearShopInfo whose fields are its properties turned into strings; a null
                        // property becomes the text "null" through the + "" concatenation.
                        if (!TextUtils.isEmpty(pois.get(i).getTitle())) {
                            NearShopInfo shopInfo = new NearShopInfo();
                            // The photo list holds every photo URL, and the main picture is the
                            // first one; with no photos both are empty.
                            if (pois.get(i).getPhotos().size() != 0) {
                                // 轮播图片
                                ArrayList<String> List_picture = new ArrayList<String>();
                                for (int j = 0; j < pois.get(i).getPhotos().size(); j++) {
                                    List_picture.add(pois.get(i).getPhotos().get(j).getUrl());
                                }
                                shopInfo.setList_picture(List_picture);
                                shopInfo.setPicture(pois.get(i).getPhotos().get(0).getUrl());
                            } else {
                                shopInfo.setList_picture(null);
                                shopInfo.setPicture("");
                            }
                            // 距离
                            shopInfo.setDistance(pois.get(i).getDistance() + "");
                            // 商家名字
                            shopInfo.setTitle(pois.get(i).getTitle() + "");
                            // 商家链接
                            shopInfo.setUrl("");
                            // 所在商圈
                            shopInfo.setAdd(pois.get(i).getBusinessArea() + "");
                            // 商家电话
                            shopInfo.setTel(pois.get(i).getTel() + "");
                            // 方向
                            shopInfo.setDirection(pois.get(i).getDirection() + "");
                            // 经纬度
                            shopInfo.setLatLonPoint(pois.get(i).getLatLonPoint() + "");
                            // 备注
                            shopInfo.setSnippet(pois.get(i).getSnippet() + "");

                            // The point's string form is split on commas; the first part is stored
                            // as latitude and the second as longitude.
                            String locationStr = pois.get(i).getLatLonPoint() + "";
                            String[] locationArr = locationStr.split(",");

                            shopInfo.setShopLng(locationArr[1]);
                            shopInfo.setShopLat(locationArr[0]);

                            // The same fields are also stored as a JSON string. If building it
                            // throws, the entry is still added with an empty string, and the
                            // searching flag is cleared early.
                            String shopInfoStr = "";
                            try {
                                JSONObject json = new JSONObject();
                                JSONArray pictures = new JSONArray();
                                for (int m = 0; m < pois.get(i).getPhotos().size(); m++) {
                                    pictures.put(pois.get(i).getPhotos().get(m).getUrl());
                                }
                                json.put("List_picture", pictures);
                                json.put("Distance", pois.get(i).getDistance() + "");

                                if (pois.get(i).getPhotos() != null && pois.get(i).getPhotos().size() >= 1) {
                                    json.put("Picture", pois.get(i).getPhotos().get(0).getUrl());
                                } else {
                                    json.put("Picture", "");
                                }

                                json.put("Title", pois.get(i).getTitle() + "");
                                json.put("Url", "");
                                json.put("Add", pois.get(i).getBusinessArea() + "");
                                json.put("Tel", pois.get(i).getTel() + "");
                                json.put("Direction", pois.get(i).getDirection() + "");
                                json.put("LatLonPoint", pois.get(i).getLatLonPoint() + "");
                                json.put("Snippet", pois.get(i).getSnippet() + "");
                                shopInfoStr = json.toString();
                            } catch (Exception e) {
                                searching = false;
                                dialogLayout.setVisibility(View.GONE);
                                Logger2.log("地图商家信息 解析异常");
                            }
                            shopInfo.setShopInfoStr(shopInfoStr);
                            shopList.add(shopInfo);
                        }
                    }

                    // shopCount stays in line with the list so the scroll listener can spot the
                    // end of the list.
                    shopCount = shopList.size();
                    // Fewer than 20 shops in total is taken to mean there are no more pages, and
                    // pull-to-load is turned off.
                    if (shopCount < 20) {
                        classifyList.setPullLoadEnable(false);
                    }
                    // Page 0 builds a new adapter inside a randomly chosen appearance animation;
                    // later pages only push the grown list into the existing adapter.
                    if (pageNum == 0) {
                        adapter = new ShopAdapter(shopList, context);
                        // 随机选择列表动画
                        int randomNum = 4;
                        try {
                            // nextInt(5) returns 0 to 4; 4, and the default of 4 if the call
                            // throws, both lead to the scale-in branch.
                            randomNum = new Random().nextInt(5);
                        } catch (Exception e) {
                            dialogLayout.setVisibility(View.GONE);
                        }
                        if (randomNum == 0) {
                            SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
                            swingBottomInAnimationAdapter.setAbsListView(classifyList);
                            classifyList.setAdapter(swingBottomInAnimationAdapter);
                        } else if (randomNum == 1) {
                            SwingRightInAnimationAdapter swingRightInAnimationAdapter = new SwingRightInAnimationAdapter(adapter);
                            swingRightInAnimationAdapter.setAbsListView(classifyList);
                            classifyList.setAdapter(swingRightInAnimationAdapter);
                        } else if (randomNum == 2) {
                            SwingLeftInAnimationAdapter swingLeftInAnimationAdapter = new SwingLeftInAnimationAdapter(adapter);
                            swingLeftInAnimationAdapter.setAbsListView(classifyList);
                            classifyList.setAdapter(swingLeftInAnimationAdapter);
                        } else if (randomNum == 3) {
                            SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
                            // Case 3 stacks the swing-right animation on top of a swing-bottom
                            // adapter, so both animations apply.
                            SwingRightInAnimationAdapter swingRightInAnimationAdapter = new SwingRightInAnimationAdapter(swingBottomInAnimationAdapter);
                            swingRightInAnimationAdapter.setAbsListView(classifyList);
                            classifyList.setAdapter(swingRightInAnimationAdapter);
                        } else {
                            ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter, 0F);
                            scaleInAnimationAdapter.setAbsListView(classifyList);
                            classifyList.setAdapter(scaleInAnimationAdapter);
                        }
                    } else {
                        // Without an adapter from a page-0 result, later pages are added to
                        // shopList but not shown.
                        if (adapter != null) {
                            adapter.updateData(shopList);
                        }
                    }
                    // Advances the page so the next load asks for the following page; for example,
                    // page 0 leads to page 1 on the next load.
                    pageNum++;
                    dialogLayout.setVisibility(View.GONE);
                }
            } else {
                searching = false;
                dialogLayout.setVisibility(View.GONE);
                Toast.makeText(MoreNearShopSearchActivity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
            }
        } else {
            searching = false;
            dialogLayout.setVisibility(View.GONE);
            Toast.makeText(MoreNearShopSearchActivity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
        }
        // Runs after every branch, so a query dropped as stale or a failed one still clears the
        // flag and lets the next search start.
        searching = false;
        dialogLayout.setVisibility(View.GONE);
    }

    // 释放资源
    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard and the map overlay, then clears the adapter's data reference and
        // requests garbage collection.
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 2);
        mapDialogBg.setVisibility(View.GONE);
        if (adapter != null && adapter.data != null) {
            adapter.data = null;
            System.gc();
        }
    }

    private void resetListView() {
        // Closes both the refresh header and the load-more footer and sets the refresh-time label.
        classifyList.stopRefresh();
        classifyList.stopLoadMore();
        classifyList.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        Logger2.log("刷新数据，此处为刷新搜索的数据没必要，不做任何处理2秒后关闭加载动画");
        // Refresh loads nothing and only closes the indicator after 2000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetListView();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        Log.i("BUL", "加载更多");
        // Loads the next page only while a network connection is present; otherwise it shows a
        // toast.
        if (NetworkUtils.isNetworkConnected(this)) {
            // Load-more searches with the keyword of the last started search, starting from the
            // next pageNum.
            searchPoi(keyword, pageNum);
        } else {
            Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
        }
        // The indicators close after 2000 ms whether or not the page has arrived.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetListView();
            }
        }, 2000);
    }

    // 滚动事件
    public class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Scroll state 0 is SCROLL_STATE_IDLE. A page loads only when scrolling stops with the
            // last visible position equal to the shop count; for example, first 15 plus 5 visible
            // gives 20, which matches 20 shops.
            if (lastVisibleItem == shopCount && scrollState == 0) {
                // 滑动到底部停止时加载下一页
                if (NetworkUtils.isNetworkConnected(MoreNearShopSearchActivity.this)) {
                    searchPoi(keyword, pageNum);
                } else {
                    Toast.makeText(MoreNearShopSearchActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetListView();
                    }
                }, 2000);
            }
        }

        @Override
        public void onScroll(AbsListView view, int nextVisibleItem, int visibleItemCount,
                             int itemCount) {
            // lastVisibleItem counts the list's header rows too, since positions are taken from
            // the whole list.
            lastVisibleItem = nextVisibleItem + visibleItemCount;
            firstVisibleItem = nextVisibleItem;
        }
    }

    /**
     * Written on every scroll alongside lastVisibleItem.
     */
    private int firstVisibleItem;
}
