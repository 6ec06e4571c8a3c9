/*
 * Receives Firebase token refreshes and only logs the new registration token; LoginActivity reads
 * the current token itself through FirebaseInstanceId.
 */
package info.androidhive.slidingmenu;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";    
  
    @Override
    public void onTokenRefresh() { 
        //Get hold of the registration token
       String refreshedToken = FirebaseInstanceId.getInstance().getToken();
 
       //Log the token
        Log.d(TAG, "Refreshed token: " + refreshedToken);
 
   }
 
     private void sendRegistrationToServer(String token) {
      }
    }
