/*
 * Gson fills the private fields by reflection, so there are no setters and no constructor to call.
 * A reply without success leaves it false, and one without data or error leaves those null, so
 * callers check both before use.
 */
package com.eldetra.model.beans;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every backend reply. data holds the call's own payload, which callers parse with
 * Gson; error is set when success is false. A Java bean so that Kotlin callers can use both
 * response.success and response.getSuccess().
 */
public class Response {

    @SerializedName("success")
    private boolean success;

    @SerializedName("data")
    private JsonElement data;

    @SerializedName("error")
    private ResponseError error;

    public boolean getSuccess() {
        return success;
    }

    public JsonElement getData() {
        return data;
    }

    public ResponseError getError() {
        return error;
    }

    @Override
    public String toString() {
        // Includes data in full, so logging a Response prints the whole payload.
        return "Response{success=" + success + ", data=" + data + ", error=" + error + "}";
    }
}
