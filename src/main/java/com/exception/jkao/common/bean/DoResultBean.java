/*
 * Carries true_count and done_count, both as strings, so a caller working out a rate, e.g. 45 of
 * 50 giving 90%, must parse them first.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;

/**
 * Counts of the practice set after an answer.
 */
public class DoResultBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String true_count;
        private String done_count;

        public String getTrue_count() {
            return true_count;
        }

        public String getDone_count() {
            return done_count;
        }
    }
}
