/*
 * One flat list mixes menu entries, tabs and banners, told apart by the string type, so callers
 * filter by type, e.g. type "2" for banners.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;
import java.util.List;

/**
 * Discover items: type "0" menu, "1" tab, "2" banner.
 */
public class FindBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String url;
        private String icon;
        private String type;
        /**
         * jumpType is an int that reads 0 when absent. Along with name, url and icon it has a
         * setter, so these fields can be changed after creation while id and type stay as
         * received.
         */
        private int jumpType;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getType() {
            return type;
        }

        public int getJumpType() {
            return jumpType;
        }

        public void setJumpType(int jumpType) {
            this.jumpType = jumpType;
        }
    }
}
