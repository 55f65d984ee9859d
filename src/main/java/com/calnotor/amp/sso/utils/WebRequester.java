/*
 * Supplies a lazily created singleton requester that builds a new Jersey client from a default
 * config for each getClient call and destroys clients handed back to releaseClient.
 */
package com.calnotor.amp.sso.utils;

import com.calnotor.omd.common.util.BaseWebRequester;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;

import java.util.NoSuchElementException;

public class WebRequester extends BaseWebRequester{
    private static WebRequester instance = null;

    private static synchronized void initInstance(){
        // Rechecks under the class lock so that two threads passing the outer null check together
        // still create only one instance.
        if ( instance == null ){
            instance = new WebRequester();
        }
    }

    public static WebRequester getInstance(){
        if ( instance == null ){
            initInstance();
        }
        return instance;
    }

    // A new client is created for every call; no pooling.
    @Override
    public Client getClient() throws NoSuchElementException, IllegalStateException, Exception{
    	  ClientConfig config = new DefaultClientConfig();
        return Client.create(config);
    }

    @Override
    public void releaseClient( Client client ){
        if ( client != null ){
            // Any exception from destroy is swallowed, so releasing never throws, and a null
            // client is ignored.
            try{
                client.destroy();
            }catch ( Exception ex ){
            }
        }
    }
}
