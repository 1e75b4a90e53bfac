/*
 * Account record that fastjson maps to and from JSON through its getters and setters, and any
 * field absent from the JSON stays null. The tests store it as JSON under BaseActivity.KEY_USER
 * and its id again on its own under KEY_USER_ID. The two copies are expected to agree after a
 * login.
 */
package com.vallavel.szca.android.data;

public class User {
    /**
     * This field travels inside the JSON copy. LoginInterceptor reads only the separate
     * KEY_USER_ID preference, not this field, to decide whether a gated screen can open straight
     * away.
     */
    private String userId;
    private String userName;
    private String fullName;
    private String mobile;
    private String email;
    private String cardId;
    private String passWord;
    private String companyId;
    private String orgId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
