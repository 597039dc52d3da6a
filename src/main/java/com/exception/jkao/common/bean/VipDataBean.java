/*
 * Wraps one response body that holds two lists: the privileges of each VIP level (VipconfigBean)
 * and the packages on sale (VipdataBean). Both kinds carry an int level. Apart from
 * VipdataBean.setLevel, the classes only expose their fields through getters and never assign
 * them.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;
import java.util.List;

/**
 * VIP privileges (vipconfig) and the packages for sale (vipdata).
 */
public class VipDataBean extends BaseBean {
    /**
     * Null until filled; getData returns it without a check.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<VipconfigBean> vipconfig;
        private List<VipdataBean> vipdata;

        public List<VipconfigBean> getVipconfig() {
            return vipconfig;
        }

        public List<VipdataBean> getVipdata() {
            return vipdata;
        }

        public static class VipconfigBean {
            private String id;
            private String name;
            private String desc;
            private String icon;
            private String df_icon;
            /**
             * An int, so a missing value reads as 0 rather than null.
             */
            private int level;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }

            public String getIcon() {
                return icon;
            }

            public String getDf_icon() {
                return df_icon;
            }

            public int getLevel() {
                return level;
            }
        }

        public static class VipdataBean {
            private int level;
            private String name;
            /**
             * A float, 0 when absent.
             */
            private float price;
            private String desc;

            public int getLevel() {
                return level;
            }

            /**
             * The only setter in these classes, so level is the one value that can be changed
             * after the bean is filled.
             */
            public void setLevel(int level) {
                this.level = level;
            }

            public String getName() {
                return name;
            }

            public float getPrice() {
                return price;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
