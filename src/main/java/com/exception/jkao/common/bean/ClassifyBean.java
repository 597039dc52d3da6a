/*
 * Groups question categories into four lists that share the TypeBean shape, so code that handles
 * one list handles all four.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;
import java.util.List;

/**
 * Question categories: done/undone (usdata), by content, by question type, by knowledge point.
 */
public class ClassifyBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Each getter returns its list as stored, possibly null, and the four lists are independent of
     * each other.
     */
    public static class DataBean {
        private List<TypeBean> usdata;
        private List<TypeBean> nrdata;
        private List<TypeBean> stdata;
        private List<TypeBean> zsdata;

        public List<TypeBean> getUsdata() {
            return usdata;
        }

        public List<TypeBean> getNrdata() {
            return nrdata;
        }

        public List<TypeBean> getStdata() {
            return stdata;
        }

        public List<TypeBean> getZsdata() {
            return zsdata;
        }

        /**
         * count is an int and reads 0 when absent. id, name and type are strings with no setters.
         */
        public static class TypeBean {
            private String id;
            private String name;
            private int count;
            private String type;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getCount() {
                return count;
            }

            public String getType() {
                return type;
            }
        }
    }
}
