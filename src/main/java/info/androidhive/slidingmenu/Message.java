package info.androidhive.slidingmenu;

/**
 * One row of AnnouncementsFragment.ListAdapter: a title over a subtitle.
 */
public class Message {
	public String msgTitle;
	public String msgSubTitle;
}
