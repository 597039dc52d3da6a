package com.exception.jkao.common.bean;

import java.util.List;

/**
 * Wraps one list handed in through the constructor and keeps that same reference; the field is
 * named date but holds CityListBean items.
 */
public class TestBean {

    private List<CityListBean> date;

    /**
     * The list is stored as given, with no null check and no copy.
     */
    public TestBean(List<CityListBean> date) {
        this.date = date;
    }

    public List<CityListBean> getDate() {
        return date;
    }

    public void setDate(List<CityListBean> date) {
        this.date = date;
    }
}
