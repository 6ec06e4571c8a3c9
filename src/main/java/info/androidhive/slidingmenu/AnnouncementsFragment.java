/*
 * Shows the announcement list. onCreateView loads stored announcements from DatabaseHelper and
 * starts ProgressTask for a server fetch only when none are stored. The task sends the request off
 * the UI thread through callHTTP, then parses the reply in onPostExecute. It syncs the result into
 * the database, stores the last id in shared preferences and rebinds the ListView. Helper.annList
 * is the list that AnnAdapter shows and deletes from, and refreshList rebuilds the adapter over
 * it. The task needs db and appSharedPrefs, so it must start after onCreateView has created db and
 * loadList has set the preferences.
 */
package info.androidhive.slidingmenu;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvanor.FMBPlanoNew.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class AnnouncementsFragment extends Fragment {

	private RelativeLayout rootLayout;
	/**
	 * result keeps the last raw server reply written by doInBackground; ITSID comes from the
	 * intent extras.
	 */
	String result, ITSID;
	private ProgressDialog progressDialog;
	private Activity activity;
	ArrayList<Ann> lstMessage;
	ListView lvMessages;
	AnnAdapter msgAdap;
	SharedPreferences appSharedPrefs;
	SharedPreferences.Editor prefsEditor;

	DatabaseHelper db;
	Cursor cursorMessage;

	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		try {
			activity = super.getActivity();
		} catch (Exception ex) {
			Toast.makeText(activity.getBaseContext(),
					"error 1 : " + ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		try {
			rootLayout = (RelativeLayout) inflater.inflate(
					R.layout.fragment_announcements, container, false);
		} catch (Exception ex) {
			Toast.makeText(activity.getBaseContext(),
					"error 2 : " + ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		try {
			lvMessages = (ListView) rootLayout.findViewById(R.id.lstMessages);

			result = "";
			try {
				// With no extras bundle this call throws, and the catch leaves result empty.
				result = activity.getIntent().getExtras().getString("result");
			} catch (Exception ex) {
				result = "";
			}

			ITSID = "";
			try {
				ITSID = activity.getIntent().getExtras().getString("ITSID");
			} catch (Exception ex) {
				ITSID = "";
			}

			try {

				db = new DatabaseHelper(activity);
				try {
					// The cursor columns are read by index, in the order id, head, date, content.
					cursorMessage = db.getMessages("");
					Ann tempMsg;
					lstMessage = new ArrayList<Ann>();

					// Reading here needs the cursor from getMessages to already sit on its first
					// row; moveToNext then walks the rest, so the first row is added exactly once.
					if (cursorMessage.getCount() > 0) {
						tempMsg = new Ann();
						tempMsg.setId(cursorMessage.getString(0));
						tempMsg.setHead(cursorMessage.getString(1));
						tempMsg.setDate(cursorMessage.getString(2));
						tempMsg.setContent(cursorMessage.getString(3));
						lstMessage.add(tempMsg);
					}

					while (cursorMessage.moveToNext()) {
						tempMsg = new Ann();
						tempMsg.setId(cursorMessage.getString(0));
						tempMsg.setHead(cursorMessage.getString(1));
						tempMsg.setDate(cursorMessage.getString(2));
						tempMsg.setContent(cursorMessage.getString(3));
						lstMessage.add(tempMsg);
					}
					cursorMessage.close();

				} catch (Exception ex) {
					Toast.makeText(
							activity.getBaseContext(),
							"in db helper : " + ex.getMessage()
									+ ex.getStackTrace(), Toast.LENGTH_SHORT)
							.show();
				}

				// Only an empty local store triggers a server fetch; otherwise the stored
				// announcements are shown without a network call.
				if(lstMessage.size()==0){
					loadList();
				}
				// Published so that the adapter's deletes and refreshList both work on this same
				// list object.
				Helper.annList = lstMessage;
				 msgAdap = new AnnAdapter(this, activity, Helper.annList);
					lvMessages.setAdapter(msgAdap);
			}
			catch(Exception ex){
				try {
					Toast.makeText(
							activity.getBaseContext(),
							"in error : " + ex.getMessage() + ex.getStackTrace(),
							Toast.LENGTH_SHORT).show();
				} catch (Exception x1) {
					Toast.makeText(activity.getBaseContext(),
							"popup error : " + x1.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
			}	
			
		} catch (Exception x) {
			Toast.makeText(activity.getBaseContext(),
					"popup error : " + x.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

		return rootLayout;

	}

	/**
	 * If the model already starts with the manufacturer, only the model is returned, upper-cased;
	 * e.g. manufacturer "Maker" with model "Z1" gives "MAKER Z1". Any failure returns an empty
	 * string.
	 */
	public String getDeviceName( ) {
	    try {
	    	String manufacturer = Build.MANUFACTURER;
	        String model = Build.MODEL;
	        if (model.startsWith(manufacturer)) {
	            return model.toUpperCase();
	        } else {
	            return manufacturer.toUpperCase() + " " + model;
	        }
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Called by AnnAdapter after a delete; a fresh adapter over Helper.annList redraws the rows.
	 */
	public void refreshList(){
		msgAdap = new AnnAdapter(this, activity, Helper.annList);
		lvMessages.setAdapter(msgAdap);
	}
	
	public void loadList() {
		ProgressTask task = new ProgressTask();
		appSharedPrefs = activity.getApplicationContext()
				.getSharedPreferences("com.uaejmt.msgapp_prefs",
						Context.MODE_PRIVATE);

		TelephonyManager telephonyManager = ((TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE));

		// The query carries the device name with spaces and hyphens removed, the SDK level and the
		// telephony device id.
		task.execute(new String[] { "http://www.appserver.example/clients/msgapp/MessageList.php" +
				"?device=" + getDeviceName().replace(" ", "").replace("-", "") +
				"&faction=gmsg&android="+Build.VERSION.SDK_INT+
				"&IEMI="+ telephonyManager.getDeviceId()
		});

	}

	/* HTTP CALL STARTS */

	public String callHTTP(String url) {
		// Sends a POST with no body and joins the reply lines with no separator. On failure it
		// returns the text read so far, which is often empty; onPostExecute reports an empty reply
		// as a connection failure.
		StringBuilder stringbuilder = new StringBuilder();
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			// Execute HTTP Post Request
			try {
				HttpResponse response = httpclient.execute(httppost);
				BufferedReader bufferedreader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				String sResponse;
				while ((sResponse = bufferedreader.readLine()) != null) {
					stringbuilder.append(sResponse);
				}
			} catch (ClientProtocolException e) {
				Toast.makeText(activity.getBaseContext(),
						"1 excption-" + e.getMessage(), Toast.LENGTH_SHORT)
						.show();
			} catch (IOException e) {
				Toast.makeText(activity.getBaseContext(),
						"2 excption-" + e.getMessage(), Toast.LENGTH_SHORT)
						.show();
			} catch (Exception e) {
				Toast.makeText(activity.getBaseContext(),
						"3 excption-" + e.getMessage(), Toast.LENGTH_SHORT)
						.show();
			} finally {
				// Releases the client's connections whether or not the read succeeded.
				httpclient.getConnectionManager().shutdown();
			}
		} catch (Exception ex) {

		}
		return stringbuilder.toString();
	}

	/**
	 * onPreExecute shows a dialog that cannot be cancelled, and every branch of onPostExecute
	 * dismisses it.
	 */
	private class ProgressTask extends AsyncTask<String, Void, String> {
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(activity, "Announcements",
					"Refreshing..Please wait...", true, false);
		}

		protected String doInBackground(String... urls) {
			for (String url : urls) {
				// With several URLs only the last reply is kept, and it is also written to the
				// field result.
				result = callHTTP(url);
			}
			return result;
		}

		protected void onPostExecute(String result) {
			String lastMsgId = "";
			// An empty string means callHTTP got nothing back.
			if ("".equals(result)) {
				Toast.makeText(activity, "Connection Failed", Toast.LENGTH_LONG)
						.show();
				progressDialog.dismiss();
			}
			else if (result.startsWith("error") || result.equals("0")) {
				// A reply that begins with "error", or is exactly "0", counts as a server-side
				// error.
				Toast toast = Toast.makeText(activity,
						"Error while retrieving Announcements",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP | Gravity.LEFT, 50, 50);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				progressDialog.dismiss();
			} else {
				try {

					// response sections: ids::dates::heads, entries separated by ~~
					String allData[] = result.split("::");

					// The sections are matched by index, so the dates and heads each need at least
					// as many entries as the ids. For example, "5~~6::d5~~d6::h5~~h6" gives
					// announcements 5 and 6. A shorter section throws, and the whole update is
					// skipped with an error toast.
					String[] allId = null, allHead = null, allDate = null;

					try {
						allId = allData[0].split("~~");
					} catch (Exception x) {
						Toast.makeText(
								activity.getBaseContext(),
								"error : " + x.getMessage(),
								Toast.LENGTH_LONG).show();
					}
					try {
						allHead = allData[2].split("~~");
					} catch (Exception x) {
						Toast.makeText(
								activity.getBaseContext(),
								"error : " + x.getMessage(),
								Toast.LENGTH_LONG).show();
					}
					// Unlike ids and heads, a missing dates section has no local catch here and
					// goes straight to the outer handler.
					allDate = allData[1].split("~~");

					String newID="";
					// add all message ids in List
					lstMessage = new ArrayList<Ann>();
					for (int i = 0; i < allId.length; i++) {
						// The reply carries no content, so these announcements have a null
						// content.
						Ann ann = new Ann();
						ann.setId(allId[i]);
						ann.setHead(allHead[i]);
						ann.setDate(allDate[i]);
						lstMessage.add(ann);
						// newID ends as the last id in the reply; for ids "5~~6" it is "6", and
						// that value is stored as LastMsgId.
						newID = allId[i];
					}

					// last message id stored so far
					int appLastMsgId = 0;
					try {
						// A missing or non-numeric stored value leaves appLastMsgId at 0.
						appLastMsgId = Integer.valueOf(appSharedPrefs.getString(
								"LastMsgId", "0"));
					} catch (Exception ex) {
					}

					// add those messages which are in app an not in db..
					db.syncDBMessages(lstMessage, appLastMsgId);
					// update last recieved message id
					prefsEditor = appSharedPrefs.edit();
					prefsEditor.putString("LastMsgId", newID);
					// commit writes synchronously, so the new last id is saved before the list is
					// shown.
					prefsEditor.commit();

					Helper.annList = lstMessage;
					AnnAdapter msgAdap = new AnnAdapter(AnnouncementsFragment.this, activity,
							Helper.annList);
					lvMessages.setAdapter(msgAdap);
				} catch (Exception ex) {
					Toast.makeText(activity, "Error while retrieving Announcements",
							Toast.LENGTH_LONG).show();
				}

				// Reached after both a successful parse and a caught parse failure, so the dialog
				// always closes here.
				progressDialog.dismiss();

			}
		}

	}

	/**
	 * Row adapter over Message objects that puts msgTitle on top and msgSubTitle below.
	 */
	private class ListAdapter extends ArrayAdapter<Message> {

		private ArrayList<Message> items;

		public ListAdapter(Context context, int textViewResourceId,
				ArrayList<Message> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row, null);
			}
			Message o = items.get(position);
			// A null item leaves the row untouched, so a recycled row keeps its earlier text.
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.toptext);
				TextView bt = (TextView) v.findViewById(R.id.bottomtext);
				// Text views missing from the row layout are skipped.
				if (tt != null) {
					tt.setText(o.msgTitle);
				}
				if (bt != null) {
					bt.setText(o.msgSubTitle);
				}
			}
			return v;
		}

	}

}
