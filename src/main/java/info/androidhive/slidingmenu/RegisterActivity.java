/*
 * Shows the server's registration page in an embedded WebView with JavaScript turned on, keeps
 * clicked links inside the view, and syncs cookies through CookieSyncManager. A progress dialog
 * titled with the "Name" extra stays up until a page finishes loading. A load error switches the
 * view to a bundled offline page. The back key steps through the WebView history before closing
 * the activity. getDeviceName builds a display name from the build manufacturer and model.
 */
package info.androidhive.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elvanor.FMBPlanoNew.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@SuppressLint("SetJavaScriptEnabled")
public class RegisterActivity extends Activity {

	SharedPreferences appSharedPrefs;
	SharedPreferences.Editor prefsEditor;
	private ProgressDialog progressDialog;	
	private String result;
	EditText etITSNo;
	CheckBox chkRemember;
	WebView mWebView;
	/**
	 * name becomes the title of the loading dialog; it stays "" when the intent carries no extras.
	 */
	String url="",name="";
	/**
	 * Loading dialog shown in onCreate; it is set to null after it is dismissed.
	 */
	ProgressDialog progressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		try{setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER);}catch(Exception ex){}
		
		try{		
			// CookieSyncManager must be created before getInstance() is called in the callbacks
			// and at the end of onCreate.
			CookieSyncManager.createInstance(getBaseContext()); 			 
			mWebView = (WebView) findViewById(R.id.wvMessage);
			try{			
				url = getIntent().getExtras().getString("URL"); 
				name = getIntent().getExtras().getString("Name"); 
			}
			catch(Exception ex){
				
			}			 
			 url="http://app.server.example/mobile/register.aspx?companyid=10";
		  	 mWebView.getSettings().setJavaScriptEnabled(true);
		  	 mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);			 
			 
				// This three-argument show makes a dialog that cannot be cancelled, so it stays up
				// until onPageFinished dismisses it.
				progressBar = ProgressDialog.show(this, name, "Loading...");			 
				 mWebView.setWebViewClient(new WebViewClient()
			   { 
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url)
			       {
						Log.i("", "Processing WebView url click..."); 
						view.loadUrl(url);
			            return true;
			        }
			       
			        @Override
			        public void onPageFinished(WebView view, String url)
			       {
			            Log.i("", "Finished loading URL: " +url);
			            // Copies the cookies of each loaded page to persistent storage.
			            CookieSyncManager.getInstance().sync(); 
			            // onPageFinished runs for every page, and this check makes sure the dialog
			            // is dismissed only once.
			            if (progressBar != null && progressBar.isShowing())
			            	{
			            		try {progressBar.dismiss();
				            		progressBar = null;
				            	}
				            			catch(Exception ex){}
			            	}	
			        }	       
			        
			     	@Override
			     	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			    		Log.e("", "Error: " + description); 
			    		// The bundled asset page replaces the failed page inside this activity,
			    		// and its own load goes through the same client.
			    		mWebView.loadUrl("file:///android_asset/offline.html");
			     	}
	     	   });
					
			 CookieSyncManager.getInstance().startSync();
			 CookieSyncManager.getInstance().sync();
			 // Starts at 100% scale, with built-in pinch zoom available.
			 mWebView.setInitialScale(100);
			 
			 mWebView.getSettings().setBuiltInZoomControls(true);
			 mWebView.loadUrl(url);
		}		 
		 catch(Exception ex){
			 
		 }		
		
		}
		
		
		@Override
		   public boolean onKeyDown(int keyCode, KeyEvent event) {
		        // Back first moves through the WebView's page history and closes the activity only
		        // when there is none; returning true consumes the key in both cases.
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode ==KeyEvent.KEYCODE_BACK)) { 
		            if (mWebView.canGoBack()){
		            	mWebView.goBack();
		            }
		            else
		            {
		            	finish();
		            }
		            return true;
		        }   
		        return super.onKeyDown(keyCode, event);
		    }


		public void btnBackClick(View v){
			finish();
		}
		
		
		public String getDeviceName() {
			String deviceName="";
			try{  
		  
				String manufacturer = Build.MANUFACTURER;
			    String model = Build.MODEL;
			    // The check is case-sensitive. For example, "Maker" with "Maker M1" gives "MAKER
			    // M1", "Maker" with "M1" also gives "MAKER M1", and "maker" with "Maker M1" gives
			    // "MAKER Maker M1".
			    if (model.startsWith(manufacturer)) {
			    	deviceName= model.toUpperCase();
			    } else {
				  deviceName= manufacturer.toUpperCase() + " " + model;
			    }		   
		
			}
			catch(Exception ex){}
			return deviceName;	
		}
		
		
		
		public void btnLoadLocal_Click(View v) throws IOException
		{
		}
		
		
		class MyJavaScriptInterface {       
	        public void processHTML(String html)
	        {
	            File file = new File(getFilesDir(), "pass.html");	            
	            try {
	            
	                FileWriter writer = new FileWriter(file,true);	                
	                writer.write(html);
	                writer.flush();
	                writer.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }           
	            
	        
	        }
	    }

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Returns true without adding any items, so the options menu has no entries.
			return true;
		}

}
