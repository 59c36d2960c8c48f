package net.Renreren.BLL;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载新版本安装包 */
public class DownLoadManager {
	/**
	 * 把 pPath 的安装包下载到 SD 卡根目录 BeautySPA_update.apk，进度显示在 pd 上（字节数）。
	 * 调用前须确认 SD 卡已挂载；地址无效或下载失败时抛出异常。
	 */
	public static File getFileFromServer(String pPath, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(pPath).openConnection();
		conn.setConnectTimeout(5000);
		InputStream is = conn.getInputStream();
		pd.setMax(conn.getContentLength());
		File file = new File(Environment.getExternalStorageDirectory(), "BeautySPA_update.apk");
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int len;
		int total = 0;
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			pd.setProgress(total);
		}
		fos.close();
		is.close();
		conn.disconnect();
		return file;
	}
}
