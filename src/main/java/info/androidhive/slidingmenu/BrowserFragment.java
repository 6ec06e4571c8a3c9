/*
 * Shows a web page in a WebView. onCreateView reads the "url" argument, enables JavaScript, form
 * saving and zoom, shows pd and starts loading. MyWebViewClient keeps link clicks inside the view
 * and hides pd when a page finishes, and a load error swaps in the bundled offline.html asset.
 * getContent follows a second path: it fetches the same url with ProgressTask and renders the
 * returned HTML into the separate wvMessage view through showContent. pd belongs to the WebView
 * callbacks, and progressDialog belongs to the task.
 */
package info.androidhive.slidingmenu;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

public class BrowserFragment extends Fragment {

	String msgId = "", text = "";
	private RelativeLayout rootLayout;

	EditText etITSNo;
	TextView txtMessage, txtDate, txtHeader;
	CheckBox chkRemember;
	SharedPreferences appSharedPrefs;
	SharedPreferences.Editor prefsEditor;
	private ProgressDialog progressDialog;
	private Activity activity;

	WebView wvContent;
	/**
	 * Set from the fragment arguments; both loadUrl and getContent use it.
	 */
	public String url;
	private String result;
	
	 /**
	  * Shared by onCreateView and the client callbacks, which show and hide it as pages load.
	  */
	 ProgressDialog pd;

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
					R.layout.browser_orig, container, false);
		} catch (Exception ex) {
			Toast.makeText(activity.getBaseContext(),
					"error 2 : " + ex.getMessage(), Toast.LENGTH_LONG).show();
		}

		try {
			// requestFeature must run before the activity's content is set; if the window rejects
			// it, the exception is ignored and loading goes on without it.
			activity.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		} catch (Exception ex2) {

		}

		try {
			wvContent = (WebView) rootLayout.findViewById(R.id.wvContent);

			// Without arguments this call throws and is shown as a toast, leaving url null.
			url = getArguments().getString("url");

		} catch (Exception e) {
			Toast.makeText(activity, "in 2 catch block " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
				
		  // Shown before loading starts; onPageFinished hides it.
		  pd = new ProgressDialog(activity);
	        pd.setMessage("Please wait Loading...");
	        pd.show();
	        
	        wvContent.setWebChromeClient(new WebChromeClient());
	        wvContent.getSettings().setJavaScriptEnabled(true);
	        wvContent.getSettings().setSaveFormData(true);
	        wvContent.getSettings().setBuiltInZoomControls(true);
	        // The anonymous subclass keeps MyWebViewClient's dialog handling and adds the offline
	        // fallback on load errors.
	        wvContent.setWebViewClient(new MyWebViewClient() {
	        	@Override
	            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	                // show the bundled offline page instead of the browser error
	                view.loadUrl("file:///android_asset/offline.html");
	            }
		   
	        });
	        
	        // Loads the page given in the arguments; the dialog stays up until onPageFinished.
	        wvContent.loadUrl(url);

	        
		return rootLayout;
	}



	private class MyWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        
	        view.loadUrl(url);
	        if(!pd.isShowing()){
	        pd.show();
	        }
	        return true;
	    }

	    @Override
	    public void onPageFinished(WebView view, String url){
	    	 System.out.println("on finish");
	    	if (pd.isShowing()) {
	            pd.dismiss();
	        }
	        
	    }
	   

	}
	
	
	
	

	/**
	 * Refetches the page through ProgressTask rather than reloading the WebView.
	 */
	public void btnRefreshClick(View v) {
		getContent();
	}

	public void btnBackClick(View v) {
		// Closes the whole host activity, not just this fragment.
		activity.finish();
	}

	public void getContent() {
		ProgressTask task = new ProgressTask();
		task.execute(new String[] { url
		});
	}

	/**
	 * Builds the same upper-cased device label as AnnouncementsFragment and returns an empty
	 * string on failure.
	 */
	public String getDeviceName() {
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
	 * Renders the fetched HTML into wvMessage, not wvContent; loadData treats the string as the
	 * page itself, declared as UTF-8.
	 */
	public void showContent(String result) {
		try {
			WebView webView = (WebView) rootLayout
					.findViewById(R.id.wvMessage);
			webView.getSettings().setBuiltInZoomControls(true);
			
			webView.loadData(result, "text/html; charset=utf-8", "UTF-8");
		} catch (Exception e) {
			Toast.makeText(activity.getBaseContext(),
					"in 1 catch block " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	/* HTTP CALL STARTS */

	public String callHTTP(String url) {
		// Same POST helper as in AnnouncementsFragment: reply lines are joined without newlines,
		// so "<p>a</p>" and "<p>b</p>" become "<p>a</p><p>b</p>", and failures give back whatever
		// was read so far.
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
				// Connections are released even when the request or the read fails.
				httpclient.getConnectionManager().shutdown();
			}
		} catch (Exception ex) {

		}
		return stringbuilder.toString();
	}

	/**
	 * Fetches url off the UI thread while a dialog that cannot be cancelled is shown, and every
	 * outcome dismisses that dialog.
	 */
	private class ProgressTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(activity, "Content",
					"Loading. Please wait..", true, false);
			
		}

		protected String doInBackground(String... urls) {
			
			
			for (String url : urls) {
				// Only the last URL's reply survives, and it is also stored in the field result.
				result = callHTTP(url);
			}
			return result;
		}

		protected void onPostExecute(String result) {
			
			// An empty reply means the request produced nothing.
			if ("".equals(result)) {
				Toast.makeText(activity, "Connection Failed", Toast.LENGTH_LONG)
						.show();
				progressDialog.dismiss();
			}
			else if (result.startsWith("error") || result.equals("0")) {
				// A reply that begins with "error", or is exactly "0", is a server-side error,
				// shown near the top left.
				Toast toast = Toast.makeText(activity,
						"Error while retrieving Content", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP | Gravity.LEFT, 50, 50);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				progressDialog.dismiss();
			} else {

				

				// Any other reply is treated as HTML and shown as is.
				showContent(result);
				progressDialog.dismiss();

			}
		}

	}

}
