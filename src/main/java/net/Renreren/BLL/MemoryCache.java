package net.Renreren.BLL;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片内存缓存。所有实例共用一个存储（按地址保存），ImageLoader 放入，其他地方 new 一个即可读取。
 * 超过可用内存的四分之一时，先丢弃最久未用的图片。
 */
public class MemoryCache {
	private static final Map<String, Bitmap> fCache = new LinkedHashMap<String, Bitmap>(10, 1.5f, true);
	private static long fSize = 0;
	private static final long fLimit = Runtime.getRuntime().maxMemory() / 4;

	public Bitmap get(String pUrl) {
		synchronized (fCache) {
			return fCache.get(pUrl);
		}
	}

	public void put(String pUrl, Bitmap pBitmap) {
		if (pBitmap == null)
			return;
		synchronized (fCache) {
			Bitmap nOld = fCache.put(pUrl, pBitmap);
			if (nOld != null)
				fSize -= getSizeInBytes(nOld);
			fSize += getSizeInBytes(pBitmap);
			// 超出上限时从最久未用的开始移除
			Iterator<Map.Entry<String, Bitmap>> nIterator = fCache.entrySet().iterator();
			while (fSize > fLimit && nIterator.hasNext()) {
				fSize -= getSizeInBytes(nIterator.next().getValue());
				nIterator.remove();
			}
		}
	}

	public void clear() {
		synchronized (fCache) {
			fCache.clear();
			fSize = 0;
		}
	}

	private static long getSizeInBytes(Bitmap pBitmap) {
		return (long) pBitmap.getRowBytes() * pBitmap.getHeight();
	}
}
