// Stand-in for the deltaDNA SDK (not served): thrown by DDNA.instance() before DDNA.initialise.
package com.deltadna.android.sdk.exceptions;

public class NotInitialisedException extends IllegalStateException {
    public NotInitialisedException(String message) {
        super(message);
    }
}
