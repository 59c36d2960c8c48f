/*
 * Renders a post's HTML into a TextView with inline images that load asynchronously and can be
 * tapped. fromHtml parses the text: imageGetter returns a placeholder LevelListDrawable for each
 * image and starts a LoadImage for it, and HtmlShowImageTagHandler puts an ImageClick span on img
 * tags. LoadImage tries the "_source" variant of a URL before the plain one, switches the
 * placeholder to the bitmap, and re-sets the text so the new size takes effect. A tap posts to
 * handler, which re-renders only while fIsLoadBigImage is still true.
 */
package net.Renreren.Sns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.MemoryCache;
import net.Renreren.BeautySPA.R;

import org.xml.sax.XMLReader;

@SuppressLint("DefaultLocale")
public class SnsBodyHtml {

    /**
     * Starts true and is set false once any LoadImage gets a bitmap; after that, image taps do
     * nothing.
     */
    private boolean fIsLoadBigImage = true;
    private Activity activity;
    private ImageLoader imageLoader;
    private TextView fBodyView;
    private String fPostTxt;

    public SnsBodyHtml(Activity pActivity, boolean pIsLoadBigImage, TextView pBodyView, String pPostTxt) {
        activity = pActivity;

        imageLoader = new ImageLoader(activity.getApplicationContext());
        // Stores the inverse of pIsLoadBigImage on the loader; the tap handler later clears it
        // before re-rendering.
        imageLoader.IsNoDown = !pIsLoadBigImage;

        this.fBodyView = pBodyView;
        this.fPostTxt = pPostTxt;
    }

    // 自定义URL还原
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            // 去掉引号，相对地址补全为完整地址
            source = source.replace("\"", "");
            String nUrl = source;
            if (!source.contains("http://")) {
                nUrl = "http://www.sample-host.example/" + source;
            }

            // Level 0 is the default picture at its intrinsic size. The drawable is returned at
            // once, and LoadImage adds level 1 once the download completes.
            LevelListDrawable d = new LevelListDrawable();
            Drawable empty = activity.getResources().getDrawable(R.drawable.sns_detail_img_default);
            d.addLevel(0, 0, empty);
            d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
            new LoadImage().execute(nUrl, d);

            return d;

        }
    };

    // 实现onClick识别功能
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The message contents are not read; any tap simply re-parses the whole post.
            if (fIsLoadBigImage) {
                imageLoader.IsNoDown = false;
                fromHtml();
                super.handleMessage(msg);
            }
        }
    };

    public void fromHtml() {
        fBodyView.setText(Html.fromHtml(fPostTxt, imageGetter, new HtmlShowImageTagHandler(fPostTxt)));
        // 跟ClickableSpan一起使用的
        fBodyView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 自定义识别标签
    class HtmlShowImageTagHandler implements Html.TagHandler {

        private String textData = "";

        public HtmlShowImageTagHandler(String textMess) {
            textData = textMess;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (tag.toLowerCase().equals("img")) {
                int len = output.length();
                // Covers the last character of the output so far, the one just placed for the
                // image. The span is given the whole post text rather than the image source.
                output.setSpan(new ImageClick(textData), len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    // 识别onClick
    private class ImageClick extends ClickableSpan {

        private String url;

        public ImageClick(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Message message = new Message();
            message.obj = this.url;
            handler.sendMessage(message);
        }
    }

    // 异步下载图片
    class LoadImage extends AsyncTask<Object, Void, Bitmap> {
        private LevelListDrawable mDrawable;

        @Override
        protected Bitmap doInBackground(Object... params) {
            mDrawable = (LevelListDrawable) params[1];
            String source = (String) params[0];
            // Sets the size on the shared loader before each fetch.
            imageLoader.REQUIRED_SIZE = 200;
            // 如果已经有下载过 则不再下载
            MemoryCache memoryCache = new MemoryCache();
            // Turns "a.jpg" into "a_source.jpg". A URL without ".jpg" is unchanged, so both
            // lookups then use the same key.
            Bitmap bmp = memoryCache.get(source.replace(".jpg", "_source.jpg"));
            if (bmp == null) {
                // 先只显示小图（其实也要串行下载，如果没有下载小图，等下载完大图再来小图的话，就会覆盖掉大图）
                bmp = memoryCache.get(source);
                if (bmp == null) {
                    try {
                        // 如果显示是大图，则改一下地址
                        bmp = imageLoader.getBitmap(source.replace(".jpg", "_source.jpg"));
                        if (bmp == null) {
                            bmp = imageLoader.getBitmap(source);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
            if (bmp != null) {
                // 如果显示的是大图，则关闭 smallimage
                fIsLoadBigImage = false;
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                if (bitmap != null) {
                    BitmapDrawable d = new BitmapDrawable(bitmap);
                    mDrawable.addLevel(1, 1, d);
                    // Wider images are scaled to the screen width minus 60 with the aspect ratio
                    // kept: 300×200 on a 720 px screen gives 660×440. Images 50 px wide or less
                    // are drawn at double size, so 40×30 becomes 80×60.
                    if (bitmap.getWidth() > 50) {
                        Display display = activity.getWindowManager().getDefaultDisplay();
                        int newwidth = display.getWidth() - 60;
                        int newheight = (int) (((float) newwidth / bitmap.getWidth()) * bitmap.getHeight());
                        mDrawable.setBounds(0, 0, newwidth, newheight);
                    } else {
                        mDrawable.setBounds(0, 0, bitmap.getWidth() * 2, bitmap.getHeight() * 2);
                    }
                    mDrawable.setLevel(1);
                    // 重新设置文本以刷新图片显示
                    CharSequence t = fBodyView.getText();
                    fBodyView.setText(t);
                }
            } catch (Exception ex) {
            }

        }
    }

}
