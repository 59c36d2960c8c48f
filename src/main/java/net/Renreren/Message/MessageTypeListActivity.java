/*
 * Shows a fixed three-entry message menu: reply notices, private chats and new-friend notices,
 * each with an unread count read from SnsUserInfoBLL when the activity is created. Entries are
 * LinkedHashMaps keyed by toolname, tooldes, toolImage, toolID and toolMessCount, handed to
 * MessageTypeListAdapter. Tapping an entry reads its toolID back and opens UserNoticeListActivity
 * with an AppId of "1" or "0", or MessageSessionList for chats.
 */
package net.Renreren.Message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.UserNoticeListActivity;

@SuppressLint("HandlerLeak")
public class MessageTypeListActivity extends Activity{
	
	MessageTypeListAdapter toolListAdapter;

	//返回和显示用户列表按钮
	Button back = null;
	LinearLayout lineBack = null;
	
	TextView nTitle = null;
	
	/**
	 * Passed as the Status extra to both notice screens; this class never changes it.
	 */
	String fIsRead = "2";
	
	/**
	 * Rows in display order; positions 0, 1 and 2 hold toolID "1", "2" and "3".
	 */
	ArrayList<HashMap<String, String>> itemLists = new ArrayList<HashMap<String, String>>();
	ListView toolList = null;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.message_type_list);
		
		nTitle = (TextView)findViewById(R.id.textView2);
		nTitle.setText("消息");
		
		toolList = (ListView) findViewById(R.id.listtool);//ListView
		
		LinkedHashMap<String, String> map;
		map = new LinkedHashMap<String, String>();
		map.put("toolname","回复通知");
		map.put("tooldes","帖子被回复、被推荐通知");
		map.put("toolImage", "mess_post_pic");
		map.put("toolID", "1");
		// The count is read once here; onResume does not reread it, so the menu shows the values
		// from creation time.
		map.put("toolMessCount", String.valueOf(SnsUserInfoBLL.GetP(getApplication())));
		itemLists.add(map);
		
		map = new LinkedHashMap<String, String>();
		map.put("toolname","聊天私信");
		map.put("tooldes","好友私信消息、对话聊天");
		map.put("toolImage", "mess_chat_pic");
		map.put("toolID", "2");
		map.put("toolMessCount", String.valueOf(SnsUserInfoBLL.GetM(getApplication())));
		itemLists.add(map);
		
		map = new LinkedHashMap<String, String>();
		map.put("toolname","新好友通知");
		map.put("tooldes","获得关注、邀请参加群组通知");
		map.put("toolImage", "mess_follow_pic");
		map.put("toolID", "3");
		map.put("toolMessCount", String.valueOf(SnsUserInfoBLL.GetF(getApplication())));
		itemLists.add(map);
		
		toolListAdapter = new MessageTypeListAdapter(this, itemLists);
		toolList.setAdapter(toolListAdapter);
		
		toolList.setOnItemClickListener(new ListViewItemOnClickListener());
				
		back = (Button)findViewById(R.id.backbutton);
		 //返回
		back.setOnClickListener(new Button.OnClickListener(){
		@Override
		 public void onClick(View view) {
			finish();
		 }
		});
		lineBack = (LinearLayout) findViewById(R.id.line_back);
		lineBack.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}	
		});

	}
	
	private void UrlToActivity(Class<?> pClass){
		try{
			Intent intent = new Intent(getApplication(), pClass);
			startActivity(intent);
		}
		catch(Exception e){
			Toast.makeText(getApplication(), e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try{				
				// Reads the row from the adapter's list by position; its toolID, not the position,
				// decides the target.
				HashMap<String, String> map=toolListAdapter.getData().get(position);//获取选中行
				if(map != null){
					// Example: the second row has toolID "2" and opens MessageSessionList with no
					// extras; ids 1 and 3 open the same notice screen, told apart by AppId "1"
					// versus "0".
					switch (Integer.parseInt(map.get("toolID"))) {
					case 1://回复通知
						Intent intent1 = new Intent();
						intent1.setClass(MessageTypeListActivity.this.getApplication(), UserNoticeListActivity.class);
						intent1.putExtra("AppId", "1");
						intent1.putExtra("Status", fIsRead);
						MessageTypeListActivity.this.startActivity(intent1);
						break;
					case 2://我的私信
						Intent intent2 = new Intent();
						intent2.setClass(MessageTypeListActivity.this.getApplication(), MessageSessionList.class);
						MessageTypeListActivity.this.startActivity(intent2);
						break;
					case 3://新好友通知
						Intent intent3 = new Intent();
						intent3.setClass(MessageTypeListActivity.this.getApplication(), UserNoticeListActivity.class);
						intent3.putExtra("AppId", "0");
						intent3.putExtra("Status", fIsRead);
						MessageTypeListActivity.this.startActivity(intent3);
						break;
					}
				 }
			}
			catch(Exception e){
			}
		}
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
