package com.android.a.a;

/**
 * Listener of a client's connection to the store's install-referrer service.
 */
public interface InstallReferrerStateListener {
    /** Response code: connected. */
    int OK = 0;
    /** Response code: the service could not be bound. */
    int SERVICE_UNAVAILABLE = 1;

    /** Setup finished with {@code responseCode}. */
    void onInstallReferrerSetupFinished(int responseCode);

    /** The service disconnected. */
    void onInstallReferrerServiceDisconnected();
}
