/*
 * Opens a database packaged with the app through SQLiteAssetHelper and keeps one writable handle
 * in db, which every method uses. The two write methods return "1" on success and a string
 * starting "error : " instead of throwing.
 */
package info.androidhive.slidingmenu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteAssetHelper{
	private static final String DATABASE_NAME = "fhuae";
    private static final int DATABASE_VERSION = 1;
   
      public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        db = this.getWritableDatabase();
    }
     
    SQLiteDatabase db;


    /**
     * Returns every row newest msgid first, with a null body turned into an empty fourth column.
     * The cursor is already on its first row, or unpositioned if the table is empty, and the
     * caller must close it.
     */
    public Cursor getMessages(String msgId) {
        Cursor cur = db.rawQuery("select msgid, msghead, msgdate, ifnull(msgcontent,'') from Messages order by msgid desc", null);
        cur.moveToFirst();
        return cur;
    }
    
    public String updateMsgContent(String msgId, String msgContent)
	{
		String res="1";
		try {
			String query = "update Messages set msgcontent=? where msgid=?";
			Cursor cur = db.rawQuery(query, new String[]{msgContent, msgId});
			// Moving the cursor is what runs the update, and closing it frees the statement.
			cur.moveToFirst();
			cur.close();
			
			return res;
			
		} catch (Exception e)
		{
			res = "error : " + e.getMessage() + e.getStackTrace() ;
			return res;
		}
	}
    
    /**
     * Expects annList in ascending id order. For example, with lastMsgId 5 and ids 3,4,6,7, rows
     * above 5 are deleted, the loop stops at index 2, and 6 and 7 are inserted. If no id is above
     * 5, nothing is inserted. A non-numeric id throws after the delete has already run.
     */
    public String syncDBMessages (ArrayList<Ann> annList, int lastMsgId)
	{
		String res="1";
		try {
			String query = "delete from Messages where msgid > ?";
			Cursor cur = db.rawQuery(query, new String[]{String.valueOf(lastMsgId)});
			cur.moveToFirst();
			cur.close();
			
			ContentValues newValues;
			
			int idx = 0;
			//iterate and skip data which already exist
			for (idx=0; idx < annList.size(); idx++)
			{
				if (Integer.valueOf(annList.get(idx).getId()) > lastMsgId)
					break;
			}
			
			for (int i=idx; i<annList.size(); i++)
			{
				newValues = new ContentValues();
				
				newValues.put("msgid", annList.get(i).getId());
				newValues.put("msgdate", annList.get(i).getDate());
				newValues.put("msghead", annList.get(i).getHead());
				newValues.put("msgcontent", annList.get(i).getContent());
				
				db.insert("Messages", null, newValues);
			}
			
			return res;
			
		} catch (Exception e)
		{
			res = "error : " + e.getMessage() + e.getStackTrace() ;
			return res;
		}
	}
}
