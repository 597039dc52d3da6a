/*
 * truenum and errnum arrive as strings. index is an int, so a missing value reads 0, and data
 * itself may be null.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;

/**
 * Counts of a practice set and where the user left off.
 */
public class IndexBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String truenum;
        private String errnum;
        private int index;

        public String getTruenum() {
            return truenum;
        }

        public String getErrnum() {
            return errnum;
        }

        public int getIndex() {
            return index;
        }
    }
}
