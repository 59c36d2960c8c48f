package net.Renreren.BLL;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 图片文件缓存：SD卡可用时放在应用的外部缓存目录，否则放在内部缓存目录，子目录 ImageCache。
 * 每个图片地址对应一个文件，文件名取地址的哈希值。
 */
public class FileCache {
	private File fCacheDir;

	public FileCache(Context pContext) {
		File nRoot = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			nRoot = pContext.getExternalCacheDir();
		if (nRoot == null)
			nRoot = pContext.getCacheDir();
		fCacheDir = new File(nRoot, "ImageCache");
		if (!fCacheDir.exists())
			fCacheDir.mkdirs();
	}

	/** 图片地址对应的缓存文件（文件不一定存在） */
	public File getFile(String pUrl) {
		return new File(fCacheDir, String.valueOf(pUrl.hashCode()));
	}

	/** 清除全部缓存图片 */
	public void clear() {
		File[] nFiles = fCacheDir.listFiles();
		if (nFiles == null)
			return;
		for (File nFile : nFiles)
			nFile.delete();
	}
}
