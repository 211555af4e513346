/*
 * Fluent builder: setters return this for chaining, and createServerResponse copies the fields
 * into a new MCMResponse, defaulting to code 0 and a null body.
 */
package com.alnolix.mpos.sdk.utils;

public class MCMResponseBuilder {

    public int responseCode;
    public String response;



    public MCMResponse createServerResponse(){

        return new MCMResponse(this.responseCode, this.response);

    }


    public MCMResponseBuilder setResponse(String response){
        this.response = response;
        return this;
    }


    public MCMResponseBuilder setResponseCode(int responseCode) {
        this.responseCode = responseCode;
        return this;
    }
}
