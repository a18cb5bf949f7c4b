/*
 * Plain data holder for a security key string, a UserInfoBean and an UpdateInfoBean, each reached
 * through its own getter and setter. The snake_case names are used as they stand.
 */
package com.jz.jxzteacher.model;

public class UserMainInfoBean {

    private String security_key;
    private UserInfoBean user_info;
    private UpdateInfoBean app;

    public String getSecurity_key() {
        return security_key;
    }

    public void setSecurity_key(String security_key) {
        this.security_key = security_key;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public UpdateInfoBean getApp() {
        return app;
    }

    public void setApp(UpdateInfoBean app) {
        this.app = app;
    }

}
