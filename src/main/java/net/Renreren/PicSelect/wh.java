/*
 * Holds two integers, h and w, with no behavior.
 */
package net.Renreren.PicSelect;

class wh {

	public int h;
	public int w;
}
