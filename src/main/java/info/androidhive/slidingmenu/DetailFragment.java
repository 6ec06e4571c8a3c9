/*
 * Fragment form of the message detail screen. It inflates its own layout, reads id, title, date
 * and body from the host activity's intent, and either renders the body or fetches it. The host
 * activity captured in onCreateView is the context for device lookups, toasts, the dialog and the
 * database. The inflated layout is kept so showContent can find the WebView later. Fetching
 * follows one path: getContent starts ProgressTask, which calls callHTTP off the UI thread, then
 * parses the reply, stores the body with DatabaseHelper.updateMsgContent and shows it.
 */
package info.androidhive.slidingmenu;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvanor.FMBPlanoNew.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class DetailFragment extends Fragment{
	TextView txtHeader, txtMessage, txtDate;
	EditText etITSNo;
	CheckBox chkRemember;
	SharedPreferences appSharedPrefs;
	SharedPreferences.Editor prefsEditor;
	private ProgressDialog progressDialog;
	private String result;
	String msgId="";
	String text="";
	private Activity activity;
	private RelativeLayout layout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		try{
			// The host activity is kept because later methods, including the background task, need
			// a Context after onCreateView returns.
			activity = super.getActivity();
		}catch(Exception ex){
			Toast.makeText(activity.getBaseContext(), "error 1 : " + ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		
		try{
			// attachToRoot is false because the system adds the returned view to the container
			// itself.
			layout = (RelativeLayout) inflater.inflate(R.layout.fragment_announcements,
					container, false);
		}catch(Exception ex){
			Toast.makeText(activity.getBaseContext(), "error 2 : " + ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		
		// Any failure here is swallowed, so the layout is still returned, possibly with fields
		// unset and no fetch started.
		try {
			txtHeader = (TextView) layout.findViewById(R.id.txtHeader);
			txtMessage = (TextView) layout.findViewById(R.id.txtMessage);
			txtDate = (TextView) layout.findViewById(R.id.txtDate);
			
			Typeface myFont = Typeface.createFromAsset(activity.getAssets(),"arial.ttf");
			txtHeader.setTypeface(myFont);
			
			// Extras come from the host activity's intent, not from fragment arguments.
			msgId = activity.getIntent().getExtras().getString("sel_MsgId");
			text = activity.getIntent().getExtras().getString("text");
			txtMessage.setText(activity.getIntent().getExtras().getString("head"));
			txtDate.setText(activity.getIntent().getExtras().getString("date"));
			
			if (!text.equals("")){
				showContent(text);
			}
			else
	        	getContent();
	        	
		} catch (Exception e) {
		}
		
		return layout;
	}

	public void btnRefreshClick (View v)
	{
		getContent();
	}
	
	/**
	 * Closes the whole host activity, not only this fragment.
	 */
	public void btnBackClick (View v)
	{
		activity.finish();
	}
	
	public void getContent()
    {
    	ProgressTask t1 = new ProgressTask();
    	
    	// Needs the phone-state permission. Spaces and hyphens are stripped from the device name,
    	// so "LGE Nexus 5" is sent as "LGENexus5".
    	TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);   	
    	String deviceIEMI = tm.getDeviceId(); 
    	
    	t1.execute("http://www.appserver.example/clients/msgapp/Message.php?msgid=" 
				+ msgId + "&device=" + getDeviceName().replace(" ","").replace("-","") + "&faction=gmsg&android=" + Build.VERSION.SDK_INT + "&IEMI=" + deviceIEMI);
    }
	
	/**
	 * Returns the model uppercased when it begins with the manufacturer. Otherwise it prefixes the
	 * uppercased manufacturer, so "LGE" and "Nexus 5" give "LGE Nexus 5". Returns "" on any
	 * exception.
	 */
	public String getDeviceName() 
	{
		try {
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			if (model.startsWith(manufacturer)) {
				return model.toUpperCase();
			} else {
				return manufacturer.toUpperCase() + " " + model;
			}
		} catch (Exception ex) {
			return "";
		}
	}
	
	public void showContent (String text)
	{
		try{
			// The WebView is looked up in the kept layout, which this fragment inflated, rather
			// than in the activity.
			WebView wvMessage = (WebView)layout.findViewById(R.id.wvMessage);
			String htmlString = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><head>" +
					"<body style=\"background-color:white\"" + ">"
					+text+ "</body></html>";
			
			wvMessage.getSettings().setBuiltInZoomControls(true);
			wvMessage.loadData(htmlString, "text/html; charset=utf-8", "UTF-8");
		}catch(Exception ex){
			Toast.makeText(activity.getBaseContext(), "in 1 catch block " +ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Joins response lines without separators. On failure it shows a Toast and returns "" or a
	 * partial body. The connection manager is shut down in every case.
	 */
	public String callHTTP(String url) {
		StringBuilder sb = new StringBuilder();
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			try {
				HttpResponse response = httpclient.execute(httppost);

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(
								response.getEntity().getContent()));
				for (String s = reader.readLine(); s != null; s = reader
						.readLine()) {
					sb.append(s);
				}
			} catch (ClientProtocolException e) {
				Toast.makeText(activity.getBaseContext(), "1 excption-" + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				Toast.makeText(activity.getBaseContext(), "2 excption-" + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(activity.getBaseContext(), "3 excption-" + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

		} catch (Exception e) {

		}
		return sb.toString();

	}
	
	private class ProgressTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			// Indeterminate, non-cancelable dialog shown on the UI thread before the download
			// starts.
			progressDialog = ProgressDialog.show(activity,
					"Detail", "Loading. Please wait..", true, false);

		}

		@Override
		protected String doInBackground(String... params) {
			for (String url : params) {
				// Only the last URL's response survives in result.
				result = callHTTP(url);
			}
			return result;

		}

		@Override
		protected void onPostExecute(String string) {
			if (string.equals("")) {
				Toast.makeText(activity, "Connection Failed", Toast.LENGTH_LONG)
						.show();
				progressDialog.dismiss();
			} else if (string.startsWith("error") || string.equals("0"))	{
				Toast toast = Toast.makeText(activity,
						"Error while retrieving Detail", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP|Gravity.LEFT, 50, 50);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				progressDialog.dismiss();
			} else{
				//process the result here
				String[] strArr = string.split("~~");
				String msgContent = strArr[3];
				
				// A helper is opened for this one update and closed before the body is rendered.
				DatabaseHelper db = new DatabaseHelper(activity.getBaseContext());
				db.updateMsgContent(msgId, msgContent);
				db.close();
		        
		        showContent(msgContent);
		        
				progressDialog.dismiss();
			}
		}

	}
}
