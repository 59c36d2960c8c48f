/*
 * Builds a plain-text share from intent extras and opens the system chooser with it. It then
 * finishes at once, so this activity never shows a screen of its own.
 */
package net.Renreren.Home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 分享：把内容和链接交给系统的分享选择框
 */
public class UmengShareActivity extends Activity {

	String contentService = "";
	String strContent = "";
	String contentUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// If there are no extras, getExtras() is null; the catch then leaves the empty
			// defaults.
			contentService = getIntent().getExtras().getString("contentService");
			strContent = getIntent().getExtras().getString("strContent");
			contentUrl = getIntent().getExtras().getString("contentUrl");
		} catch (Exception e) {
		}
		if (strContent == null)
			strContent = "";
		// 内容中没有链接时补上链接
		if (contentUrl != null && !contentUrl.equals("") && !strContent.contains(contentUrl))
			strContent = strContent + " " + contentUrl;

		// For example, content A with a URL U not inside it is sent as "A U".
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, contentService);
		intent.putExtra(Intent.EXTRA_TEXT, strContent);
		startActivity(Intent.createChooser(intent, contentService));
		finish();
	}
}
