/*
 * Holds the articles of one tab as a list of entries with loc_url, title, ctime and url, all
 * strings with getters only. ctime is kept as text and is not parsed here.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;
import java.util.List;

/**
 * Articles of one discover tab.
 */
public class ArticleBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String loc_url;
        private String title;
        private String ctime;
        private String url;

        public String getLoc_url() {
            return loc_url;
        }

        public String getTitle() {
            return title;
        }

        public String getCtime() {
            return ctime;
        }

        public String getUrl() {
            return url;
        }
    }
}
