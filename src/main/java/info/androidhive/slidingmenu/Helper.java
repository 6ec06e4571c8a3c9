/*
 * Holds app-wide static state and small utilities: service address constants, the shared in-memory
 * Ann list with copy, lookup and delete helpers, shared formatters and login values. Everything is
 * static and unlocked, so all screens in the process share it, and it should be used from one
 * thread.
 */
package info.androidhive.slidingmenu;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Helper {
	//Web service constants
    public static final String Product_Image_Folder = "http://www.imagehost.example/admin/Main_Products_Images/";
    
    public static final String WebSvc_SOAP_ADDRESS = "http://www.msgservice.example/getmessages.php";
    public static final String WebSvc_TARGET_NAMESPACE = "http://tempuri.org/";
    public static final String WebSvc_GetMessages = "GetMessages";
    
	public static ArrayList<Ann> annList = new ArrayList<Ann>();
	public static Ann objAnn = new Ann();
	
	/**
	 * Negative numbers take the positive pattern's digits inside parentheses: 1234.5 prints
	 * "1,234.50" and -1234.5 prints "(1,234.50)".
	 */
	public static DecimalFormat numberFormat = new DecimalFormat("#,##0.00;(#)");
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
	
	public static String currLoginPwd = "";
	public static String currSabeelNo = "";
	public static String valid_to = "31/05/2015";
	
	/**
	 * Java's % keeps the dividend's sign, so modulo(-7, 3) gets -1 and adds 3 to return 2. For
	 * positive b the result lies in 0..b-1, and a b of 0 throws ArithmeticException.
	 */
	public static int modulo(int a, int b) {
		int m = a % b;

		// we convert the value to positive
		if (m < 0) {
			m = m + b;
		}
		return m;
	}
	
	/**
	 * This is a shallow copy: reordering it leaves annList alone, but the Ann objects themselves
	 * are shared.
	 */
	public static ArrayList<Ann> getAnnListCopy(){
		ArrayList<Ann> sortedList = new ArrayList<Ann>();
		for(int k=0;k<annList.size();k++)
			sortedList.add(annList.get(k));
		return sortedList;
	}
	
	/**
	 * Scans the whole list and returns the last entry whose id equals annId, or null if none does.
	 */
	public  static Ann getAnn(String annId){
		Ann objAnn=null;
		if (annList!= null)
		{
			for (int k=0;k<annList.size();k++)
			{
				//selected
				if(annId!= "" && annList.get(k).getId().equals(annId))
					objAnn = annList.get(k);
			}
		}
		return objAnn;
	}
	
	public  static void deleteAnn(String annId){
		if (annList!= null)
		{
			for (int k=0;k<annList.size();k++)
			{
				//selected
				if(annId!= "" && annList.get(k).getId().equals(annId))
					annList.remove(k);
			}
		}
	}
	
	/**
	 * Replaces the shared list with a single sample message, discarding any existing entries.
	 */
	public static void AddTestData(){
		annList = new ArrayList<Ann> ();
		Ann a1 = new Ann();
		a1.setId("1");
		a1.setHead("Message 1");
		a1.setContent("<html><body>This is content of Message 1</body></html>");
		annList.add(a1);
	}
}
