/*
 * Lists chapters with an id, a name and two counts, both kept as strings rather than numbers.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;
import java.util.List;

/**
 * Chapters: questions done (qcount) of all (count).
 */
public class ChapterBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String qcount;
        private String count;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getQcount() {
            return qcount;
        }

        /**
         * qcount is the only writable field, so the done count can be updated in place while the
         * other values stay as received.
         */
        public void setQcount(String qcount) {
            this.qcount = qcount;
        }

        public String getCount() {
            return count;
        }
    }
}
