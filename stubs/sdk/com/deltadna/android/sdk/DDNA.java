// Stand-in for the deltaDNA SDK (not served): keeps the SDK's lifecycle (initialise, start, stop)
// and logs recorded events locally instead of uploading them.
package com.deltadna.android.sdk;

import android.app.Application;
import android.util.Log;

import com.deltadna.android.sdk.exceptions.NotInitialisedException;

public class DDNA {
    private static final String TAG = "DDNA";
    private static DDNA instance;

    private final Configuration configuration;
    private final Settings settings = new Settings();
    private String registrationId;
    private boolean started;

    private DDNA(Configuration configuration) {
        this.configuration = configuration;
    }

    public static synchronized DDNA initialise(Configuration configuration) {
        if (instance == null) {
            instance = new DDNA(configuration);
        }
        return instance;
    }

    public static synchronized DDNA instance() {
        if (instance == null) {
            throw new NotInitialisedException("The SDK has not been initialised");
        }
        return instance;
    }

    /**
     * This stub only sets a flag, while the real startSdk also opens a session and begins sending
     * events.
     */
    public DDNA startSdk() {
        started = true;
        return this;
    }

    public DDNA stopSdk() {
        started = false;
        return this;
    }

    public DDNA setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
        return this;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public Settings getSettings() {
        return settings;
    }

    public void recordEvent(Event event) {
        if (!started) {
            Log.w(TAG, "Event " + event.name + " not recorded: the SDK has not been started");
            return;
        }
        Log.d(TAG, "Recorded " + event + " for user " + configuration.userId);
    }

    public static final class Configuration {
        final Application application;
        final String environmentKey;
        final String collectUrl;
        final String engageUrl;
        String userId;
        String clientVersion;

        public Configuration(Application application, String environmentKey, String collectUrl, String engageUrl) {
            this.application = application;
            this.environmentKey = environmentKey;
            this.collectUrl = collectUrl;
            this.engageUrl = engageUrl;
        }

        public Configuration userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Configuration clientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }
    }
}
