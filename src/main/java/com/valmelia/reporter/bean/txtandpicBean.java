/*
 * One block of the rich-text editor: a text and a picture path, either of which the pickers may
 * leave empty.
 */
package com.valmelia.reporter.bean;

public class txtandpicBean {
    private String txt;
    private String pic;

    public String getTxt() { return txt; }
    public void setTxt(String txt) { this.txt = txt; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
}
