/*
 * Holds one nearby shop as strings plus a list of pictures, and the boom menu reads it to draw and
 * open shop buttons. There, an empty title marks an advert that shows only its picture, and the
 * address falls back to the snippet. A non-empty url is opened in place of the detail page.
 */
package com.valmelia.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class must stay Serializable because the boom menu puts the whole object into a Bundle
 * under the key "array" for the detail page. Any field type added here must be serializable too.
 */
public class NearShopInfo implements Serializable {
    private String id;
    private String type;
    private String username;
    /**
     * An empty or null title makes the ham button treat the shop as an advert that shows only its
     * picture.
     */
    private String title;
    private String picture;
    private ArrayList<String> list_picture;
    private String url;
    private String add;
    private String tel;
    private String distance;
    private String snippet;
    /**
     * Unlike every other field, this one starts as the empty string rather than null, so a caller
     * of the getter sees "" until it is set.
     */
    private String direction = "";
    private String latLonPoint;
    private String shopLat;
    private String shopLng;
    private String pingfen;
    private String shopInfoStr;

    public void setId(String id) { this.id = id; }
    public void setType(String type) { this.type = type; }
    public void setUsername(String username) { this.username = username; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPicture() { return picture; }
    public void setPicture(String picture) { this.picture = picture; }
    public ArrayList<String> getList_picture() { return list_picture; }
    public void setList_picture(ArrayList<String> list_picture) { this.list_picture = list_picture; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getAdd() { return add; }
    public void setAdd(String add) { this.add = add; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    public String getDistance() { return distance; }
    public void setDistance(String distance) { this.distance = distance; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public String getDirection() { return direction; }
    public void setDirection(String direction) { this.direction = direction; }
    public String getLatLonPoint() { return latLonPoint; }
    public void setLatLonPoint(String latLonPoint) { this.latLonPoint = latLonPoint; }
    public String getShopLat() { return shopLat; }
    public void setShopLat(String shopLat) { this.shopLat = shopLat; }
    public String getShopLng() { return shopLng; }
    public void setShopLng(String shopLng) { this.shopLng = shopLng; }
    public String getPingfen() { return pingfen; }
    public String getShopInfoStr() { return shopInfoStr; }
    public void setShopInfoStr(String shopInfoStr) { this.shopInfoStr = shopInfoStr; }
}
