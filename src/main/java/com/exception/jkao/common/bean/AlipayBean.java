package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;

/**
 * A new Alipay order and its order string.
 */
public class AlipayBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int orderid;
        private String orderstr;

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public String getOrderstr() {
            return orderstr;
        }

        public void setOrderstr(String orderstr) {
            this.orderstr = orderstr;
        }
    }
}
