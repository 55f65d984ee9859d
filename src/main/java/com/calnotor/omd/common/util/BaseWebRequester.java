/*
 * Posts a form-encoded request to a URL and returns the reply body as text. For each call it
 * borrows a Jersey Client from the subclass and gives it back afterwards.
 */
package com.calnotor.omd.common.util;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.representation.Form;

import java.util.NoSuchElementException;

import javax.ws.rs.core.MediaType;

/**
 * 类名称：BaseWebRequester
 * 内容摘要：以表单方式向远程服务发送请求，客户端由子类提供
 */
public abstract class BaseWebRequester {

    public abstract Client getClient() throws NoSuchElementException, IllegalStateException, Exception;

    public abstract void releaseClient( Client client );

    /**
     * 发送请求，返回应答文本；token为null时不发送
     */
    public String post(String url, String method, String token, String appKey, String version, String signMethod, String query) throws Exception{
        // Taken outside the try, so if getClient throws, nothing is released.
        Client client = getClient();
        try{
            Form form = new Form();
            form.add("method", method);
            // A null token leaves the field out entirely rather than sending an empty value.
            if ( token != null ){
                form.add("token", token);
            }
            form.add("appKey", appKey);
            form.add("version", version);
            form.add("signMethod", signMethod);
            form.add("query", query);
            return client.resource(url).type(MediaType.APPLICATION_FORM_URLENCODED_TYPE).post(String.class, form);
        }finally{
            // Runs whether the post succeeds or throws, so each client obtained is handed back
            // exactly once.
            releaseClient(client);
        }
    }
}
