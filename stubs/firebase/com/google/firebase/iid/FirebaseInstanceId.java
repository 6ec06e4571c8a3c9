// Stand-in for Firebase's FirebaseInstanceId: the push token is made once for this install and
// kept in the app's preferences.
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId instance = new FirebaseInstanceId();

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	public synchronized String getToken() {
		SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext()
				.getSharedPreferences("firebase_iid", 0);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}
}
