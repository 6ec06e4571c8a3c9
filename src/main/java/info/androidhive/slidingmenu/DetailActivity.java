/*
 * Shows one message. The title and date come from the launching intent, and the HTML body comes
 * from the "text" extra or, when that is empty, from the server. getContent builds the request URL
 * and starts ProgressTask, whose background step calls callHTTP. Its result handler parses the
 * reply, saves the body with DatabaseHelper.updateMsgContent and renders it with showContent. The
 * result and progressDialog fields carry state between the task's steps.
 */
package info.androidhive.slidingmenu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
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

@SuppressWarnings("deprecation")
public class DetailActivity extends Activity {
	
	TextView txtHeader, txtMessage, txtDate;
	EditText etITSNo;
	CheckBox chkRemember;
	SharedPreferences appSharedPrefs;
	SharedPreferences.Editor prefsEditor;
	private ProgressDialog progressDialog;
	private String result;
	String msgId="";
	String text="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_new);
		// Any failure here, such as a missing extras bundle, is swallowed, leaving the screen
		// partly filled and no fetch started.
		try {
			txtHeader = (TextView) findViewById(R.id.txtHeader);
			txtMessage = (TextView) findViewById(R.id.txtMessage);
			txtDate = (TextView) findViewById(R.id.txtDate);
			
			Typeface myFont = Typeface.createFromAsset(this.getAssets(),"arial.ttf");
			txtHeader.setTypeface(myFont);
			
			msgId = getIntent().getExtras().getString("sel_MsgId");
			// The "" default means an intent without a body leads to a server fetch below.
			text = getIntent().getExtras().getString("text", "");
			txtMessage.setText(getIntent().getExtras().getString("head"));
			txtDate.setText(getIntent().getExtras().getString("date"));
			
			if (!text.equals("")){
				showContent(text);
			}
			else
	        	getContent();
	        	
		} catch (Exception e) {
		}
	}
	
	/**
	 * Re-fetches the body even when one was passed in. The View parameter fits a layout click
	 * handler.
	 */
	public void btnRefreshClick (View v)
	{
		getContent();
	}
	
	public void btnBackClick (View v)
	{
		finish();
	}
	
	public void getContent()
    {
    	ProgressTask t1 = new ProgressTask();
    	
    	// Reading the device id needs the phone-state permission. The device name loses spaces and
    	// hyphens, so "SAMSUNG SM-G900F" is sent as "SAMSUNGSMG900F".
    	TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);   	
    	String deviceIEMI = tm.getDeviceId(); 
    	
    	t1.execute("http://www.appserver.example/clients/msgapp/Message.php?msgid=" 
				+ msgId + "&device=" + getDeviceName().replace(" ","").replace("-","") + "&faction=gmsg&android=" + Build.VERSION.SDK_INT + "&IEMI=" + deviceIEMI);
    }
	
	/**
	 * Joins manufacturer and model unless the model already starts with the manufacturer. "HTC"
	 * with "HTC One" gives "HTC ONE", while "Google" with "Pixel 3" gives "GOOGLE Pixel 3",
	 * keeping the model's case. Returns "" if anything throws.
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
	
	/**
	 * Wraps the body in a UTF-8 HTML page with a white background and loads it with zoom controls
	 * on. A failure shows a Toast instead.
	 */
	public void showContent (String text)
	{
		try{
			WebView wvMessage = (WebView)findViewById(R.id.wvMessage);
			String htmlString = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><head>" +
					"<body style=\"background-color:white\"" + ">"
					+text+ "</body></html>";
			
			wvMessage.getSettings().setBuiltInZoomControls(true);
			wvMessage.loadData(htmlString, "text/html; charset=utf-8", "UTF-8");
		}catch(Exception ex){
			Toast.makeText(getBaseContext(), "in 1 catch block " +ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Posts to the URL with no body and returns the response lines joined without separators, so
	 * "a" and "b" become "ab". On failure it returns whatever was read, usually "", which
	 * onPostExecute treats as a failed connection. The finally block shuts the connection manager
	 * down on every path.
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
				Toast.makeText(getBaseContext(), "1 excption-" + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				Toast.makeText(getBaseContext(), "2 excption-" + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(getBaseContext(), "3 excption-" + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

		} catch (Exception e) {

		}
		return sb.toString();

	}
	
	/**
	 * Shows a blocking, non-cancelable dialog on the UI thread, downloads off it, then handles the
	 * reply back on the UI thread. Every branch of onPostExecute dismisses the dialog.
	 */
	private class ProgressTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(DetailActivity.this,
					"Detail", "Loading. Please wait..", true, false);

		}

		@Override
		protected String doInBackground(String... params) {
			for (String url : params) {
				// With several URLs, only the last response is kept.
				result = callHTTP(url);
			}
			return result;

		}

		@Override
		protected void onPostExecute(String string) {
			if (string.equals("")) {
				Toast.makeText(DetailActivity.this, "Connection Failed", Toast.LENGTH_LONG)
						.show();
				progressDialog.dismiss();
			} else if (string.startsWith("error") || string.equals("0"))	{
				Toast toast = Toast.makeText(DetailActivity.this,
						"Error while retrieving Detail", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP|Gravity.LEFT, 50, 50);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				progressDialog.dismiss();
			} else{
				//process the result here
				String[] strArr = string.split("~~");
				String msgContent = strArr[3];
				
				// A helper is opened just for this one update and closed before the body is
				// rendered.
				DatabaseHelper db = new DatabaseHelper(getBaseContext());
				db.updateMsgContent(msgId, msgContent);
				db.close();
		        
		        showContent(msgContent);
		        
				progressDialog.dismiss();
			}
		}

	}
}
