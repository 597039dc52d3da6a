/*
 * Each sign of one category carries loc_url, title and desc as strings with getters only, and the
 * list is null when absent.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;
import java.util.List;

/**
 * The signs of one category.
 */
public class MarkDetailBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String loc_url;
        private String title;
        private String desc;

        public String getLoc_url() {
            return loc_url;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }
}
