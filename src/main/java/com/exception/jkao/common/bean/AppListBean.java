/*
 * Carries the recommended apps after BaseBean's code and msg. Each entry has name, apkname, icon
 * and desc, all strings with getters only, and getData returns null if no list was set.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;
import java.util.List;

/**
 * Recommended apps.
 */
public class AppListBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String apkname;
        private String icon;
        private String desc;

        public String getName() {
            return name;
        }

        public String getApkname() {
            return apkname;
        }

        public String getIcon() {
            return icon;
        }

        public String getDesc() {
            return desc;
        }
    }
}
