/*
 * Summarises wrong or collected questions with day_count and total as ints, each 0 when absent,
 * plus a per-chapter list.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;
import java.util.List;

/**
 * Wrong or collected questions: today, all, and per chapter.
 */
public class CollectionBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int day_count;
        private int total;
        private List<ListBean> list;

        public int getDay_count() {
            return day_count;
        }

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One chapter row holding cidname, count and sortid. Unlike the outer classes it has
         * setters, so rows can be filled or changed after creation, for example to rename a
         * chapter or update its count.
         */
        public static class ListBean {
            private String cidname;
            private int count;
            private int sortid;

            public String getCidname() {
                return cidname;
            }

            public void setCidname(String cidname) {
                this.cidname = cidname;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getSortid() {
                return sortid;
            }

            public void setSortid(int sortid) {
                this.sortid = sortid;
            }
        }
    }
}
