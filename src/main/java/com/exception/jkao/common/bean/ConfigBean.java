/*
 * Describes the newest release. version is an int and reads 0 when absent, while name, url and
 * desc are strings. Only getters exist, so the values stay as received.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;

/**
 * The newest app version and where to get it.
 */
public class ConfigBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int version;
        private String name;
        private String url;
        private String desc;

        public int getVersion() {
            return version;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getDesc() {
            return desc;
        }
    }
}
