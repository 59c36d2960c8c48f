/*
 * Supplies chat rows to a ListView from a shared list of MessageObj that the activities append to
 * before calling notifyDataSetChanged. Each row is laid out right or left depending on whether the
 * sender id equals the user id passed in, and the same test gives the row's view type. Row text is
 * set from the message and the avatar is fetched through ImageLoader.
 */
package net.Renreren.Message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BeautySPA.R;

public class ChatMsgViewAdapter extends BaseAdapter 
{
	private Context ctx;

	public interface IMsgViewType
	{
		int IMVT_COM_MSG = 0;//接收
		int IMVT_TO_MSG = 1;//发送
	}

	private ArrayList<MessageObj> coll;//数据源
	private LayoutInflater mInflater;//填充布局
    /**
     * The id compared with each message's sender id to choose the row layout.
     */
    private Long fUserId;
    public ImageLoader imageLoader;
	public ChatMsgViewAdapter(Context context, ArrayList<MessageObj> coll,Long pUserId) 
	{
		ctx = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
		fUserId =pUserId;
        // Each adapter builds its own ImageLoader from the application context.
        imageLoader=new ImageLoader(ctx.getApplicationContext());
	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	/**
	 * The position doubles as the id, so ids follow list order.
	 */
	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		MessageObj entity = coll.get(position);

		// Matching the user id gives type 0, anything else gives type 1; the two values match the
		// count of 2 returned below.
		if (entity.getSenderUserId().equals(fUserId)) {
			return IMsgViewType.IMVT_COM_MSG;//0
		} else {
			return IMsgViewType.IMVT_TO_MSG;//1
		}

	}

	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		MessageObj entity = coll.get(position);
		// The same test as getItemViewType, so the inflated layout agrees with the reported view
		// type.
		boolean isComMsg = entity.getSenderUserId().equals(fUserId);

		View view = null;

			if (isComMsg) {
				view = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
			} else {
				view = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
			}

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) view.findViewById(R.id.tv_sendtime);
			viewHolder.tvUserName = (TextView) view.findViewById(R.id.tv_username);
			viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_chatcontent);
			viewHolder.ivUserAvatar = (ImageView) view.findViewById(R.id.iv_userhead);
			viewHolder.isComMsg = isComMsg;

			// The holder is kept on the row as its tag, together with whether it uses the
			// right-hand layout.
			view.setTag(viewHolder);


		viewHolder.tvSendTime.setText(entity.getDateCreated());
		viewHolder.tvContent.setText(entity.getBody());
		viewHolder.tvUserName.setText(entity.getSenderUserNickName());

		if(entity.getSenderUserAvatar().equals("")== false)
        {
             // Builds the large-avatar URL by removing ".jpg" and appending "_big.jpg", for
             // example "a/b.jpg" becomes "a/b_big.jpg".
             imageLoader.DisplayImage(entity.getSenderUserAvatar().replace(".jpg", "") + "_big.jpg",viewHolder.ivUserAvatar);
        }
		// Tags the avatar view with the sender id, so code handling that view can tell whose
		// avatar it is.
		viewHolder.ivUserAvatar.setTag(entity.getSenderUserId());





		return view;
	}




	static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public boolean isComMsg = true;
		public ImageView ivUserAvatar;
	}

}
