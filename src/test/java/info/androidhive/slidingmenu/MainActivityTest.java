/*
 * Robolectric tests of the drawer screen, with helpers that AnnouncementsTest also uses. start
 * builds MainActivity with the extras a login passes. choose clicks a drawer row, idles the main
 * looper so the fragment transaction commits, and returns the fragment then in frame_container.
 * The tests check the fragment for each entry, the website page loads and the offline fallback.
 */
package info.androidhive.slidingmenu;

import static info.androidhive.slidingmenu.AppServerProcess.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.elvanor.FMBPlanoNew.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		AppServerProcess.start();
	}

	static MainActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("sabeelNo", "1001").putExtra("loginPwd", "secret1").putExtra("result", "1||1001||x");
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	static Object choose(MainActivity activity, int entry) {
		((ListView) activity.findViewById(R.id.list_slidermenu)).performItemClick(null, entry, entry);
		// displayView's commit is posted to the main looper, so without this idle findFragmentById
		// would still return the old fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	@Test
	public void eachEntryShowsItsFragment() throws Exception {
		MainActivity activity = start();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);

		BrowserFragment browser = (BrowserFragment) choose(activity, 2);
		WebView content = activity.findViewById(R.id.wvContent);
		// Entry 2 passes website_url to the browser fragment, which loads it into wvContent.
		// Choosing an entry also closes the drawer.
		assertEquals("http://app.server.example/mobile/", shadowOf(content).getLastLoadedUrl());
		assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout))
				.isDrawerOpen(activity.findViewById(R.id.list_slidermenu)));

		assertTrue(choose(activity, 1) instanceof AnnouncementsFragment);
		ListView list = activity.findViewById(R.id.lstMessages);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		assertTrue(choose(activity, 0) instanceof HomeFragment);
	}

	@Test
	public void websiteRefreshShowsFetchedPageAndFallsBackOffline() throws Exception {
		MainActivity activity = start();
		choose(activity, 2);
		WebView message = activity.findViewById(R.id.wvMessage);
		// MainActivity.btnRefreshClick receives this click and forwards it to the BrowserFragment.
		// The fetched /mobile/ page then reaches wvMessage through loadData.
		activity.findViewById(R.id.btnRefresh).performClick();
		waitUntil(() -> shadowOf(message).getLastLoadData() != null);
		assertTrue(shadowOf(message).getLastLoadData().data.contains("Menus, schedules and news"));

		WebView content = activity.findViewById(R.id.wvContent);
		shadowOf(content).getWebViewClient().onReceivedError(content, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://app.server.example/mobile/");
		assertEquals("file:///android_asset/offline.html", shadowOf(content).getLastLoadedUrl());

		// Back is forwarded the same way, and it finishes the activity.
		activity.findViewById(R.id.btnBack).performClick();
		assertTrue(activity.isFinishing());
	}
}
