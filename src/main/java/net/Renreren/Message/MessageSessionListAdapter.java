/*
 * Binds session entries to list rows, reusing each row's views through a ViewHolder kept as the
 * row's tag. Besides text, getView stores the other user's id, the session id and the session type
 * as tags on the row's views. MessageSessionList's click listener reads those tags back to choose
 * which screen to open. The data list is the caller's own ArrayList, so changes made there show
 * after notifyDataSetChanged.
 */
package net.Renreren.Message;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.RoundRectImageView;
import net.Renreren.BeautySPA.R;

public class MessageSessionListAdapter extends BaseAdapter { 
	
	//定义成员变量
	private Activity activity;
	private ArrayList<MessageSessionObj> data;
	/**
	 * Static, so shared by all adapter instances; each constructor call replaces it with one taken
	 * from the newest activity.
	 */
	private static LayoutInflater inflater=null;
	public ImageLoader imageLoader; //加载图片
	
	public MessageSessionListAdapter(Activity pActivity, ArrayList<MessageSessionObj> pData) {
		activity = pActivity;
		data = pData;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		
	}
	public ArrayList<MessageSessionObj> getData() { 
        return data;
    }
	
	public int getCount() {
		return data.size();
	}

	public MessageSessionObj getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return getSessionId(position);
	}
	
	/**
	 * Returns the parsed id of the entry at position, so a non-numeric id string throws; the new
	 * object created first is replaced at once by the list entry.
	 */
	public Long getSessionId(int position) {
		MessageSessionObj nSession = new MessageSessionObj();
		nSession = data.get(position);
		return nSession.getSessionId();
	}

	/**
	 * Sets every field on each call, for new and recycled rows alike, so no value from the row a
	 * view showed before remains.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageSessionObj entity = data.get(position);
		ViewHolder viewHolder;
		if(convertView == null){ 
			convertView = inflater.inflate(R.layout.chat_massagesessionlist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txt_nickname = (TextView)convertView.findViewById(R.id.txt_nickname);
			viewHolder.txt_time = (TextView)convertView.findViewById(R.id.txt_time);//上次聊天时间
			viewHolder.txt_body = (TextView)convertView.findViewById(R.id.txt_body);
			viewHolder.txtNoticeHint = (TextView)convertView.findViewById(R.id.txtNoticeHint);
			viewHolder.llNoticeHint = (LinearLayout)convertView.findViewById(R.id.llMessNotice);
			viewHolder.ivUserAvatar = (RoundRectImageView)convertView.findViewById(R.id.iv_userhead);
			convertView.setTag(viewHolder);
			
		}else{  
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.txt_nickname.setText(entity.getOtherUserNickName());
		viewHolder.txt_nickname.setTag(entity.getOtherUserId());
		viewHolder.txt_time.setText(entity.getLastModified());
		viewHolder.txt_time.setTag(entity.getSessionId());
		viewHolder.txt_body.setText(entity.getBody());
		// Holds the Type string; the session list's click handler parses it to pick the target
		// screen.
		viewHolder.txt_body.setTag(entity.getType());
		
		// Parsed from the UnreadMessageCount string, so an empty or non-numeric count throws here.
		int nUnreadMsgCount = entity.getUnreadMessageCount();
		if(nUnreadMsgCount > 0){
			// Badge is capped at 99: 150 unread shows "99", 5 shows "5"; a count of zero or less
			// hides both badge views.
			viewHolder.txtNoticeHint.setText(String.valueOf(nUnreadMsgCount > 99 ? 99:nUnreadMsgCount));
			viewHolder.txtNoticeHint.setVisibility(View.VISIBLE);
			viewHolder.llNoticeHint.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.txtNoticeHint.setVisibility(View.GONE);
			viewHolder.llNoticeHint.setVisibility(View.GONE);
		}
		String nAvatar = entity.getOtherUserAvatar();
		if(!nAvatar.equals("")){
			// Builds the large-size image URL by removing every ".jpg" in the string and appending
			// "_big.jpg", so ".../a.jpg" becomes ".../a_big.jpg".
			imageLoader.DisplayImage(nAvatar.replace(".jpg", "") + "_big.jpg", viewHolder.ivUserAvatar);// 加载头像
		}
		else{
			viewHolder.ivUserAvatar.setImageDrawable(null);//没有头像时清掉复用行的旧头像
		}
		// Set on every bind so a recycled avatar view carries the current row's user id.
		viewHolder.ivUserAvatar.setTag(entity.getOtherUserId());
		return convertView;  
	}
	
	static class ViewHolder
    {
    	public RoundRectImageView ivUserAvatar;
    	public TextView txt_nickname;//昵称
    	public TextView txt_time;//发言时间
    	public TextView txt_body;//内容
    	public TextView txtNoticeHint;//通知数量显示（头部）
    	public LinearLayout llNoticeHint;//通知显示(左侧)
    }
}
