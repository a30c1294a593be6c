package com.valmelia.news.info;

import java.util.List;

/** Reply of the Yidian news feed, filled by Gson: status "success" and the result items. */
public class GetResultInfo {
    /**
     * Gson leaves a field null when the reply lacks it, so check status and result before use.
     */
    public String status;
    public List<ResultBean> result;

    public static class ResultBean {
        public String docid;
        public String title;
        public String date;
        public String url;
        public String source;
        public String image;
        public List<String> imageUrls;
    }
}
