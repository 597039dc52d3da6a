/*
 * Adds to BaseBean's code and msg a data object holding the new order's id, which reads 0 when
 * absent.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;

/**
 * A new Alipay order.
 */
public class AlipayBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int orderid;

        public int getOrderid() {
            return orderid;
        }
    }
}
