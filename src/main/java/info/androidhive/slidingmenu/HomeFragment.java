/*
 * Shows the static home screen by inflating its layout without attaching it, so the container adds
 * the returned view.
 */
package info.androidhive.slidingmenu;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvanor.FMBPlanoNew.R;

@SuppressWarnings("deprecation")
public class HomeFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.fragment_home,container, false);
	}
}
