/*
 * Holds an album entry's id, its image string and its wh record.
 */
package net.Renreren.PicSelect;

class albuminfo {
	public int id;
	public String img;
	public wh wh;

}
