package unnamed;

/**
 * Paths of the red-bag campaign (全民寻宝) interfaces, relative to the red-bag server. Each ends
 * where the caller appends its first value.
 */
public class ApiPaths2 {
    /**
     * A path ending in = takes only that parameter's value, e.g. balancePath followed by the id.
     */
    public static String balancePath = "/sypro/customerMoney/getBalance?customerid=";// 余额
    public static String withdrawPath = "/sypro/pay/withdraw";// 提现
    public static String redBagMingxi = "/sypro/redPacket/getDetail?customerid=";// 红包明细
    /**
     * This path already carries a full query, so anything appended must start with &.
     */
    public static String openRedBagPath = "/sypro/CampaignController/openRedBag.do?interface=open";// 拆红包
    public static String redBagShopPath = "/sypro/CampaignController/getShopList.do?areaid=";// 活动商家
    /**
     * A path ending in ? takes a whole query from the caller, as key=value pairs joined by &.
     */
    public static String shopInfoPath = "/sypro/CampaignController/getShopInfo.do?";// 扫码商家
    public static String presetAmountPath = "/sypro/CampaignController/getPresetMoney.do?shopid=";// 预设金额
    public static String mengbaoLimitPath = "/sypro/CampaignController/isLimit.do?";// 萌宝上限
    public static String mengbaoDetailPath = "/sypro/mengbao/detail.html?type=1";// 萌宝详情页
    public static String mengbaoLoadPath = "/sypro/mengbao/load.html?customerid=";// 萌宝动画页
}
