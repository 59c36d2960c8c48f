/*
 * Holds one named group of images with its item list and a separate count.
 */
package net.Renreren.PicSelect;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
