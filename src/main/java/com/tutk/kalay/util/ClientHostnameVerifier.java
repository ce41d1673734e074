/*
 * Hostname verifier bound to an HttpsClient that accepts or rejects each host exactly as the
 * default HttpsURLConnection verifier would for the given session.
 */
package com.tutk.kalay.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class ClientHostnameVerifier implements HostnameVerifier {

    final HttpsClient owner;

    ClientHostnameVerifier(HttpsClient client) {
        owner = client;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
