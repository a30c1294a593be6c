/*
 * Plain mutable holder for one channel's settings: a key, title, seq string, image, jump URL,
 * template key and three flags, each with its own accessors. Every field starts null or false
 * until it is set.
 */
package com.valmelia.news.info;

public class ChannelInfo {
    private String key;
    private String title;
    /**
     * seq is kept as a string and has only a setter here, so it can be stored but not read back
     * through this class.
     */
    private String seq;
    private String img;
    private String channelJumpUrl;
    private String visualizationTemplateKey;
    private boolean is_natave;
    private boolean is_valmelia_news;
    /**
     * Like seq, this flag has a setter but no getter.
     */
    private boolean is_valmelia_attention;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setSeq(String seq) { this.seq = seq; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getChannelJumpUrl() { return channelJumpUrl; }
    public void setChannelJumpUrl(String channelJumpUrl) { this.channelJumpUrl = channelJumpUrl; }
    public String getVisualizationTemplateKey() { return visualizationTemplateKey; }
    public void setVisualizationTemplateKey(String visualizationTemplateKey) { this.visualizationTemplateKey = visualizationTemplateKey; }
    public boolean isIs_natave() { return is_natave; }
    public void setIs_natave(boolean is_natave) { this.is_natave = is_natave; }
    public boolean isIs_valmelia_news() { return is_valmelia_news; }
    public void setIs_valmelia_news(boolean is_valmelia_news) { this.is_valmelia_news = is_valmelia_news; }
    public void setIs_valmelia_attention(boolean is_valmelia_attention) { this.is_valmelia_attention = is_valmelia_attention; }
}
