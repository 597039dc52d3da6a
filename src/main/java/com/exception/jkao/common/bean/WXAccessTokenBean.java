package com.exception.jkao.common.bean;

/**
 * WeChat sign-in: the token that a login code is exchanged for.
 */
public class WXAccessTokenBean {
    /**
     * Snake_case names mirror the keys of the token response. They are filled by reflection, so
     * keep them as they are.
     */
    private String access_token;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
