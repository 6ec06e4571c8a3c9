// Stand-in for Firebase's FirebaseApp (the push service can't be had here): one default app,
// set up with the context that last asked for it.
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FirebaseApp {
	private static FirebaseApp defaultApp;
	final Context context;

	private FirebaseApp(Context context) {
		this.context = context;
	}

	public static synchronized List<FirebaseApp> getApps(Context context) {
		defaultApp = new FirebaseApp(context.getApplicationContext());
		return Collections.singletonList(defaultApp);
	}

	public static synchronized FirebaseApp getInstance() {
		if (defaultApp == null) {
			throw new IllegalStateException("FirebaseApp is not set up");
		}
		return defaultApp;
	}

	public Context getApplicationContext() {
		return context;
	}
}
