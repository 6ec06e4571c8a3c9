/*
 * Robolectric tests of the login screen and the screens it opens, run against the local server
 * from AppServerProcess. logIn fills both fields, clicks login and waits for a toast, then returns
 * the activity the login started, or null. The tests check the toasts, the MainActivity intent and
 * its extras, and what is saved in FMB_App_Prefs. They also cover the automatic login on the next
 * start, the register page with its offline fallback, and the share and store intents.
 */
package info.androidhive.slidingmenu;

import static info.androidhive.slidingmenu.AppServerProcess.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.elvanor.FMBPlanoNew.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		AppServerProcess.start();
	}

	private static LoginActivity start() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Every login outcome shows a toast, success included, so waiting for a toast covers both
	 * outcomes. A null return means no activity was started.
	 */
	private static Intent logIn(String sabeelNo, String password) throws Exception {
		LoginActivity activity = start();
		((EditText) activity.findViewById(R.id.etSabeelNo)).setText(sabeelNo);
		((EditText) activity.findViewById(R.id.etPassword)).setText(password);
		activity.findViewById(R.id.btnLogin).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startShowsLoginScreen() {
		LoginActivity activity = start();
		assertEquals("ver:1.1", ((TextView) activity.findViewById(R.id.txtVersion)).getText().toString());
		assertEquals("HelpDesk : helpdesk@support.example",
				((TextView) activity.findViewById(R.id.txtHelpDesk)).getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void emptyFieldAsksForBoth() {
		LoginActivity activity = start();
		((EditText) activity.findViewById(R.id.etSabeelNo)).setText("1001");
		activity.findViewById(R.id.btnLogin).performClick();
		assertEquals("Enter Login Name and Password", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void memberLogsInAndLoginIsSaved() throws Exception {
		// 1001 with secret1 matches a row in the copied members.txt. The server replies
		// "1||1001||" followed by that row's record, whose 14th field is the name shown in the
		// welcome toast.
		Intent main = logIn("1001", "secret1");
		assertEquals("Welcome Aliasgar Example", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("1001", main.getStringExtra("sabeelNo"));
		assertEquals("secret1", main.getStringExtra("loginPwd"));
		assertTrue(main.getStringExtra("result").startsWith("1||1001||"));
		assertEquals(main.getStringExtra("result"), RuntimeEnvironment.getApplication()
				.getSharedPreferences("FMB_App_Prefs", Context.MODE_PRIVATE).getString("result", ""));
		// The whole server reply is saved, but the password is not kept in the preferences.
		assertNull(RuntimeEnvironment.getApplication()
				.getSharedPreferences("FMB_App_Prefs", Context.MODE_PRIVATE).getString("loginPwd", null));

		// the saved login opens the main screen at the next start
		Intent again = shadowOf(start()).getNextStartedActivity();
		// A new LoginActivity finds the saved result and starts MainActivity at once, still
		// passing the sabeel number.
		assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("1001", again.getStringExtra("sabeelNo"));
	}

	@Test
	public void serverErrorIsShownAndNothingSaved() throws Exception {
		// For a wrong password the server replies "error : wrong password". The app shows that
		// text in a toast, starts nothing and saves no result.
		assertNull(logIn("1001", "wrong"));
		assertEquals("error : wrong password", ShadowToast.getTextOfLatestToast());
		assertEquals("", RuntimeEnvironment.getApplication()
				.getSharedPreferences("FMB_App_Prefs", Context.MODE_PRIVATE).getString("result", ""));
	}

	@Test
	public void noServerMeansConnectionFailed() throws Exception {
		// Stopping the process makes the request fail. The finally block starts the server again
		// so that later tests in the JVM still have one.
		AppServerProcess.stop();
		try {
			assertNull(logIn("1001", "secret1"));
			assertEquals("Connection Failed", ShadowToast.getTextOfLatestToast());
		} finally {
			AppServerProcess.start();
		}
	}

	@Test
	public void cancelClosesTheApp() {
		LoginActivity activity = start();
		activity.findViewById(R.id.btnCancel).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void registerShowsSignUpPageWithOfflineFallback() {
		LoginActivity login = start();
		login.findViewById(R.id.btnRegister).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());

		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		WebView web = activity.findViewById(R.id.wvMessage);
		// Register opens the server's register.aspx with companyid=10 in a WebView. A host-lookup
		// error reported to its WebViewClient replaces the page with the bundled offline.html.
		assertEquals("http://app.server.example/mobile/register.aspx?companyid=10", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://app.server.example/");
		assertEquals("file:///android_asset/offline.html", shadowOf(web).getLastLoadedUrl());

		// With canGoBack set, the back key steps the WebView back instead of closing the screen.
		// The Back button then closes the activity.
		shadowOf(web).setCanGoBack(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		activity.findViewById(R.id.btnBack).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareOffersTheStoreLink() {
		LoginActivity activity = start();
		activity.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Share wraps a send intent in a chooser titled "Share with". The send intent's text
		// carries the app's Play Store link.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Community Meal Service", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
				.contains("https://play.google.com/store/apps/details?id=com.elvanor.FMBPlanoNew"));
	}

	@Test
	public void footerAndSupportOpenTheStoreSearch() {
		Activity activity = start();
		activity.findViewById(R.id.btnFooter).performClick();
		activity.findViewById(R.id.btnSupport).performClick();
		// Each of the two clicks starts one market search intent. getNextStartedActivity returns
		// them in order, so the loop checks both.
		for (int i = 0; i < 2; i++) {
			Intent market = shadowOf(activity).getNextStartedActivity();
			assertNotNull(market);
			assertEquals("market://search?q=pub:Example+Publisher", market.getDataString());
		}
	}
}
