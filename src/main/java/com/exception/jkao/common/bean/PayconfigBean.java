/*
 * The two flags are boxed Integers, so an absent flag is null rather than 0. Unboxing it, e.g.
 * comparing with 1 via ==, throws NullPointerException.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;

/**
 * Which payment ways are open (1).
 */
public class PayconfigBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private Integer open_alipay;
        private Integer open_wxpay;

        public Integer getOpen_alipay() {
            return open_alipay;
        }

        public Integer getOpen_wxpay() {
            return open_wxpay;
        }
    }
}
