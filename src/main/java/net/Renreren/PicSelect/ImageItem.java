package net.Renreren.PicSelect;

/**
 * 相册中的一张图片；ImageBucket.imageList 的元素。代码里只用作类型，没有读写任何成员。
 */
public class ImageItem {
}
