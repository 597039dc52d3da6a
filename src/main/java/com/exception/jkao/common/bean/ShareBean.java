/*
 * A single data object with url, title and desc, all strings with getters only. getData returns
 * null when no share data was set.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;

/**
 * The share link and its texts.
 */
public class ShareBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;
        private String title;
        private String desc;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }
}
