/*
 * Holds display settings for one block: images, font and title options, rows and columns, scales,
 * spacing, icon settings, alignment, some texts and several flags. Values are stored exactly as
 * set. Nothing here checks ranges, units or combinations, so a reader must cope with zero, null or
 * odd values itself.
 */
package com.valmelia.bean;

import java.io.Serializable;

/**
 * It is Serializable with only primitives and Strings, so Java serialization can carry a whole
 * instance.
 */
public class shouyeiremarkbean implements Serializable {
    private String backgroundImage;
    /**
     * The int settings (fontSize, rows, style, column, titleSize and iconSize) default to 0 when
     * never set. A reader that divides by rows or column must guard against zero.
     */
    private int fontSize;
    private String fontColor;
    /**
     * The boolean flags default to false, so an unset flag reads the same as one that was
     * explicitly turned off.
     */
    private boolean radius;
    private int rows;
    private int style;
    /**
     * The float settings (scale, showTitleBgOpacity and horizontalScale) default to 0f. An unset
     * scale would shrink anything multiplied by it to nothing.
     */
    private float scale;
    /**
     * showTitle is a String, not a boolean, so checking it means comparing text and handling null.
     */
    private String showTitle;
    private float showTitleBgOpacity;
    private float horizontalScale;
    private int horizontalSpacing;
    private String titleType;
    private String titleCont;
    private int titleSize;
    private int column;
    private boolean screen;
    private int iconSize;
    private boolean abruption;
    private boolean asAdv;
    private boolean firstBanner;
    private String iconSrc;
    private String align;
    private String more;
    private String moreText;
    /**
     * adServer and adBgImg are plain strings, and nothing ties them to asAdv. Code that uses them
     * must check the flag and these values together.
     */
    private String adServer;
    private String adBgImg;

    public String getBackgroundImage() { return backgroundImage; }
    public void setBackgroundImage(String backgroundImage) { this.backgroundImage = backgroundImage; }
    public void setFontSize(int fontSize) { this.fontSize = fontSize; }
    public String getFontColor() { return fontColor; }
    public void setFontColor(String fontColor) { this.fontColor = fontColor; }
    public boolean isRadius() { return radius; }
    public void setRadius(boolean radius) { this.radius = radius; }
    public int getRows() { return rows; }
    public void setRows(int rows) { this.rows = rows; }
    public int getStyle() { return style; }
    public void setStyle(int style) { this.style = style; }
    public float getScale() { return scale; }
    public void setScale(float scale) { this.scale = scale; }
    public String getShowTitle() { return showTitle; }
    public void setShowTitle(String showTitle) { this.showTitle = showTitle; }
    public float getShowTitleBgOpacity() { return showTitleBgOpacity; }
    public void setShowTitleBgOpacity(float showTitleBgOpacity) { this.showTitleBgOpacity = showTitleBgOpacity; }
    public float getHorizontalScale() { return horizontalScale; }
    public void setHorizontalScale(float horizontalScale) { this.horizontalScale = horizontalScale; }
    public int getHorizontalSpacing() { return horizontalSpacing; }
    public void setHorizontalSpacing(int horizontalSpacing) { this.horizontalSpacing = horizontalSpacing; }
    public String getTitleType() { return titleType; }
    public void setTitleType(String titleType) { this.titleType = titleType; }
    public String getTitleCont() { return titleCont; }
    public void setTitleCont(String titleCont) { this.titleCont = titleCont; }
    public void setTitleSize(int titleSize) { this.titleSize = titleSize; }
    public int getColumn() { return column; }
    public void setColumn(int column) { this.column = column; }
    public boolean isScreen() { return screen; }
    public void setScreen(boolean screen) { this.screen = screen; }
    public void setIconSize(int iconSize) { this.iconSize = iconSize; }
    public void setAbruption(boolean abruption) { this.abruption = abruption; }
    public boolean isAsAdv() { return asAdv; }
    public void setAsAdv(boolean asAdv) { this.asAdv = asAdv; }
    public boolean isFirstBanner() { return firstBanner; }
    public void setFirstBanner(boolean firstBanner) { this.firstBanner = firstBanner; }
    public String getIconSrc() { return iconSrc; }
    public void setIconSrc(String iconSrc) { this.iconSrc = iconSrc; }
    public void setAlign(String align) { this.align = align; }
    public String getMore() { return more; }
    public void setMore(String more) { this.more = more; }
    public String getMoreText() { return moreText; }
    public void setMoreText(String moreText) { this.moreText = moreText; }
    public String getAdServer() { return adServer; }
    public void setAdServer(String adServer) { this.adServer = adServer; }
    public String getAdBgImg() { return adBgImg; }
    public void setAdBgImg(String adBgImg) { this.adBgImg = adBgImg; }
}
