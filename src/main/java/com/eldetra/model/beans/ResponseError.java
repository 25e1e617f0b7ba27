/*
 * Gson fills both fields by reflection. code is a boxed Integer, so a reply without a code leaves
 * it null rather than 0, and callers comparing it with a number must allow for that null.
 */
package com.eldetra.model.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Error part of a Response. Codes the app handles: 101 price mismatch, 108 invalid device,
 * 109 and 110 rejected invite code, 111 discount expired, 201 app update required.
 */
public class ResponseError {

    @SerializedName("code")
    private Integer code;

    @SerializedName("message")
    private String message;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ResponseError{code=" + code + ", message=" + message + "}";
    }
}
