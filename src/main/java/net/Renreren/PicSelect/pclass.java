/*
 * Holds an integer id and a name string.
 */
package net.Renreren.PicSelect;

class pclass {
	public int id;
	public String name;
}
