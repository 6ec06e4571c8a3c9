/*
 * Robolectric tests of the announcements screen, run against the local HTTP server that
 * AppServerProcess starts before the class. Each test opens the screen through MainActivityTest's
 * helpers and waits for the background load. It then checks the list rows, the rows DatabaseHelper
 * stored, the toasts, and the intents that rows start. Tests that empty announcements.txt or stop
 * the server restore the file or the process in a finally block, so later tests see the original
 * data.
 */
package info.androidhive.slidingmenu;

import static info.androidhive.slidingmenu.AppServerProcess.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvanor.FMBPlanoNew.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementsTest {

	@BeforeClass
	public static void server() throws Exception {
		AppServerProcess.start();
	}

	/**
	 * Chooses drawer entry 1, then runs the main looper until the list has rows or a toast has
	 * appeared, so failure cases return too. waitUntil gives up after about ten seconds without
	 * failing, which leaves the assertions to report the problem.
	 */
	private static ListView announcements(MainActivity activity) throws Exception {
		MainActivityTest.choose(activity, 1);
		ListView list = activity.findViewById(R.id.lstMessages);
		waitUntil(() -> list.getAdapter().getCount() > 0 || ShadowToast.getLatestToast() != null);
		return list;
	}

	/**
	 * Builds a new row view for the given position, with no view to reuse, and reads its heading
	 * text.
	 */
	private static String head(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.txtMsgHead)).getText().toString();
	}

	/**
	 * Reads the stored messages through getMessages with an empty argument. The tests count the
	 * cursor's rows as the stored announcements.
	 */
	private static Cursor rows() {
		return new DatabaseHelper(RuntimeEnvironment.getApplication()).getMessages("");
	}

	@Test
	public void listComesFromServerOnceThenFromDatabase() throws Exception {
		ListView list = announcements(MainActivityTest.start());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Kitchen schedule for December", head(list, 0));
		assertEquals("01-Dec-2026", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.txtMsgDate)).getText().toString());
		assertEquals(3, rows().getCount());
		// The highest of the three ids, 3, is saved as LastMsgId in these preferences.
		assertEquals("3", RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.uaejmt.msgapp_prefs", Context.MODE_PRIVATE).getString("LastMsgId", ""));

		// with the server's list emptied, the next start still shows the stored rows, newest first
		Path file = AppServerProcess.data.resolve("announcements.txt");
		byte[] saved = Files.readAllBytes(file);
		// An empty file makes MessageList.php answer "0", because AppServer.messageList finds no
		// ids.
		Files.write(file, new byte[0]);
		try {
			list = announcements(MainActivityTest.start());
			assertEquals(3, list.getAdapter().getCount());
			// The first start showed the server's ascending order, with id 1 first. The stored
			// rows come newest first, so id 3 heads the list here.
			assertEquals("Holiday closure", head(list, 0));
			assertNull(ShadowToast.getLatestToast());
		} finally {
			Files.write(file, saved);
		}
	}

	@Test
	public void serverFailuresGiveTheirToasts() throws Exception {
		Path file = AppServerProcess.data.resolve("announcements.txt");
		byte[] saved = Files.readAllBytes(file);
		// This test starts with an empty database, since Robolectric resets app data between
		// tests. With that and an empty server list, the screen shows the retrieval error toast.
		Files.write(file, new byte[0]);
		try {
			announcements(MainActivityTest.start());
			assertEquals("Error while retrieving Announcements", ShadowToast.getTextOfLatestToast());
		} finally {
			Files.write(file, saved);
		}
		AppServerProcess.stop();
		try {
			// Resetting the toast first makes waitUntil inside announcements stop on the new
			// connection toast, not on the one the earlier step left behind.
			ShadowToast.reset();
			ListView list = announcements(MainActivityTest.start());
			assertEquals("Connection Failed", ShadowToast.getTextOfLatestToast());
			assertEquals(0, list.getAdapter().getCount());
		} finally {
			AppServerProcess.start();
		}
	}

	/**
	 * Calls syncDBMessages directly with ids 4 to 6 and a last id of 5. Only id 6 is stored, and
	 * both calls return "1".
	 */
	@Test
	public void syncStoresOnlyIdsAfterTheLastOne() {
		ArrayList<Ann> list = new ArrayList<Ann>();
		for (String id : new String[] { "4", "5", "6" }) {
			Ann ann = new Ann(id, "head " + id, null);
			ann.setDate("date " + id);
			list.add(ann);
		}
		assertEquals("1", new DatabaseHelper(RuntimeEnvironment.getApplication()).syncDBMessages(list, 5));
		Cursor cursor = rows();
		assertEquals(1, cursor.getCount());
		assertEquals("6", cursor.getString(0));

		// a later sync keeps the stored rows up to the last id
		list.add(new Ann("7", "head 7", null));
		// Adding id 7 and syncing after id 6 stores one more row, which gives two in all.
		assertEquals("1", new DatabaseHelper(RuntimeEnvironment.getApplication()).syncDBMessages(list, 6));
		assertEquals(2, rows().getCount());
	}

	@Test
	public void recycledRowShowsAndOpensItsOwnAnnouncement() throws Exception {
		MainActivity main = MainActivityTest.start();
		ListView list = announcements(main);
		// Passing row 0's view as convertView makes the adapter reuse it for row 2. The reused
		// view must show row 2's heading and, when clicked, start the detail screen with id 3, not
		// with row 0's id.
		View row = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
		assertEquals("Holiday closure", ((TextView) row.findViewById(R.id.txtMsgHead)).getText().toString());
		row.performClick();
		assertEquals("3", shadowOf(main).getNextStartedActivity().getStringExtra("sel_MsgId"));
	}

	@Test
	public void deleteAfterConfirmRemovesTheRow() throws Exception {
		MainActivity activity = MainActivityTest.start();
		ListView list = announcements(activity);
		list.getAdapter().getView(1, null, list).findViewById(R.id.imgDelete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure to Delete?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the button click posted before the rows are
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Holiday closure", head(list, 1));
	}

	@Test
	public void tappedRowIsFetchedSavedAndShown() throws Exception {
		MainActivity main = MainActivityTest.start();
		ListView list = announcements(main);
		list.getAdapter().getView(1, null, list).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("sel_MsgId"));

		// DetailActivity is built from the very intent the row started, so it gets the same
		// sel_MsgId extra.
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		assertEquals("Volunteers needed", ((TextView) detail.findViewById(R.id.txtMessage)).getText().toString());
		WebView web = detail.findViewById(R.id.wvMessage);
		// The message text arrives asynchronously, so the test waits until the WebView has
		// received loadData. It then checks that the second stored row's fourth column holds the
		// fetched HTML.
		waitUntil(() -> shadowOf(web).getLastLoadData() != null);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("Volunteers are needed to pack thalis"));
		Cursor cursor = rows();
		cursor.moveToPosition(1);
		assertEquals("<p>Volunteers are needed to pack thalis on Saturday morning.</p>", cursor.getString(3));

		detail.findViewById(R.id.btnBack).performClick();
		assertTrue(detail.isFinishing());
	}
}
