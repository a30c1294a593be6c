/*
 * Holds one field of a post form: its key, title, type and content. EditextActivity stores the
 * content of type "5" Base64-encoded, and ImggridActivity can put a compressed picture path into
 * the content.
 */
package com.valmelia.reporter.bean;

public class ChannelBean {
    private String fieldkey;
    private String fieldtitle;
    private String fieldtype;
    private String fieldcontext;

    public String getFieldkey() { return fieldkey; }
    public void setFieldkey(String fieldkey) { this.fieldkey = fieldkey; }
    public String getFieldtitle() { return fieldtitle; }
    public void setFieldtitle(String fieldtitle) { this.fieldtitle = fieldtitle; }
    public String getFieldtype() { return fieldtype; }
    public void setFieldtype(String fieldtype) { this.fieldtype = fieldtype; }
    public String getFieldcontext() { return fieldcontext; }
    public void setFieldcontext(String fieldcontext) { this.fieldcontext = fieldcontext; }
}
