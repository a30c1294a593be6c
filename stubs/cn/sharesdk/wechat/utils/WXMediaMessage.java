// Stand-in for ShareSDK's WXMediaMessage (messages from the WeChat app, a host we lack): holds the media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public interface IMediaObject {}

    public IMediaObject mediaObject;
}
