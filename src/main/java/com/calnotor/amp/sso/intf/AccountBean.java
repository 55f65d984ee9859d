/*
 * Holds the parameters of account requests. Only code, password and newpassword carry constraints,
 * and their messages become the text of the Exception that QueryUtils.check throws.
 */
package com.calnotor.amp.sso.intf;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

public class AccountBean extends BaseBean {
    @NotEmpty(message="帐号为空异常")
    private String code;
    private String name;
    private String identityNo;
    private String telNo;
    private String mobileNo;
    private String typeNo;
    private String eMail;
    private String sourceNo;
    @NotEmpty(message="密码为空异常")
    private String password;
    @Size(min=1, message="新密码为空异常")
    private String newpassword;
    /**
     * A primitive, so it is 0 rather than null when unset. QueryUtils.pick drops only null values,
     * so a named aid is always kept.
     */
    private long aid;
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getIdentityNo() {
        return identityNo;
    }
    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }
    public String getTelNo() {
        return telNo;
    }
    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }
    public String getMobileNo() {
        return mobileNo;
    }
    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
    public String getTypeNo() {
        return typeNo;
    }
    public void setTypeNo(String typeNo) {
        this.typeNo = typeNo;
    }
    public String geteMail() {
        return eMail;
    }
    public void seteMail(String eMail) {
        this.eMail = eMail;
    }
    public String getSourceNo() {
        return sourceNo;
    }
    public void setSourceNo(String sourceNo) {
        this.sourceNo = sourceNo;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getNewpassword() {
        return newpassword;
    }
    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }
    public long getAid() {
        return aid;
    }
    public void setAid(long aid) {
        this.aid = aid;
    }
}
