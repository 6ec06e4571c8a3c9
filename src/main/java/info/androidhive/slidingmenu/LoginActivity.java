/*
 * Shows the login form, restores the saved login name and the last server reply from shared
 * preferences, and goes straight to MainActivity when both are present. A login tap needs a
 * Firebase push token; with one, ProgressTask sends the credentials and token as query parameters
 * through callHTTP on a background thread. Its onPostExecute branches on the reply: empty means
 * the connection failed, a leading "error" is shown as it is, and anything else is saved, copied
 * into Helper's static fields and passed to MainActivity. The result and progressDialog fields are
 * shared between the activity and the task. The other click handlers close the screen or open the
 * store, the registration page or a share chooser.
 */
package info.androidhive.slidingmenu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.elvanor.FMBPlanoNew.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoginActivity extends Activity {
	/**
	 * Opened on "FMB_App_Prefs" in onCreate; onPostExecute writes the login name and reply through
	 * it.
	 */
	SharedPreferences appSharedPrefs;
	SharedPreferences.Editor prefsEditor;	
	EditText etSabeelNo,etPassword;
	private ProgressDialog progressDialog;
	/**
	 * Firebase registration token; no request is sent while it is null, and it is fetched again on
	 * each login tap made without it.
	 */
	String pushToken;
	/**
	 * Last server reply: loaded from preferences in onCreate and overwritten by doInBackground; an
	 * empty string means no stored login.
	 */
	private String result;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.login);
		
		TextView tv = (TextView) this.findViewById(R.id.txtHelpDesk);
		String html = "<a style=\"text-decoration:none;color:white;\" href=\"mailto:helpdesk@support.example\">HelpDesk : helpdesk@support.example</a>";
		tv.setText(Html.fromHtml(html));
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Any failure while reading the package version leaves the label empty and does not stop
		// the screen from opening.
		try{
			TextView tvVersion = (TextView) this.findViewById(R.id.txtVersion);
			String version = "";
	        try {
	            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	            version = "ver:" +pinfo.versionName;
	        } catch (Exception e) {
	        }
	        tvVersion.setText(version);
		}
		catch(Exception ex){
			
		}		
		
		
		// The token is only fetched when a Firebase app is initialised; it may still be null here,
		// and btnLoginClick fetches it again.
		if (!FirebaseApp.getApps(LoginActivity.this).isEmpty()) {			
			pushToken=FirebaseInstanceId.getInstance().getToken();	
			if (pushToken!=null)
			      Log.e("Firebase Token", pushToken);
		}
		

		try{
			etSabeelNo = (EditText) findViewById(R.id.etSabeelNo);
			etPassword = (EditText) findViewById(R.id.etPassword);
			
			Button btnLoginBtn = (Button) findViewById(R.id.btnLogin);
			Button btnCancelBtn = (Button) findViewById(R.id.btnCancel);
			
			appSharedPrefs = getApplicationContext().getSharedPreferences("FMB_App_Prefs", Context.MODE_PRIVATE);
			
			// onPostExecute removes the "loginPwd" key on each successful login, so this normally
			// restores an empty password.
			etSabeelNo.setText(appSharedPrefs.getString("sabeelNo", ""));		
			etPassword.setText(appSharedPrefs.getString("loginPwd", ""));
			
			result=appSharedPrefs.getString("result", "");
			
			// Saved login name and login result: go straight to the main screen
			if ((!etSabeelNo.getText().toString().equals("")) && (!result.equals(""))) {
									
				// The cached reply is passed on unchanged, so this path reaches MainActivity
				// without LoginActivity contacting the server.
				Intent myIntent = new Intent(this, MainActivity.class);				
				myIntent.putExtra("sabeelNo", etSabeelNo.getText().toString());
				myIntent.putExtra("loginPwd", etPassword.getText().toString());
				myIntent.putExtra("result", result);
				startActivityForResult(myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),1);
				
				if (progressDialog != null)
					progressDialog.dismiss();
							
			}
			
			// Hides the soft keyboard for both fields so that the restored values do not open it.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSabeelNo.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
			
		}
		catch(Exception ex){
			
		}
	}
	

		
	
    public void btnCancel_Click(View v){
   	 	finish();
    }
    
    public void btnLoginClick(View v){
		
		// Input made only of whitespace counts as empty, but the values that are sent are not
		// trimmed.
		if ((etSabeelNo.getText().toString().trim().isEmpty()) || (etPassword.getText().toString().trim().isEmpty()))
		{
			Toast.makeText(LoginActivity.this, "Enter Login Name and Password", Toast.LENGTH_LONG).show();
			etSabeelNo.requestFocus(); 		
			return;
		}

    	// Without a token nothing is sent: the token is fetched again and the user is asked to tap
    	// once more.
    	if (pushToken!=null)
    	{
    		Log.e("Firebase Token", pushToken);
			// The login name and password are URI-encoded, so "a b" becomes "a%20b"; the token is
			// appended as it is, and device_type is always 1.
			new ProgressTask().execute("http://app.server.example/mobile/getdata.aspx?meth=1&companyid=10&sabeelno=" + Uri.encode(etSabeelNo.getText().toString()) + "&password=" + Uri.encode(etPassword.getText().toString())+"&device_id="+pushToken+"&device_type=1");
    	}  	
    	else
    	{
    		if (!FirebaseApp.getApps(LoginActivity.this).isEmpty()) {			
    			pushToken=FirebaseInstanceId.getInstance().getToken();	
    			if (pushToken!=null)
    			      Log.e("Firebase Token", pushToken);
    		}
    		Toast.makeText(LoginActivity.this, "Please Try again", Toast.LENGTH_LONG).show();
    		
		}
    	
		
		
    }
    
    /**
     * Tries the store app's publisher search first; if no activity handles market: URIs, it opens
     * the same search in a browser.
     */
    public void btnFooterClick(View v){
		Uri uri = Uri.parse("market://search?q=pub:Example+Publisher");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
		    startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Example+Publisher")));
		}
   	 
    }
    
    /**
     * Runs the same store search and browser fallback as btnFooterClick.
     */
    public void btnSupportClick(View v){
		Uri uri = Uri.parse("market://search?q=pub:Example+Publisher");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
		    startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Example+Publisher")));
		}
    }
    
    
	/**
	 * Handles one login request: onPreExecute shows a spinner, doInBackground calls callHTTP off
	 * the UI thread, and onPostExecute reads the reply on the UI thread.
	 */
	private class ProgressTask extends AsyncTask<String, Void, String>{
 		
		@Override 
		protected void onPreExecute()
		{
			// The last two arguments make the dialog indeterminate and not cancelable, so each
			// branch of onPostExecute has to dismiss it.
			progressDialog = ProgressDialog.show(LoginActivity.this, "Login", "Authenticating. Please wait...", true, false);
		}
		@Override
		protected String doInBackground(String...urls)
		{
			// Writes the outer result field; with several URLs only the last reply is kept, and
			// btnLoginClick passes exactly one.
			for (String url:urls)
			{
				result = callHTTP(url);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result)
		{			
			// callHTTP returns "" when nothing was read, so an empty reply is treated as no
			// connection.
			if (result.isEmpty())
			{
				Toast.makeText(LoginActivity.this, "Connection Failed", Toast.LENGTH_LONG).show();
				etPassword.setText("");
				progressDialog.dismiss(); 
			}
						
			else if(result.startsWith("error"))
			{
				// Replies from the server that start with "error" are shown word for word near the
				// top-left corner.
				Toast toast = Toast.makeText(LoginActivity.this, result, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP | Gravity.LEFT,50, 50);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				progressDialog.dismiss(); 
				etSabeelNo.requestFocus(); 					
			}
			
			else
			{
				try{
					prefsEditor = appSharedPrefs.edit();
					prefsEditor.putString("sabeelNo", etSabeelNo.getText().toString());			
					// Only the login name and the reply are stored; the password key is deleted,
					// so auto-login in onCreate depends on the saved reply alone.
					prefsEditor.remove("loginPwd");
					prefsEditor.putString("result", result);	
					// commit() writes synchronously, so the saved state exists before MainActivity
					// starts.
					prefsEditor.commit();
					
					// The member name is the 14th "~~" field of the third "||" section
					try{
						// Example: "a||b||f0~~f1~~...~~f13" gives msg[2] = "f0~~...~~f13" and name
						// = f13; a shorter reply throws, and only the greeting is skipped.
						String[] msg=result.split("\\|\\|");
						String[] logininfo=msg[2].split("~~");
						String name=logininfo[13];									
						Toast.makeText(LoginActivity.this, "Welcome " + name, Toast.LENGTH_LONG).show();
					}
					catch(Exception ex){}		
					
					
					// Keeps the current login name and password in Helper's static fields, because
					// the password is not kept in preferences.
					Helper.currSabeelNo=etSabeelNo.getText().toString();
					Helper.currLoginPwd=etPassword.getText().toString();
					
					Intent myIntent = new Intent(LoginActivity.this, MainActivity.class);				
					myIntent.putExtra("sabeelNo", etSabeelNo.getText().toString());
					myIntent.putExtra("loginPwd", etPassword.getText().toString());
					myIntent.putExtra("result", result);
					startActivityForResult(myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),1);
					
					progressDialog.dismiss();
					// The password field is cleared after it is handed to MainActivity, so coming
					// back shows it empty.
					etPassword.setText(""); 
				}
				catch(Exception ex){
					Toast.makeText(getBaseContext(), "err in btnlogin click -"+ ex.getMessage(), Toast.LENGTH_LONG).show();
					progressDialog.dismiss(); 
					etPassword.setText("");
				}
				
			}	
			
			
		}
	}
	
	/**
	 * Opens the registration web page in RegisterActivity; a failure to launch it is ignored.
	 */
	public void btnRegisterClick(View v){
		try{

			final Intent intent = new Intent(this, RegisterActivity.class);
			startActivityForResult(intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),1);
		}
		catch(Exception ex){}  
    }
	
	public void btnShareClick(View v){
    	try{		    	
    	    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
    	    sharingIntent.setType("text/plain");
    	    String shareBody = getResources().getString( R.string.app_name);
    	    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
    	    String textMsg = "\nCheck out " + getResources().getString( R.string.app_name) + "\n\n";
    	    
    	    // The store link is built from this app's own package name.
    	    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, textMsg +  "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n");
    	    startActivity(Intent.createChooser(sharingIntent, "Share with"));
    	}
    	catch(Exception ex){}
    }
	
	
	
	/**
	 * Sends a POST with the parameters in the query string, then joins the reply lines with no
	 * separator, so line breaks are lost. On any failure it returns whatever was read so far,
	 * often "".
	 */
	public String callHTTP(String url){
		StringBuilder builder = new StringBuilder();
    	try{
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {
			HttpResponse response = client.execute(httpPost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line;
			while((line = reader.readLine()) != null){
				builder.append(line);
			}
			
		}   
	    catch (ClientProtocolException e){
	    	 Toast.makeText(getBaseContext(),"1 excption-"+e.getMessage(), Toast.LENGTH_SHORT).show();
		    } 
	    catch (IOException e) {
	    	 Toast.makeText(getBaseContext(),"2 excption-"+ e.getMessage(), Toast.LENGTH_SHORT).show();
	    	} 
	    catch (Exception e) {
	    	 Toast.makeText(getBaseContext(),"3 excption-"+e.getMessage(), Toast.LENGTH_SHORT).show();
	    	}
	    finally {
	    	// A new client is made for each call, so its connection manager is shut down
	    	// afterwards to release its connections.
	    	client.getConnectionManager().shutdown();
	    	}
    	}
    	catch(Exception ex){}
	
		return builder.toString();
	}
	
	

	
}
