/*
 * Holds the whole user record in one data object: identity and profile fields, the licence class
 * and course, VIP and level values, and two groups of statistics prefixed one_ and four_. Fields
 * such as city, cx, course and isvip have setters, so the record can be updated in place. Others,
 * such as nickname, token and the score summaries, have getters only.
 */
package com.exception.jkao.common.bean;

import com.exception.jkao.common.base.BaseBean;

/**
 * The user: profile, licence class (cx), course, VIP level and per-course statistics.
 */
public class UsersBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String nickname;
        private String headimgurl;
        private String city;
        private String cx;
        /**
         * These defaults stay when no value is ever set: course "kemu1" and isvip "0". A later set
         * with null replaces them with null.
         */
        private String course = "kemu1";
        private String isvip = "0";
        /**
         * level is an int and reads 0 when absent. isAdv is a boxed Integer that stays null, so
         * unboxing it unchecked throws NullPointerException.
         */
        private int level;
        private Integer isAdv;
        private String token;
        /**
         * The one_ group holds five int statistics, each 0 when absent. Only total and err have
         * setters, so maxscore, avgscore and exam stay as received. The four_ group below follows
         * the same shape and rules.
         */
        private int one_total;
        private int one_err;
        private int one_maxscore;
        private int one_avgscore;
        private int one_exam;
        private int four_total;
        private int four_err;
        private int four_maxscore;
        private int four_avgscore;
        private int four_exam;

        public String getId() {
            return id;
        }

        /**
         * id is writable, so it can be replaced or cleared in place.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCx() {
            return cx;
        }

        public void setCx(String cx) {
            this.cx = cx;
        }

        public String getCourse() {
            return course;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public String getIsvip() {
            return isvip;
        }

        public void setIsvip(String isvip) {
            this.isvip = isvip;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public Integer getIsAdv() {
            return isAdv;
        }

        public void setIsAdv(Integer isAdv) {
            this.isAdv = isAdv;
        }

        public String getToken() {
            return token;
        }

        public int getOne_total() {
            return one_total;
        }

        public void setOne_total(int one_total) {
            this.one_total = one_total;
        }

        public int getOne_err() {
            return one_err;
        }

        public void setOne_err(int one_err) {
            this.one_err = one_err;
        }

        public int getOne_maxscore() {
            return one_maxscore;
        }

        public int getOne_avgscore() {
            return one_avgscore;
        }

        public int getOne_exam() {
            return one_exam;
        }

        public int getFour_total() {
            return four_total;
        }

        public void setFour_total(int four_total) {
            this.four_total = four_total;
        }

        public int getFour_err() {
            return four_err;
        }

        public void setFour_err(int four_err) {
            this.four_err = four_err;
        }

        public int getFour_maxscore() {
            return four_maxscore;
        }

        public int getFour_avgscore() {
            return four_avgscore;
        }

        public int getFour_exam() {
            return four_exam;
        }
    }
}
