/*
 * Shows a one-to-one conversation with another user, identified by the session and user ids passed
 * as intent extras. onCreate reads the extras, closes on missing ids, builds the views and starts
 * a background load. Loading and sending each run on their own thread and post their result to
 * newhander, which shows the list, appends sent messages to mDataArrays or displays the failure
 * text. fHintText is written by the loading thread and read by the handler's load-finished case,
 * where a non-empty value closes the screen.
 */
package net.Renreren.Message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.SnsUserInfoBLL;

public class ChatActivity1 extends Activity implements View.OnClickListener {


	private ListView mListView;
	private Button mBtnSend;//发送btn
	private ImageButton mBtnBack;
	private EditText mEditTextContent;
	private ChatMsgViewAdapter mAdapter;// 消息视图的Adapter
	private ArrayList<MessageObj> mDataArrays = new ArrayList<MessageObj>();// 消息对象数组
	private String fSessionID = "";
	private String fOtherUserId = "";
	private String fUserId ;
	private String fOtherUserNickName = "";
	/**
	 * Set from the server "msg" when the history may not be shown; stays empty on success or on an
	 * exception.
	 */
	String fHintText = "";
	
	private TextView fTxtTitle;
	/**
	 * When true, the returned history is shown even if the server answers with a code other than
	 * 1.
	 */
	boolean isVipUser = false;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);


		setContentView(R.layout.chat_messagelist);
		try
		{
			fSessionID = getIntent().getExtras().getString("SessionID");
			fOtherUserId = getIntent().getExtras().getString("OtherUserId");
			fOtherUserNickName = getIntent().getExtras().getString("OtherUserNickName");
			// If there are no extras at all this throws, the toast appears and the ids stay empty,
			// so the check below closes the activity.
			isVipUser = getIntent().getExtras().getBoolean("IsVipUser");
		}catch(Exception ex)
		{
			Toast.makeText(ChatActivity1.this.getApplicationContext(),"打开对话失败，请重新打开。", Toast.LENGTH_SHORT).show();
		}

		if(fSessionID.equals("") || fOtherUserId.equals("")){
			Toast.makeText(ChatActivity1.this.getApplicationContext(),"打开对话失败，请重新打开。", Toast.LENGTH_SHORT).show();
			ChatActivity1.this.finish();
		}

		// Cached once so the loading and sending threads use the same id.
		fUserId = String.valueOf(SnsUserInfoBLL.getUid(getApplicationContext()));
		//添加在线参数
		MobclickAgent.updateOnlineConfig(this);
		initView();
		initData();
	}


	/**
	 * 初始化界面
	 */
	public void initView() 
	{
		mListView = (ListView) findViewById(R.id.listview);
		mBtnSend = (Button) findViewById(R.id.btnSumbit);
		mBtnSend.setOnClickListener(this);
		mBtnBack =(ImageButton)this.findViewById(R.id.back_button);
		mBtnBack.setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.tvBodyText);
		fTxtTitle = (TextView)findViewById(R.id.txtTitle);
		fTxtTitle.setText(fOtherUserNickName);
	}

	/**
	 * Loads on a worker thread; the finally clause posts 0 in every case, so the handler always
	 * gets to build the adapter.
	 */
	private Runnable accRunnable=new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				getList();
			}
			catch(Exception e)
			{
				return;
			}
			finally
			{
				newhander.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * nMsg is created before the try as a failure (-1), which it stays if the call throws.
	 */
	private Runnable sendRunnable=new Runnable()
	{
		@Override
		public void run()
		{
			// obtainMessage ties the message to newhander, so posting it in finally delivers
			// exactly one result per send.
			Message nMsg = newhander.obtainMessage(-1, "发送失败，请稍后再试");
			try
			{
				String nBody = mEditTextContent.getText().toString();
				HashMap<String, Object> nMap = Cls_Message.SendMessage(fUserId, fOtherUserId,nBody);//发送消息
				if(Integer.valueOf(nMap.get("code").toString())== 1)
				{
					nMsg.what = 10;
					// On success the server's "msg" replaces the default text, so that is what the
					// success toast shows.
					nMsg.obj = nMap.get("msg").toString();
				}else
				{
					nMsg.what = -1;
					nMsg.obj = nMap.get("msg").toString();
				}
			}catch(Exception ex){
			}
			finally
			{
				newhander.sendMessage(nMsg);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public Handler newhander = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{

			try
			{
				switch(msg.what)
				{
					case 0:
						// A non-empty hint means getList was refused, so the reason is shown and
						// the screen closes.
						if(fHintText.equals("") == false )
						{
							Toast.makeText(ChatActivity1.this.getApplicationContext(),fHintText, Toast.LENGTH_SHORT).show();
							ChatActivity1.this.finish();
						}
						mAdapter = new ChatMsgViewAdapter(ChatActivity1.this, mDataArrays,SnsUserInfoBLL.getUid(getApplication()));
						mListView.setAdapter(mAdapter);
						break;
					case 10://发送成功
						// Copies the typed text into a local message before clearing the box, with
						// the sender details taken from the logged-in user.
						String nBody = mEditTextContent.getText().toString();
						mEditTextContent.setText("");
						mBtnSend.setEnabled(true);
						mBtnSend.setText("发送");

						MessageObj nMsg = new MessageObj();
						nMsg.setBody(nBody);
						nMsg.setIsRead("True");
						nMsg.setDateCreated("刚刚");

						nMsg.setSenderUserId(String.valueOf(SnsUserInfoBLL.getUid(getApplication())));
						nMsg.setSenderUserNickName(SnsUserInfoBLL.getNickName(getApplication()));
						nMsg.setSenderUserAvatar(SnsUserInfoBLL.getAvatar(getApplication()));

						mDataArrays.add(nMsg);
						mAdapter.notifyDataSetChanged();
						// Passing size, one past the last index, scrolls the list to the newly
						// added message.
						mListView.setSelection(mDataArrays.size());
						Toast.makeText(ChatActivity1.this.getApplicationContext(),msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
					case -1://发送失败
						mBtnSend.setEnabled(true);
						// Restores the button label set to "发送中" in send, so the user can retry.
						mBtnSend.setText("发送");
						Toast.makeText(ChatActivity1.this.getApplicationContext(),msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
				}

			}catch(Exception ex)
			{
				Log.i("发送消息错误",ex.getMessage());
			}

		}
	};

	/**
	 * 获取列表
	 */
	private void getList() 
	{
		try
		{
			// Asks for the history of this session between the current user and the other user.
			HashMap<String, Object> nMap= Cls_Message.GetMessages(fSessionID,fUserId,fOtherUserId);
		
			// Code 1 or a VIP user appends the returned "data"; otherwise the server "msg" becomes
			// fHintText and nothing is appended.
			if(Integer.valueOf(nMap.get("code").toString())== 1 || isVipUser == true)
	        {
	        		mDataArrays.addAll((Collection<? extends MessageObj>) nMap.get("data"));
	        }else
	        {
	        	fHintText = nMap.get("msg").toString();
	        }
		}catch(Exception ex)
		{

		}

	}

	/**
	 * 加载数据
	 */
	public void initData() 
	{
		Thread thread = new Thread(accRunnable);
		thread.start();			
	}


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btnSumbit:
			send();
			break;
		case R.id.back_button:
			ChatActivity1.this.finish();
			break;
		}
	}

	private void send() 
	{
		String nBody = mEditTextContent.getText().toString().trim();
		// Requires at least 2 characters after trimming, so " a " is rejected.
		if (nBody .equals("")|| nBody.length()<2) {
			Toast.makeText(ChatActivity1.this.getApplicationContext(),"请输入消息内容。至少2个字", Toast.LENGTH_SHORT).show();
			return;
		}
		mBtnSend.setEnabled(false);
		mBtnSend.setText("发送中");
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Hides the keyboard using the decor view's window token, so the view that currently
			// has focus does not matter.
			imm.hideSoftInputFromWindow(ChatActivity1.this.getWindow().getDecorView().getWindowToken(), 0);
		}
		
		Thread thread = new Thread(sendRunnable);
		thread.start();			

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only calls super; this screen starts no activity for a result.
		super.onActivityResult(requestCode, resultCode, data);

	}

}
