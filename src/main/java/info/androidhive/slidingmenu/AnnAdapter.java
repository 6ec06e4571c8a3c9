/*
 * Binds a list of Ann announcements to ListView rows that show each head and date. Tapping a row
 * opens DetailActivity with that announcement's id, head, content and date as extras. The delete
 * icon asks for confirmation, removes the item from the list held by reference, and calls
 * refreshList on the owning fragment to redraw. Because of that call, the Fragment passed in must
 * be an AnnouncementsFragment.
 */
package info.androidhive.slidingmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvanor.FMBPlanoNew.R;

import java.util.ArrayList;
import java.util.List;

public class AnnAdapter extends BaseAdapter {

    private Activity activity;
    Fragment frg;
    private List<Ann> data;
    /**
     * Static, so each new adapter replaces the inflater for all instances; the constructor must
     * set it before getView runs.
     */
    private static LayoutInflater inflater=null;
    /**
     * These row views are reassigned on every getView call and only hold the row bound last.
     */
    TextView txtMsgDate,txtMsgHead,txtMsgContent, txtMsgId;
    ListView mListView;
    View rowView;
    ImageView imgDelete;

    /**
     * Setup failures are shown as a toast instead of propagating to the caller.
     */
    public AnnAdapter(Fragment frg, Activity a, ArrayList<Ann> d) {
    	
    	try{
       this.frg = frg;
       activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}catch(Exception ex){
    		Toast.makeText(activity.getBaseContext(), "error 3: " + ex.getMessage(), Toast.LENGTH_LONG).show();
    	}
    }

    public int getCount() {
    	// A null list counts as empty, so the ListView shows no rows.
    	if(data!=null){
    		return data.size();
    	}else{
        return 0;
    	}
    }

    public Object getItem(int position) {
        // getView reads announcements straight from data, not through this method.
        return null;
    }

    public long getItemId(int position) {
        // The row id is the position itself, so ids shift when an earlier item is removed.
        return position;
    }
    
        public View getView(final int position, View convertView, ViewGroup parent) {
    	try{
            rowView = convertView;
            // Inflate only when the ListView offers no recycled row; otherwise the recycled row's
            // children are rebound.
            if(convertView==null){
                rowView = inflater.inflate(R.layout.ann_listitem, null);
            }
                //set values to inflated or recycled row
            txtMsgDate = (TextView) rowView.findViewById(R.id.txtMsgDate);
            txtMsgHead = (TextView) rowView.findViewById(R.id.txtMsgHead);
            imgDelete = (ImageView) rowView.findViewById(R.id.imgDelete);
            // The position is kept as a string tag on the icon, and the dialog listener parses it
            // back for its toast.
            imgDelete.setTag(String.valueOf(position));
            txtMsgHead.setText(data.get(position).getHead());
            txtMsgDate.setText(data.get(position).getDate());
            
            // Listeners are set again on every bind, so a recycled row acts on its new position,
            // not its old one.
            rowView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	Intent intent = new Intent(activity,DetailActivity.class);
                	intent.putExtra("sel_MsgId", data.get(position).getId());
                	intent.putExtra("head", data.get(position).getHead());
                	intent.putExtra("text", data.get(position).getContent());
                	intent.putExtra("date", data.get(position).getDate());
                	activity.startActivity(intent);
                }
            });
            
            imgDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
					public void onClick(final View v) {
					
					new AlertDialog.Builder(activity)
						    .setTitle("Message")
						    .setMessage("Are you sure to Delete?")
						    .setIcon(android.R.drawable.ic_dialog_alert)
						    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						        // Parsed once, when the listener is built as the icon is tapped.
						        int  pos = Integer.valueOf(String.valueOf(v.getTag()));
						    	
								public void onClick(DialogInterface dialog, int which) {
				                   // yes
									Toast.makeText(activity.getBaseContext(), "deleting ann Id : "+data.get(pos).getId(), Toast.LENGTH_SHORT).show();
									// The removal changes the list shared with the fragment, and
									// refreshList builds a new adapter over that same list so the
									// rows are redrawn.
									data.remove(position);
									((AnnouncementsFragment)frg).refreshList();
									
								}
				            }).setNegativeButton(android.R.string.no, null).show();
				}
			});
    	}
		catch(Exception ex){
			// A binding error becomes a toast, and whatever row was built so far is still
			// returned.
			Toast.makeText(frg.getActivity().getBaseContext(), "error 4: " + ex.getMessage(), Toast.LENGTH_LONG).show();
		}
        return rowView;
    }
}
