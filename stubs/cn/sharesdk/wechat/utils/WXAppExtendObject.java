// Stand-in for ShareSDK's WXAppExtendObject (messages from the WeChat app, a host we lack): the app's extra info.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
