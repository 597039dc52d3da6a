package com.exception.jkao.common.bean;

import java.util.List;

/**
 * Wraps one list handed in through the constructor and keeps that same reference; the list holds
 * the hot cities as CityListBean items.
 */
public class TestBean {

    private List<CityListBean> cities;

    /**
     * The list is stored as given, with no null check and no copy.
     */
    public TestBean(List<CityListBean> cities) {
        this.cities = cities;
    }

    public List<CityListBean> getCities() {
        return cities;
    }

    public void setCities(List<CityListBean> cities) {
        this.cities = cities;
    }
}
