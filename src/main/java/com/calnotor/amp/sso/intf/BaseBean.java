/*
 * Holds a token and an enterprise id as a base bean, with Bean Validation constraints requiring a
 * non-empty token and a positive id.
 */
package com.calnotor.amp.sso.intf;

import javax.validation.constraints.Min;

import org.hibernate.validator.constraints.NotEmpty;

public class BaseBean {
    @NotEmpty(message="令牌为空异常")
    protected String token;
    /**
     * Because ent_id is a primitive long, an unset value is 0 and fails this minimum of 1.
     */
    @Min(value=1,message="企业为空异常")
    protected long ent_id;
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public long getEnt_id() {
        return ent_id;
    }
    public void setEnt_id(long ent_id) {
        this.ent_id = ent_id;
    }
}
