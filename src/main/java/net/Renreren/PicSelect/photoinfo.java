/*
 * Holds a photo entry's integer id and url string.
 */
package net.Renreren.PicSelect;

class photoinfo {
    public int id;
    public String  url;
}
