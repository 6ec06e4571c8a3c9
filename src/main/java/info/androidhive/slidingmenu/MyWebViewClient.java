/*
 * WebViewClient that loads every clicked link in the same WebView instead of passing it to another
 * app.
 */
package info.androidhive.slidingmenu;

import android.webkit.WebView;
import android.webkit.WebViewClient;

	class MyWebViewClient extends WebViewClient
     {
         @Override
         public boolean shouldOverrideUrlLoading(WebView   view, String url)
         {
        	 view.loadUrl(url);
             return true;
         }    
   }
