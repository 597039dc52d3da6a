/*
 * trade_state is plain text that callers compare with "SUCCESS" themselves, and either data or
 * trade_state may be null.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;

/**
 * State of an order: "SUCCESS" once paid.
 */
public class QueryOrderBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String trade_state;

        public String getTrade_state() {
            return trade_state;
        }
    }
}
