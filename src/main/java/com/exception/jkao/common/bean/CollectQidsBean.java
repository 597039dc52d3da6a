/*
 * Returns the ids as a single string, so splitting on commas is left to the caller; data may be
 * null.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;

/**
 * Question ids, comma separated.
 */
public class CollectQidsBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String qids;

        public String getQids() {
            return qids;
        }
    }
}
