package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;

/**
 * Whether this device belonged to an earlier VIP user.
 */
public class OldUserBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An Integer, so null when missing. Unboxing null throws.
         */
        private Integer isvip;

        public Integer getIsvip() {
            return isvip;
        }
    }
}
