/*
 * Each row holds userid, headimgurl, nickname and difftime as strings and score as a double, so
 * fractional scores survive. There are getters only, and the list may be null.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;
import java.util.List;

/**
 * The leaderboard, best first.
 */
public class RankBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String userid;
        private String headimgurl;
        private String nickname;
        private double score;
        private String difftime;

        public String getUserid() {
            return userid;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getNickname() {
            return nickname;
        }

        public double getScore() {
            return score;
        }

        public String getDifftime() {
            return difftime;
        }
    }
}
