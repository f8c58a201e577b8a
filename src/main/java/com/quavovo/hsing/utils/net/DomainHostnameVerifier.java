package com.quavovo.hsing.utils.net;

import android.text.TextUtils;

import com.quavovo.hsing.utils.Constants;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class DomainHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // All four must hold: both strings non-empty, the hostname equal to the configured domain or
        // a subdomain of it ignoring case, and the platform's default verifier passing.
        if (!TextUtils.isEmpty(hostname) && !TextUtils.isEmpty(Constants.domainName)
                && isInDomain(hostname.toLowerCase(), Constants.domainName.toLowerCase())
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
            return true;
        }
        return false;
    }

    private static boolean isInDomain(String host, String domain) {
        return host.equals(domain) || host.endsWith(domain.startsWith(".") ? domain : "." + domain);
    }
}
