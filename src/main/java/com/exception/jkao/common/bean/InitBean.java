/*
 * Holds a response made of an Integer code, a String msg and one nested DataBean, each reached
 * through a plain getter and setter that does no checking. The nested DataBean carries twelve
 * values in paired one_ and four_ fields. Within several pairs the declared Java types differ, so
 * readers must treat each field by its own type.
 */
package com.exception.jkao.common.bean;

public class InitBean {

    /**
     * Boxed Integer, so it stays null until set, and unboxing a null code into an int throws
     * NullPointerException.
     */
    private Integer code;
    /**
     * Null until setData is called, so callers must check it before reading any nested field.
     */
    private DataBean data;
    private String msg;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be built without an InitBean instance and is attached only
     * through setData.
     */
    public static class DataBean {

        /**
         * Pairs do not always share a type. one_avgscore is a String while four_avgscore is an
         * Integer, and exam and maxscore split the same way. Comparing one_ with four_ in these
         * pairs needs the String side parsed first, and that parse fails on non-numeric text.
         */
        private String one_avgscore;
        private Integer four_avgscore;
        /**
         * Both truerate fields are Integer, so this pair can be compared directly once each is
         * checked for null.
         */
        private Integer one_truerate;
        private Integer four_truerate;
        /**
         * Both total and both err fields are Strings, so these pairs compare as text unless
         * parsed.
         */
        private String one_total;
        private String four_total;
        private String one_err;
        private String four_err;
        private String one_exam;
        private Integer four_exam;
        private String one_maxscore;
        private Integer four_maxscore;

        public String getOne_avgscore() {
            return one_avgscore;
        }

        public void setOne_avgscore(String one_avgscore) {
            this.one_avgscore = one_avgscore;
        }

        public Integer getFour_avgscore() {
            return four_avgscore;
        }

        public void setFour_avgscore(Integer four_avgscore) {
            this.four_avgscore = four_avgscore;
        }

        public Integer getOne_truerate() {
            return one_truerate;
        }

        public void setOne_truerate(Integer one_truerate) {
            this.one_truerate = one_truerate;
        }

        public Integer getFour_truerate() {
            return four_truerate;
        }

        public void setFour_truerate(Integer four_truerate) {
            this.four_truerate = four_truerate;
        }

        public String getOne_total() {
            return one_total;
        }

        public void setOne_total(String one_total) {
            this.one_total = one_total;
        }

        public String getFour_total() {
            return four_total;
        }

        public void setFour_total(String four_total) {
            this.four_total = four_total;
        }

        public String getOne_err() {
            return one_err;
        }

        public void setOne_err(String one_err) {
            this.one_err = one_err;
        }

        public String getFour_err() {
            return four_err;
        }

        public void setFour_err(String four_err) {
            this.four_err = four_err;
        }

        public String getOne_exam() {
            return one_exam;
        }

        public void setOne_exam(String one_exam) {
            this.one_exam = one_exam;
        }

        public Integer getFour_exam() {
            return four_exam;
        }

        public void setFour_exam(Integer four_exam) {
            this.four_exam = four_exam;
        }

        public String getOne_maxscore() {
            return one_maxscore;
        }

        public void setOne_maxscore(String one_maxscore) {
            this.one_maxscore = one_maxscore;
        }

        public Integer getFour_maxscore() {
            return four_maxscore;
        }

        public void setFour_maxscore(Integer four_maxscore) {
            this.four_maxscore = four_maxscore;
        }
    }
}
