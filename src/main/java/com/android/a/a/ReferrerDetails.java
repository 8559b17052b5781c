package com.android.a.a;

import android.os.Bundle;

/**
 * The referrer details in the install-referrer service's reply.
 */
public class ReferrerDetails {
    static final String REFERRER = "install_referrer";
    static final String CLICK_TIME = "referrer_click_timestamp_seconds";
    static final String INSTALL_BEGIN_TIME = "install_begin_timestamp_seconds";

    private final Bundle details;

    ReferrerDetails(Bundle details) {
        this.details = details;
    }

    /** The referrer string. */
    public String getInstallReferrer() {
        return details.getString(REFERRER);
    }

    /** The referrer click time, in seconds. */
    public long getReferrerClickTimestampSeconds() {
        return details.getLong(CLICK_TIME);
    }

    /** The install begin time, in seconds. */
    public long getInstallBeginTimestampSeconds() {
        return details.getLong(INSTALL_BEGIN_TIME);
    }
}
