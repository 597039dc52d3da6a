/*
 * Combines three views of exam history in one data object. It holds chart points pairing a day
 * with a score and the counts total, jgnum and tmnum kept as strings. logdata holds one row per
 * recent exam.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;
import java.util.List;

/**
 * Exam history: best score per day (chart), counts and the recent exams.
 */
public class ExamLogBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The lists and counts have getters only, and each reads null when absent.
     */
    public static class DataBean {
        private List<ChartBean> chart;
        private String total;
        private String jgnum;
        private String tmnum;
        private List<LogdataBean> logdata;

        public List<ChartBean> getChart() {
            return chart;
        }

        public String getTotal() {
            return total;
        }

        public String getJgnum() {
            return jgnum;
        }

        public String getTmnum() {
            return tmnum;
        }

        public List<LogdataBean> getLogdata() {
            return logdata;
        }

        /**
         * One chart point: ctime as text and an int score that reads 0 when absent. Setters allow
         * points to be built or edited after creation.
         */
        public static class ChartBean {
            private String ctime;
            private int score;

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }
        }

        /**
         * One exam row: an int score plus label, difftime and ctime as strings. Each field also
         * has a setter, so rows can be edited after creation.
         */
        public static class LogdataBean {
            private int score;
            private String label;
            private String difftime;
            private String ctime;

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getDifftime() {
                return difftime;
            }

            public void setDifftime(String difftime) {
                this.difftime = difftime;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }
        }
    }
}
