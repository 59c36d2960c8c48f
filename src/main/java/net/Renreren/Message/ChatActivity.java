/*
 * Shows a support or feedback conversation for the logged-in user, with the kind of conversation
 * taken from the "type" extra (1 or otherwise). onCreate builds the views and calls verifyLogin,
 * which either opens the login screen or calls initData. Loading and sending each run on a fresh
 * background thread, and both report back through the newhander handler, which updates the list on
 * the UI thread. Messages are kept in mDataArrays, the list that ChatMsgViewAdapter displays, so
 * the adapter only needs notifyDataSetChanged after an append.
 */
package net.Renreren.Message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import net.Renreren.UserCenter.UserMainActivity;

public class ChatActivity extends Activity implements View.OnClickListener {


	private ListView mListView;
	private Button mBtnSend;//发送btn
	private ImageButton mBtnBack;
	private EditText mEditTextContent;
	private ChatMsgViewAdapter mAdapter;// 消息视图的Adapter
	private ArrayList<MessageObj> mDataArrays = new ArrayList<MessageObj>();// 消息对象数组
	private TextView fTitle;	
	/**
	 * Decides the loading and sending calls, the title and which online config parameter supplies
	 * the greeting.
	 */
	private int fType = 1;//1=客服 2＝问题反馈
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chat_messagelist);
		try
		{
			// With no extras the call throws and fType stays 1; with extras but no "type" key
			// Bundle.getInt returns 0, which every later check treats as the non-1 case (title
			// "美肤小二", "BugFanKui" greeting).
			fType = getIntent().getExtras().getInt("type");
		}catch(Exception ex){};
		//添加在线参数
		MobclickAgent.updateOnlineConfig(this);
		initView();
		verifyLogin(false);
	}

	/**
	 * pIsFinish is false on the first check and true when returning from the login screen, so a
	 * user who is still not logged in gets the activity closed instead of being sent to login
	 * again.
	 */
	private void verifyLogin(Boolean pIsFinish) 
	{
		if(SnsUserInfoBLL.VerifiUserIsLogin(getApplication())== false)
		{
			if(pIsFinish == false)
			{
				Intent intent = new Intent(getApplication(),UserMainActivity.class);
				// Request code 100; onActivityResult ignores the code and result and simply
				// re-checks the login state.
				startActivityForResult(intent,100);
			}else
			{
				ChatActivity.this.finish();
			}
		}else
		{
			initData();
		}
	}

	/**
	 * 初始化界面
	 */
	public void initView() {

		mListView = (ListView) findViewById(R.id.listview);
		mBtnSend = (Button) findViewById(R.id.btnSumbit);
		mBtnSend.setOnClickListener(this);
		mBtnBack =(ImageButton)this.findViewById(R.id.back_button);
		mBtnBack.setOnClickListener(this);
		fTitle = (TextView)findViewById(R.id.txtTitle);
		mEditTextContent = (EditText) findViewById(R.id.tvBodyText);

	}

	/**
	 * Runs getList on a worker thread; the finally clause posts 0 in every case, so the list and
	 * greeting are shown even when loading fails.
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
	 * SendMessage catches its own exceptions and posts 10 on success, -1 with the reason otherwise.
	 */
	private Runnable sendRunnable=new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				SendMessage();
			}
			catch(Exception e)
			{
				return;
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
		    	// Codes come from the worker runnables: -1 means the send failed (obj carries the
		    	// reason), 0 means loading finished and 10 means the send succeeded.
		    	switch(msg.what)
		    	{
		    		case -1:
		    			mBtnSend.setEnabled(true);
		    			Toast.makeText(ChatActivity.this.getApplicationContext(),msg.obj.toString(), Toast.LENGTH_SHORT).show();
		    			break;
		    		case 0:
		    			// The greeting is appended after the loaded history, so it appears as the
		    			// last item.
		    			addMessage();
						mAdapter = new ChatMsgViewAdapter(ChatActivity.this, mDataArrays,SnsUserInfoBLL.getUid(getApplication()));
						mListView.setAdapter(mAdapter);
						break;
		    		case 10://发送成功
		    			// Takes the body from the input box as it is now rather than from the
		    			// worker, then clears the box so the same text is not sent twice.
		    			String nBody = mEditTextContent.getText().toString();
		    			mEditTextContent.setText("");
		    			mBtnSend.setEnabled(true);

						MessageObj nMsg = new MessageObj();
		        		nMsg.setBody(nBody);
		        		nMsg.setIsRead("True");
		        		nMsg.setDateCreated("刚刚");

		        		nMsg.setSenderUserId(String.valueOf(SnsUserInfoBLL.getUid(getApplication())));
		        		nMsg.setSenderUserNickName(SnsUserInfoBLL.getNickName(getApplication()));
		        		nMsg.setSenderUserAvatar(SnsUserInfoBLL.getAvatar(getApplication()));

		        		mDataArrays.add(nMsg);
		        		mAdapter.notifyDataSetChanged();
		    			Toast.makeText(ChatActivity.this.getApplicationContext(),"发送成功", Toast.LENGTH_SHORT).show();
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
			// The user id is passed as a string and fType picks between the support and feedback
			// conversations.
			HashMap<String, Object> nMap = Cls_Message.GetCustomeOrAskMessages(String.valueOf(SnsUserInfoBLL.getUid(getApplication())), fType);//获取消息
	        
			// Only code 1 appends the returned "data" list; any other code, or a missing key or a
			// cast failure, leaves the list unchanged.
			if(Integer.valueOf(nMap.get("code").toString())== 1)
	        {
	        		mDataArrays.addAll((Collection<? extends MessageObj>) nMap.get("data"));
	        }
		}catch(Exception ex)
		{

		}

	}

	private void SendMessage()
	{
		// Stays the default reason when the call throws or the "code" or "msg" key is missing; a
		// non-1 code replaces it with the returned "msg".
		String nHint = "发送失败，请稍后再试";
		try
		{
			String nBody = mEditTextContent.getText().toString();
			// The uid is converted to a Long here, while getList passes it as a string.
			HashMap<String, Object> nMap = Cls_Message.SendCustomeOrAskMessage(Long.valueOf(SnsUserInfoBLL.getUid(getApplication())), fType,nBody);//发送消息
	        if(Integer.valueOf(nMap.get("code").toString())== 1)
	        {
	        	newhander.sendEmptyMessage(10);
	        	return;
	        }
	        nHint = nMap.get("msg").toString();
		}catch(Exception ex){}
		newhander.sendMessage(newhander.obtainMessage(-1, nHint));
	}

	/**
	 * Builds a local greeting whose body comes from an online config parameter, keyed by fType,
	 * that was refreshed in onCreate.
	 */
	private void addMessage()
	{
		String nBody = "";
	
		if(fType == 1)
		{
			nBody = MobclickAgent.getConfigParams(this,"MeiFuZiXun");//获取在线参数
		}else
		{
			nBody = MobclickAgent.getConfigParams(this,"BugFanKui");//获取在线参数
		}
		
		MessageObj nMsg = new MessageObj();
		nMsg.setBody(nBody);
		nMsg.setIsRead("True");
		nMsg.setDateCreated("刚刚");

		// A fixed sender id with an empty nickname and avatar; the adapter skips loading an avatar
		// when it is empty.
		nMsg.setSenderUserId("00000000");
		nMsg.setSenderUserNickName("");
		nMsg.setSenderUserAvatar("");
		
		mDataArrays.add(nMsg);
	}

	/**
	 * 加载数据
	 */
	public void initData() 
	{
        if(fType == 1)
        {
        	fTitle.setText("美肤咨询");
        }else
        {
        	fTitle.setText("美肤小二");
        }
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
				ChatActivity.this.finish();
				break;
		}
	}

	private void send() 
	{
		String nBody = mEditTextContent.getText().toString().trim();
		// The length is checked after trimming, so "  abcd " (4 characters once trimmed) is
		// rejected.
		if (nBody .equals("")|| nBody.length()<5) {
			Toast.makeText(ChatActivity.this.getApplicationContext(),"请输入消息内容。至少5个字", Toast.LENGTH_SHORT).show();
			return;
		}
		// Stays disabled until the handler gets 10 or -1.
		mBtnSend.setEnabled(false);
		Thread thread = new Thread(sendRunnable);
		thread.start();			

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Called before super; closes the activity if the user is still not logged in after the login
	// screen returns.
	verifyLogin(true);
	super.onActivityResult(requestCode, resultCode, data);
	}

}
