/*
 * Read under the snake_case key session_token, but sent to the gateway under the camelCase key
 * sessionToken. It stays null if the reply lacks the key.
 */
package com.eldetra.model.beans.payments.savecharge;

import com.google.gson.annotations.SerializedName;

/**
 * Data of the get-session-token reply: the gateway session the card is tokenized in.
 */
public class SaveChargeSessionTokenResponse {

    @SerializedName("session_token")
    private String sessionToken;

    public String getSessionToken() {
        return sessionToken;
    }
}
