/*
 * Holds app-wide settings as public static fields: the server base address, app credentials, the
 * current user's session details, download addresses and versions, and request paths for server
 * interfaces. Fields built from baseUrl, apiHost or appKey are concatenated once at class
 * initialisation, in declaration order, so they keep those values if the source fields are
 * reassigned later. The remaining paths hold no host, and several end in "?" or "=" so a query
 * string or value can be appended directly.
 */
package unnamed;

public class AppConfig {
    /**
     * Resolved once when the class initialises; setting the property later changes neither this
     * nor any field built from it.
     */
    public static String baseUrl = System.getProperty("xiushui.server", "https://www.portal.example");// 服务器地址，可由系统属性xiushui.server指定
    /**
     * Declared after baseUrl so it copies the resolved value, because static fields initialise top
     * to bottom.
     */
    private static String apiHost = baseUrl;
    public static String appKey = "YOUR_APP_KEY";
    public static String appId = "YOUR_APP_ID";
    public static String appSecret = "YOUR_APP_SECRET";
    public static String appType = "10001";// 运营商编号（签名校验、模块列表用）
    public static boolean debug = false;
    /**
     * Session fields start empty rather than null, so string calls on them work before they are
     * set.
     */
    public static String userToken = "";
    public static String userName = "";
    public static String userPhone = "";

    public static String apkUrl = "http://appstore.portal.example/uploadfile/2018/0423/20180423112519855.apk";//app的下载地址

    public static String listCompanyPath="/Interface/company/listCompany";//获取企业信息列表
    public static String deleteComCustPath="/Interface/company/deleteComCust";//删除企业信息客户
    public static String saveComCustPath="/Interface/company/saveComCust";//添加客户信息
    public static String listRecordPath="/Interface/company/listRecord";//查询所有记录列表
    public static String listMorePath="/Interface/company/listMore";//获取更多信息

    public static String appVersion="2.2.0";//版本号
    public static String parkingApkUrl = "http://region.portal.example/parkinglot.apk";//停车场app的下载地址
    public static String parkingVersion = "1.0.0";//停车场app版本号
    public static String videoCallApkUrl = "http://region.portal.example/hbvideocall.apk";//可视对讲app的下载地址
    public static String videoCallVersion = "1.0.0";//可视对讲app版本号
    public static String callCenterApkUrl = "http://region.portal.example/HBCallCenter.apk";//话务员客户端下载地址

    /**
     * Built once from apiHost. For example, with xiushui.server set to H this is
     * H/AMS/app/SystemParameter/listAll.do.
     */
    public static String systemParamsPath = apiHost + "/AMS/app/SystemParameter/listAll.do";//获取系统参数

    public static String systemParamsAllPath = apiHost + "/AMS/app/SystemParameter/listAllParame.do";//获取全部系统参数

    public static String adsysBaseUrl = baseUrl + "/ottadsys/";
    public static String adsysServletUrl = baseUrl + "/ottadsys/servlet/AdsysServlet?";//广告
    /**
     * appKey is copied in at class initialisation, so reassigning appKey afterwards leaves the old
     * key in this address.
     */
    public static String adsysTokenUrl = baseUrl + "/ottadsys/servlet/Adsys1Servlet?interface=getToken&appkey=" + appKey;
    public static String generalAppUrl = baseUrl + "/ottadsys/servlet/Adsys1Servlet?interface=generalApp";
    public static String generalAppUrl2 = baseUrl + "/ottadsys/servlet/Adsys2Servlet?interface=generalApp";
    public static String generalUrl2 = baseUrl + "/ottadsys/servlet/Adsys2Servlet?interface=general";
    public static String randomCodeUrl = baseUrl + "/ottadsys/LoginController/RandomCode.do?";//加载验证码
    public static String playVideoPath = "/syncott/Modile/WirelessLY/PalyVideo.jsp?";// 视频播放页

    /**
     * 以下为视频标签API地址
     */
    public static String shareIndexPath = "/portal/apishare/index.html";// 分享链接页面的index
    public static String videoDetailPath = "/portal/video/getByVideoId?";// 视频详情接口
    public static String nearbyVideoPath = "/portal/video/nearby?";// 视频附近接口
    public static String recommendVideoPath = "/portal/video/recommend?";// 视频推荐列表
    public static String addHistoryBatchPath = "/portal/userhistory/addBatch?";// 添加观看历史
    public static String videoLikeNumberPath = "/portal/video/likenumber?";// 增加/减少视频点赞数量
    public static String commentListPath = "/portal/comment/getall?";// 获取评论列表
    public static String addCommentPath = "/portal/comment/add?";// 添加评论
    public static String addReplyPath = "/portal/reply/add?";// 添加回复
    public static String likeCommentPath = "/portal/comment/like?";// 评论点赞
    public static String userInfoPath = "/portal/user/get?";// 获取用户信息
    /**
     * Unlike its neighbours it already carries its complete query, so nothing is appended.
     */
    public static String sysConfigPath = "/portal"+"/sysConfig/load?paramKey=mobile_check";// 获取系统配置
    public static String insertSharePath = "/portal/share/insert?";// 上传分享记录
    public static String videoPageViewPath = "/portal/video/pageView?";// 进入视频播放页

    /**
     * 以下为安全工作API地址
     */
    public static String judgeUserPath = "/safety/appIndex/judgeuser";
    public static String vehicleInfoPath = "/safety/appIndex/vehicleInformation";
    public static String changeStatusPath = "/appIndex/changeStatus";

    /**
     * 以下为天气API地址
     */
    public static String weatherPath = "/portal1/weather/get";

    /**
     * 以下为微信支付地址
     */
    public static String wechatPayPath = "/portalpay/wechat/pay/";

    /**
     * 以下为跳转视频APP使用地址
     */
    public static String vodNewItemCategoryPath = "/epgmanager/servlet/VodServlet?interface=getNewItem&categoryId=";
    public static String liveChannelPath = "/epgmanager/servlet/LiveServlet?interface=getChannel";
    public static String vodChannelPath = "/epgmanager/servlet/VodServlet?interface=getChannel";
    public static String rootPath = "/";
    /**
     * Ids are appended right after the equals sign, e.g. channelIds=5 for channel 5;
     * vodNewItemCategoryPath takes a category id the same way.
     */
    public static String vodNewItemChannelPath = "/epgmanager/servlet/VodServlet?interface=getNewItem&channelIds=";
    /**
     * 以下为另一组点播相关接口
     */
    public static String vodNewItemCategoryAltPath = "/epgmanager/servlet/VodServlet?interface=getNewItem&categoryId=";
    /**
     * This group repeats the category, channel and root values above as separate fields, so
     * reassigning one copy leaves the other unchanged.
     */
    public static String vodNewItemChannelAltPath = "/epgmanager/servlet/VodServlet?interface=getNewItem&channelIds=";
    public static String vodChannelAltPath = "/epgmanager/servlet/VodServlet?interface=getChannel";
    public static String rootAltPath = "/";

    public static String sellerAttachmentPath = "/index.php?m=attachment&c=index&a=returnSeller";//报名商户获取附件
    public static String sellerSearchPath = "/index.php?m=attachment&c=searchMerchant&a=returnSeller";//搜索商户获取附件
    public static String campaignStatusPath = "/sypro/CampaignController/IsStart.do?vsInData1=" ; //活动状态

    public static String recordSearchPath = "/Interface/Recodrd/listsercher.do?";




    /**
     * True only when appKey equals the fixed literal, so with the default appKey it returns false;
     * a null appKey makes it throw NullPointerException.
     */
    public static boolean checkAppKey() {
        return appKey.equals("YOUR_OTHER_APP_KEY");
    }

}
