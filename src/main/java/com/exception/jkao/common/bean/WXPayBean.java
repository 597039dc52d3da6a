/*
 * Carries the result of creating a pay order: the server's order id plus the fields the WeChat app
 * needs to start payment, all exposed only through getters.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;

/**
 * A new WeChat Pay order and the parameters for the WeChat app.
 */
public class WXPayBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int, so a missing order id reads as 0.
         */
        private int orderid;
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * Kept as text like the other payment fields, so it can be handed on without conversion.
         */
        private String timestamp;
        private String sign;

        public int getOrderid() {
            return orderid;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
