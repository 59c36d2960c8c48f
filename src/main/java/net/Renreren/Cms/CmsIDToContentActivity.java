/*
 * Sets no layout of its own. onCreate shows a progress dialog and starts getRunnable, which
 * fetches the article by ContentID off the main thread and keeps the first row of the parsed list
 * in fMap. The finally block posts to newhander whether or not the fetch succeeded. The handler
 * closes the dialog, then either starts CmsContentActivity with the article's fields or shows a
 * failure toast, and finishes this activity in both cases.
 */
package net.Renreren.Cms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.UserCenter.SnsUserInfoBLL;

import org.json.JSONObject;

/**
 * 按文章ID(extra ContentID)取得文章，再交给CmsContentActivity显示。
 * 应答与列表相同：{"code":1,"data":[文章]}。
 */
@SuppressLint("HandlerLeak")
public class CmsIDToContentActivity extends Activity {

	String fContentID = "";
	LinkedHashMap<String, String> fMap = null;// 取得的文章
	MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fContentID = getIntent().getStringExtra("ContentID");

		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.initDialog();

		Thread thread = new Thread(getRunnable);
		thread.start();
	}

	private Runnable getRunnable = new Runnable() {
		public void run() {
			try {
				String nJson = Cls_Cms_Post.GetCmsIDData(String
						.valueOf(SnsUserInfoBLL.getUid(getApplication())),
						fContentID);
				JSONObject jsonObject = new JSONObject(nJson);
				// Only code 1 counts as success; any other code, invalid JSON or an empty data
				// array leaves fMap null, which the handler reports as a failure.
				if (jsonObject.getInt("code") == 1) {
					ArrayList<LinkedHashMap<String, String>> nList = Cls_Cms_Post
							.GetCmsList(jsonObject.getJSONArray("data"));
					if (nList.size() > 0)
						fMap = nList.get(0);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Posting in finally closes the dialog and ends the activity even when the fetch
				// or parse throws.
				newhander.sendEmptyMessage(0);
			}
		}
	};

	public Handler newhander = new Handler() {
		public void handleMessage(Message msg) {
			if (myProgressDialog.isShowing())
				myProgressDialog.colseDialog();
			if (fMap != null) {
				// 与列表点击时传给内容页的相同
				Intent intent = new Intent(CmsIDToContentActivity.this,
						CmsContentActivity.class);
				intent.putExtra("ContentName", fMap.get("Subject"));
				intent.putExtra("ContentSummary", fMap.get("Summary"));
				intent.putExtra("ContentID", fMap.get("ThreadId"));
				intent.putExtra("ContentUrl", fMap.get("path"));
				intent.putExtra("ContentLikeCount", fMap.get("SupportCount"));
				intent.putExtra("ContentLike", fMap.get("IsAttitude"));
				intent.putExtra("ContentCollect", fMap.get("IsSubscribed"));
				intent.putExtra("ContentTagNames", fMap.get("TagNames"));
				intent.putExtra("ShareUrl", fMap.get("ShareUrl"));
				startActivity(intent);
			} else {
				Toast.makeText(CmsIDToContentActivity.this, "文章加载失败",
						Toast.LENGTH_SHORT).show();
			}
			// Finishing right after startActivity keeps this pass-through screen out of the back
			// stack.
			finish();
		}
	};
}
