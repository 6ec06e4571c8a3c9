/*
 * getValue keeps the last string passed to it and shows that string in a long Toast using the
 * stored context.
 */
package info.androidhive.slidingmenu;

import android.content.Context;
import android.widget.Toast;

public class JavaScriptInterface {
	Context mContext;
	String mValues;
	
	/** Instantiate the interface and set the context */
    JavaScriptInterface(Context c) {
        mContext = c;
    }
    
    
    public void getValue(String list)
    {	
    	mValues = list;
        Toast.makeText(mContext, list, Toast.LENGTH_LONG).show();
    }
}
