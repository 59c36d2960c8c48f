package net.Renreren.BLL;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.Renreren.BeautySPA.R;

/**
 * 异步加载网络图片：先查内存缓存，再查文件缓存，最后下载；按 REQUIRED_SIZE 缩小解码后回到界面线程显示。
 * 列表行会复用 ImageView，所以只显示该 ImageView 最后一次请求的地址。
 */
public class ImageLoader {
	/** 加载中显示的图片 */
	public int stub_id = R.drawable.item_image_empty;
	/** 解码后图片宽高的目标大小（像素） */
	public int REQUIRED_SIZE = 100;
	/** 为 true 时不从网络下载，只用已缓存的图片 */
	public boolean IsNoDown = false;

	MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache;
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// 下载完成：行未被复用时显示图片，取不到则保留加载中的图片
			PhotoToLoad nPhoto = (PhotoToLoad) msg.obj;
			if (imageViewReused(nPhoto) || nPhoto.bitmap == null)
				return;
			showBitmap(nPhoto.imageView, nPhoto.bitmap);
		}
	};

	public void DisplayImage(String url, ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			showBitmap(imageView, bitmap);
		} else {
			imageView.setImageResource(stub_id);
			// 大小和不下载标志按调用时取值，共用的加载器之后再改也不影响本次
			executorService.submit(new PhotosLoader(new PhotoToLoad(url, imageView, REQUIRED_SIZE, IsNoDown)));
		}
	}

	/** 在界面上显示取到的图片 */
	protected void showBitmap(ImageView imageView, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	/** 同步取图（不可在界面线程调用），取不到返回 null */
	public Bitmap getBitmap(String url) {
		return getBitmap(url, REQUIRED_SIZE, IsNoDown);
	}

	private Bitmap getBitmap(String url, int size, boolean noDown) {
		File f = fileCache.getFile(url);
		try {
			Bitmap b = decodeFile(f, size);
			if (b == null && !noDown) {
				download(url, f);
				b = decodeFile(f, size);
			}
			memoryCache.put(url, b);
			return b;
		} catch (OutOfMemoryError e) {
			memoryCache.clear();
		} catch (Exception e) {
		}
		f.delete();
		return null;
	}

	/** 下载地址内容到缓存文件，非 200 应答抛出异常 */
	private static void download(String url, File f) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setInstanceFollowRedirects(true);
		InputStream is = conn.getInputStream();
		OutputStream os = new FileOutputStream(f);
		try {
			byte[] bytes = new byte[4096];
			int count;
			while ((count = is.read(bytes)) != -1)
				os.write(bytes, 0, count);
		} finally {
			os.close();
			is.close();
			conn.disconnect();
		}
	}

	/** 解码图片文件，按 2 的倍数缩小到不小于 size；文件不存在或不是图片返回 null */
	private static Bitmap decodeFile(File f, int size) throws Exception {
		if (!f.exists())
			return null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		FileInputStream is = new FileInputStream(f);
		BitmapFactory.decodeStream(is, null, o);
		is.close();
		int width = o.outWidth, height = o.outHeight;
		int scale = 1;
		while (width / 2 >= size && height / 2 >= size) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		is = new FileInputStream(f);
		Bitmap b = BitmapFactory.decodeStream(is, null, o2);
		is.close();
		return b;
	}

	private class PhotoToLoad {
		String url;
		ImageView imageView;
		int size;
		boolean noDown;
		Bitmap bitmap;

		PhotoToLoad(String u, ImageView i, int s, boolean n) {
			url = u;
			imageView = i;
			size = s;
			noDown = n;
		}
	}

	class PhotosLoader implements Runnable {
		PhotoToLoad photoToLoad;

		PhotosLoader(PhotoToLoad photoToLoad) {
			this.photoToLoad = photoToLoad;
		}

		@Override
		public void run() {
			if (imageViewReused(photoToLoad))
				return;
			photoToLoad.bitmap = getBitmap(photoToLoad.url, photoToLoad.size, photoToLoad.noDown);
			Message msg = handler.obtainMessage(0, photoToLoad);
			handler.sendMessage(msg);
		}
	}

	/** ImageView 已被复用去显示别的地址 */
	boolean imageViewReused(PhotoToLoad photoToLoad) {
		String tag = imageViews.get(photoToLoad.imageView);
		return tag == null || !tag.equals(photoToLoad.url);
	}
}
