/*
 * Holds album and photo arrays, an album id, two status flags, a message and user and session
 * strings, with no behavior.
 */
package net.Renreren.PicSelect;

public class ShowListImageViewUtils {

	public albuminfo[] albumlist;
	public int albumid;
	public photoinfo[] photolist;
	public boolean ok;
	public boolean err;
	public String msg;
	public String userid;
	public String sessionid;
	public String encodepass;
	
}
