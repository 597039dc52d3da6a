/*
 * Lists invited friends with headimgurl, nickname and ctime, all strings with getters only. ctime
 * is text and is not parsed here, and the list may be null.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;
import java.util.List;

/**
 * Friends the user invited.
 */
public class InvitationBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String headimgurl;
        private String nickname;
        private String ctime;

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCtime() {
            return ctime;
        }
    }
}
