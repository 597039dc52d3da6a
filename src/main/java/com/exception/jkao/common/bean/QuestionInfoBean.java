/*
 * donenum and errnum are strings. iscollect is an int that reads 0 when absent, so a missing flag
 * reads the same as 0.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;

/**
 * A user's history of one question and whether it is collected.
 */
public class QuestionInfoBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String donenum;
        private String errnum;
        private int iscollect;

        public String getDonenum() {
            return donenum;
        }

        public String getErrnum() {
            return errnum;
        }

        public int getIscollect() {
            return iscollect;
        }
    }
}
