// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): the FCM token is the
// system property "stub.fcm.token" (set by a test or a run), null when unset.
package com.google.firebase.iid;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId instance = new FirebaseInstanceId();

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	public String getToken() {
		return System.getProperty("stub.fcm.token");
	}
}
