/*
 * Gson fills both fields by reflection and there are no setters; a reply missing version or
 * content leaves that field null, so callers check both before use.
 */
package com.eldetra.model.beans.handbooks;

import com.google.gson.annotations.SerializedName;

/**
 * The settings handbook. A Java bean so Kotlin callers can use both .content and getContent().
 */
public class SettingsResponse {

    @SerializedName("version")
    private Integer version;

    @SerializedName("content")
    private SettingsContent content;

    public Integer getVersion() {
        return version;
    }

    public SettingsContent getContent() {
        return content;
    }
}
