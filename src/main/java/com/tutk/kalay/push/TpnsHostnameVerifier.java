/*
 * Logs each hostname checked during HTTPS handshakes and hands the decision to the verifier that
 * HttpsURLConnection had as its default when this class loaded.
 */
package com.tutk.kalay.push;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class TpnsHostnameVerifier implements HostnameVerifier {
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
	public boolean verify(String hostname, SSLSession session) {
		Log.i("TPNSTask", "verify: hostname = " + hostname);
		return PLATFORM_VERIFIER.verify(hostname, session);
	}
}
