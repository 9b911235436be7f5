/*
 * Holds a user's profile as plain strings. loginName, country and carNo only have getters, so
 * nothing here changes them; the other fields can be set and are read back through their getters.
 */
package com.dalnovel.self_balancingscooters.entity;

/**
 * 用户信息, read from data.user of app/me. userAge is a birthday stamp in milliseconds,
 * userSex "0" male or "1" female.
 */
public class User {
    private String loginName;
    private String userName;
    private String userTel;
    private String userEmail;
    private String country;
    private String logo;
    /**
     * Compared as text, "0" or "1", not as numbers.
     */
    private String userSex;
    /**
     * A String even though it holds milliseconds, so it must be parsed, e.g. with Long.parseLong,
     * before any date arithmetic.
     */
    private String userAge;
    private String carNo;
    private String purchaseStore;

    public String getLoginName() {
        return loginName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getCountry() {
        return country;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getPurchaseStore() {
        return purchaseStore;
    }

    public void setPurchaseStore(String purchaseStore) {
        this.purchaseStore = purchaseStore;
    }
}
