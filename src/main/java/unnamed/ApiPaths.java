package unnamed;

/**
 * Paths of the reporter (随手拍) interfaces and files, relative to the content server.
 */
public class ApiPaths {
    public static String channelPath = "/cms/app/channel";// 栏目
    public static String channelXmlPath = "/cms/app/channelXml";// 栏目的采编模板
    public static String imageUpload = "/cms/app/imageUpload";// 图片上传
    public static String recordDetail = "/cms/app/recordDetail";// 稿件详情
    public static String recordSubmit = "/cms/app/recordSubmit";// 提交稿件
    /**
     * The last three point to files, not interfaces, and have no trailing slash.
     */
    public static String mediaPath = "/media";
    public static String imageBasePath = "/images";
    public static String imageDir = "/upload";
}
