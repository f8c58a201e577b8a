package com.quavovo.hsing.utils.net;

import android.text.TextUtils;

import com.quavovo.hsing.utils.Constants;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class DomainHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // All four must hold: both strings non-empty, the configured domain found anywhere in the
        // hostname ignoring case, and the platform's default verifier passing.
        if (!TextUtils.isEmpty(hostname) && !TextUtils.isEmpty(Constants.domainName)
                && hostname.toLowerCase().contains(Constants.domainName.toLowerCase())
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
            return true;
        }
        return false;
    }
}
