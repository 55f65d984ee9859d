/*
 * Holds one reply of the remote service: a string return code and an untyped data payload whose
 * shape varies with the method called.
 */
package com.calnotor.amp.sso.service;

/**
 * 远程服务应答：{returncode, data}
 */
public class ServiceResponse {
    private String returncode;
    private Object data;
    public String getReturncode() {
        return returncode;
    }
    public void setReturncode(String returncode) {
        this.returncode = returncode;
    }
    public Object getData() {
        return data;
    }
    public void setData(Object data) {
        this.data = data;
    }
}
