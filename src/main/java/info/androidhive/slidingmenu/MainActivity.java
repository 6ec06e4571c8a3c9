/*
 * Builds the main screen: a drawer whose ListView lists the nav_drawer_items strings, and a frame
 * that shows one fragment at a time. A tap on a drawer row and the activity's first creation both
 * go through displayView. displayView swaps the fragment, marks the row as checked and closes the
 * drawer.
 */
package info.androidhive.slidingmenu;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.elvanor.FMBPlanoNew.R;

/**
 * The main screen: a sliding menu whose entries (Home, Announcements, Website) each show their
 * fragment in frame_container.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity {
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.nav_drawer_items)));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				displayView(position);
			}
		});

		// This runs only on a fresh start. After a re-creation the fragment manager restores the
		// fragment that was shown, so replacing it here would throw away that restored fragment.
		if (savedInstanceState == null) {
			displayView(0);
		}
	}

	/**
	 * Picks the fragment by row position. Position 1 gives announcements. Position 2 gives the
	 * browser, with the website_url string passed as its "url" argument. Any other position, 0
	 * included, gives the home fragment.
	 */
	private void displayView(int position) {
		Fragment fragment;
		switch (position) {
		case 1:
			fragment = new AnnouncementsFragment();
			break;
		case 2:
			fragment = new BrowserFragment();
			Bundle args = new Bundle();
			args.putString("url", getString(R.string.website_url));
			fragment.setArguments(args);
			break;
		default:
			fragment = new HomeFragment();
		}
		// replace removes whatever fragment the frame held, so only one is ever shown. The commit
		// is posted to the main looper rather than run at once.
		getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	// Android calls a layout's onClick handlers on the activity: these hand them to the fragment.
	public void btnRefreshClick(View v) {
		((BrowserFragment) getFragmentManager().findFragmentById(R.id.frame_container)).btnRefreshClick(v);
	}

	public void btnBackClick(View v) {
		((BrowserFragment) getFragmentManager().findFragmentById(R.id.frame_container)).btnBackClick(v);
	}
}
