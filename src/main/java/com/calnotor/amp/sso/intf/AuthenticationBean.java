/*
 * Holds the code and password of a sign-in request. @NotEmpty makes null or "" in either field
 * fail validation with the message given.
 */
package com.calnotor.amp.sso.intf;

import org.hibernate.validator.constraints.NotEmpty;

public class AuthenticationBean extends BaseBean {
    @NotEmpty(message="帐号为空异常")
    private String code;
    @NotEmpty(message="密码为空异常")
    private String password;
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
}
