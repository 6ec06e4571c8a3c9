/*
 * Robolectric tests of the app's two Firebase services, each started with startCommand, which
 * calls the app's callbacks. A push delivered as an intent with a message extra must post
 * notification 1, titled with the app name, that opens LoginActivity. A token refresh must log the
 * token that FirebaseInstanceId keeps.
 */
package info.androidhive.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void pushMessageBecomesNotificationThatOpensLogin() {
		Intent delivery = new Intent().putExtra("from", "sender").putExtra("message", "Thali pick-up moved to 7 pm");
		// startCommand delivers this intent, and its extras become the RemoteMessage passed to
		// onMessageReceived.
		Robolectric.buildService(MyFirebaseMessagingService.class, delivery).create().startCommand(0, 1);

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Community Meal Service", shadowOf(notification).getContentTitle().toString());
		assertEquals("Thali pick-up moved to 7 pm", shadowOf(notification).getContentText().toString());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void tokenRefreshLogsTheKeptToken() {
		Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
		// getToken returns the token kept for this install, so it must equal the token the service
		// logged.
		String token = FirebaseInstanceId.getInstance().getToken();
		assertTrue(token.length() > 0);
		assertEquals("Refreshed token: " + token, ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
	}
}
