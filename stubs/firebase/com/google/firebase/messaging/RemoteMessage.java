// Stand-in for Firebase's RemoteMessage: the sender ("from") and the data of a push message,
// read from a delivery intent's extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	private final String from;
	private final Map<String, String> data = new HashMap<String, String>();

	RemoteMessage(Bundle extras) {
		from = extras.getString("from");
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			if (!"from".equals(key) && value != null) {
				data.put(key, value.toString());
			}
		}
	}

	public String getFrom() {
		return from;
	}

	public Map<String, String> getData() {
		return data;
	}
}
