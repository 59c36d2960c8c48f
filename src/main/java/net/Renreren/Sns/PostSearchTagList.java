/*
 * Shows a search screen for one bar section: a text box whose button switches between a search
 * label and a cancel label, plus a TagListView of suggested keywords. onCreate wires the views and
 * then starts a worker thread that fetches the section's tags into mTags. The worker always posts
 * message 0 to newhander, which hands mTags to the tag view on the UI thread. Pressing the button
 * while it reads search opens SnsBarSearchList with the typed text; pressing it while it reads
 * cancel closes the screen.
 */
package net.Renreren.Sns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.Renreren.BeautySPA.R;
import net.Renreren.CustomControls.Tag;
import net.Renreren.CustomControls.TagListView;
import net.Renreren.UserCenter.SnsUserInfoBLL;

import org.json.JSONException;
import org.json.JSONObject;

public class PostSearchTagList extends Activity {

	private TagListView mTagListView;
	private final List<Tag> mTags = new ArrayList<Tag>();
	/**
	 * Fifteen built-in keywords, turned into tags when the server returns no tag data. A non-empty
	 * response replaces this array.
	 */
	private String[] titles = { "祛痘", "美白", "保湿", "祛斑", "瘦身", "痘印", "痘痘",
			"皱纹", "减肥", "活动", "面膜", "眼线", "角质", "红血丝", "眼袋" };
	Button  ibSearchButton=null;
	EditText etSearchText=null;
	ImageView ivDeleteText=null;
	String fSectionId="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_bar_search_tag_list);
		try {
			// A missing extras bundle throws here and is swallowed, leaving fSectionId as empty
			// text for the tag request.
			fSectionId=this.getIntent().getExtras().getString("SectionId");
		} catch (Exception e) {
		}
		mTagListView = (TagListView) findViewById(R.id.tagview);
		ivDeleteText=(ImageView)findViewById(R.id.ivDeleteText);
		etSearchText=(EditText)findViewById(R.id.etSearch);
		etSearchText.clearFocus();

		ivDeleteText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				etSearchText.setText("");
			}
			
		});
        
		etSearchText.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text leaves nothing to search, so the button becomes cancel and the clear
				// icon is hidden.
				if (s.length()==0)
				{
					ibSearchButton.setText("取消");
					ivDeleteText.setVisibility(View.GONE);
				}
				else
				{
					ibSearchButton.setText("搜索");
					ivDeleteText.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// The button must be found before the setText below. Setting the text fires
		// afterTextChanged, which writes to ibSearchButton, and this also makes the first label
		// match the passed-in SearchText.
		ibSearchButton=(Button)findViewById(R.id.btnSearch);
		etSearchText.setText(getIntent().getStringExtra("SearchText"));
		ibSearchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The label doubles as state: per the watcher above, it reads search only while
				// the box holds text.
				if (ibSearchButton.getText().equals("搜索"))
				{
					ibSearchButton.setText("取消");
					MobclickAgent.onEvent(PostSearchTagList.this, "SNS4");
					Intent intent = new Intent();
		    		  /* 指定intent要调用的是哪个Activity */
		    		intent.setClass(PostSearchTagList.this.getApplication(),  
		    				SnsBarSearchList.class);  
		    		intent.putExtra("SearchText", etSearchText.getText().toString());
		              /* 启动Activity */  
		    		PostSearchTagList.this.startActivity(intent);  
				}
				else
				{
					PostSearchTagList.this.finish();
				}
			}
			
		});		    
		Thread thread = new Thread(accTagRunnable);
		thread.start();

	}

	private Runnable accTagRunnable = new Runnable() {
		public void run() {
			try {
				setUpData();
			} catch (Exception ex) {
				
			} finally {
				// Sent from finally, so the UI step runs even when setUpData throws and shows
				// whatever tags were collected.
				newhander.sendEmptyMessage(0);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public Handler newhander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try
				{
				    	// Runs on the UI thread, only after the worker has finished writing mTags.
				    	mTagListView.setTags(mTags);
					
				} catch (Exception ex) {
					
				}
				break;
			}
		}
	};

	private void setUpData() {
		try {
			String pJsonData = "";
			// pJsonData starts empty, so this branch always runs, and the tags come from
			// Cls_Bar_Post.GetBarTag for the current user and section.
			if (pJsonData.equals("")) {
				pJsonData = Cls_Bar_Post.GetBarTag(SnsUserInfoBLL
						.getUid(getApplication()), fSectionId);
			}
			if (!pJsonData.equals("")) {
				JSONObject jsonObject = new JSONObject(pJsonData);
				String tagData = jsonObject.getString("data");
				// The data field is split on semicolons: for example "a;b;c" becomes three titles
				// and, below, three tags with ids 0, 1 and 2.
				titles = tagData.split(";");
			}

			// A JSONException above jumps past this loop, so on bad JSON no tags are added at all,
			// not even the built-in ones.
			for (int i = 0; i < titles.length; i++) {
				Tag tag = new Tag();
				tag.setId(i);
				tag.setChecked(true);
				tag.setTitle(titles[i]);
				mTags.add(tag);
			}

		} catch (JSONException e) {

		}

	}
}
