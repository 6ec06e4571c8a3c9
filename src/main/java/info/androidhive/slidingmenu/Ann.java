package info.androidhive.slidingmenu;

/**
 * Plain holder for one announcement. Every field is a String and stays null until it is set.
 */
public class Ann {
	//instance declaration
	private String _id;
	private String _date;
	private String _head;
	private String _content;
	
	//both blanked constructor and values are given for announcement constructor
	public Ann(){}
	/**
	 * The date is not taken here, so it stays null until setDate is called.
	 */
	public Ann(String id,String head,String content){
		this._id = id;
		this._head = head;
		this._content = content;
	}
	
	//custom getters & setters for announcement fields
	public String getId(){
		return this._id;
		}
	public void setId(String id){
		this._id = id;
	}
	
	public String getHead(){
		return this._head;
	}
	public void setHead(String head){
		this._head = head;
	}
	
	public String getContent(){
		return this._content;
	}
	public void setContent(String content){
		this._content = content;
	}
	
	public String getDate(){
		return this._date;
	}
	public void setDate(String date){
		this._date = date;
	}
}
