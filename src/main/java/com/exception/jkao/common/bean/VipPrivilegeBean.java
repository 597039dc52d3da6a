/*
 * Holds one privilege's big image, name and detail text, exposed only through getters; the class
 * never assigns the fields itself.
 */
package com.exception.jkao.common.bean;

/**
 * A VIP privilege as listed in assets/vipPrivilege.json.
 */
public class VipPrivilegeBean {
    private String img_big;
    private String name;
    private String detail;

    public String getImg_big() {
        return img_big;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }
}
