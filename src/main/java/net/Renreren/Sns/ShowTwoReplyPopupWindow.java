/*
 * PopupWindow that shows one forum post and its second-level replies. The constructor inflates the
 * layout and calls showPost to bind the post into a ViewHolder, then sets size, focus, animation
 * and a translucent background. showPost renders replies embedded in the post as a JSON array and
 * starts a worker thread that fetches child posts. That thread posts message 3 to newhander on the
 * main thread, which appends each fetched reply to the same container through showTwoReplyPost.
 * Images in the HTML body are loaded by LoadImage, which swaps in the bitmap and re-sets the body
 * text so it redraws.
 */
package net.Renreren.Sns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.MemoryCache;
import net.Renreren.BLL.RoundImageView;
import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.SnsUserInfoBLL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* 底部弹出菜单
*/
public class ShowTwoReplyPopupWindow extends PopupWindow
{
    /**
     * Root of the inflated dialog layout; every view lookup goes through it, so it must exist
     * before showPost runs.
     */
    private View mMenuView;
    Activity fContext;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * Filled by showPost before the body is parsed; LoadImage's onPostExecute reads
     * holder.tvBarThreadBody, so the holder must be set before any image request finishes.
     */
    ViewHolder holder;
    
    private Button btn_two_reply_back;
    BarPost fPost;
  /**
   * Written by the worker thread and read by newhander after message 3; until a request succeeds
   * it keeps its previous value, which is null on the first run.
   */
  HashMap fMap = null;
  /**
   * When true, each reply row shows its delete control tagged with that reply's PostId.
   */
  Boolean fPermissions = false;
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			source = source.replace("\"", "");
			if(!source.contains("http://"))
				source = "http://www.snsimages.example/" + source;
			LevelListDrawable d = new LevelListDrawable();
			Drawable empty = fContext.getResources().getDrawable(R.drawable.sns_detail_img_default);
			d.addLevel(0, 0, empty);
			d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
			new LoadImage().execute(source, d);
			return d;
		}
	};
		
	/**
	 * Takes params as (String source, LevelListDrawable target) and fills the target on the main
	 * thread once the bitmap is found.
	 */
	class LoadImage extends AsyncTask<Object, Void, Bitmap> {
		
		private LevelListDrawable mDrawable;
		
		@Override
		protected Bitmap doInBackground(Object... params) {
			
			mDrawable = (LevelListDrawable) params[1];
			String source = (String) params[0];
			// REQUIRED_SIZE is a field of the shared imageLoader, so this write also applies to
			// any later load made through it, such as the avatar.
			imageLoader.REQUIRED_SIZE = 200;
			MemoryCache memoryCache = new MemoryCache();
			// The "_source.jpg" variant is tried before the plain address, first in a new
			// MemoryCache and then through imageLoader.getBitmap. For example "pic.jpg" is tried
			// as "pic_source.jpg" and then as "pic.jpg"; an exception leaves the result null and
			// nothing is drawn.
			Bitmap bitmap = memoryCache.get(source.replace(".jpg", "_source.jpg"));
			if (bitmap == null) {
				bitmap = memoryCache.get(source);
				if (bitmap == null){
					try{
						bitmap = imageLoader.getBitmap(source.replace(".jpg", "_source.jpg")); 	//获取原图
						if(bitmap==null){
							bitmap = imageLoader.getBitmap(source);		//取不到原图则按原地址获取
						}
					}catch(Exception ex){
					}
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				try{
				BitmapDrawable d = new BitmapDrawable(bitmap); 
				mDrawable.addLevel(1, 1, d);
		        Display display = fContext.getWindowManager().getDefaultDisplay();
		        // Width is the display width minus 60 px, and height keeps the bitmap's aspect
		        // ratio: on a 720-px display, a 400x300 bitmap gets 660 wide and 660/400*300 = 495
		        // high.
		        int newwidth = display.getWidth() - 60;
				int newheight = (int) (newwidth/(float)bitmap.getWidth()*bitmap.getHeight());
				mDrawable.setBounds(0, 0, newwidth, newheight);
				// Level 1 makes the LevelListDrawable draw the loaded bitmap instead of the
				// placeholder.
				mDrawable.setLevel(1);
				// Setting the same text again makes the TextView lay out its spans anew, so the
				// enlarged drawable bounds take effect on screen.
				CharSequence t = ShowTwoReplyPopupWindow.this.holder.tvBarThreadBody.getText();
				ShowTwoReplyPopupWindow.this.holder.tvBarThreadBody.setText(t);
				}catch(Exception ex){
				}
			}
		}
	}
	
    /**
     * A pHeight of zero or less means wrap content; a positive value is used as the height in
     * pixels.
     */
    public ShowTwoReplyPopupWindow(Activity context, View.OnClickListener itemsOnClick, BarPost pPost, Boolean pPermissions, int pHeight){
        super(context);
        
        fContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.sns_show_two_reply_dialog, null);
        fPost = pPost;
        fPermissions = pPermissions;
        // Runs before setContentView; that order works because showPost only looks views up in
        // mMenuView, not in the window.
        showPost();
        
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        if (pHeight <= 0) {
        	this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        else {
        	this.setHeight(pHeight);
        }
        
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // A release above pop_layout's top counts as a tap outside the panel and dismisses the
        // popup. If pop_layout starts at y=300, a release at y=120 closes it and one at y=450 does
        // not. Every event is consumed, because the listener returns true.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
		        int y=(int) event.getY();
		        if(event.getAction()==MotionEvent.ACTION_UP){
		        	//如果点击位置在窗口外面则销毁
		            if(y<height){
		            	dismiss();
		            }
		        }                 
				return true;
			}
		});
    }
private void showPost() {
	
	imageLoader = new ImageLoader(fContext.getApplicationContext());
	holder = new ViewHolder();
	holder.ivUserAvatar = (RoundImageView) mMenuView.findViewById(R.id.ivUserAvatar);
	holder.tvUserAuthor = (TextView) mMenuView.findViewById(R.id.tvUserAuthor);
	holder.tvLandlord = (TextView) mMenuView.findViewById(R.id.tvLandlord);
	holder.tvUserAge = (TextView) mMenuView.findViewById(R.id.tvUserAge);
	holder.tvUserSkin = (TextView) mMenuView.findViewById(R.id.tvUserSkin);
	holder.tvCreateDate = (TextView) mMenuView.findViewById(R.id.tvCreateDate);
	holder.tvBarThreadBody = (TextView) mMenuView.findViewById(R.id.tvBarThreadBody);
	holder.llManagebg = (LinearLayout) mMenuView.findViewById(R.id.llManagebg);
	holder.llReply = (LinearLayout) mMenuView.findViewById(R.id.llReply);
	holder.twoReply = (LinearLayout) mMenuView.findViewById(R.id.groups);
	holder.tvFollow = (TextView) mMenuView.findViewById(R.id.tvFollow);
	holder.txtMore = (TextView) mMenuView.findViewById(R.id.txtMore);
	
	btn_two_reply_back = (Button) mMenuView.findViewById(R.id.btn_two_reply_back);
		//添加按钮监听
		btn_two_reply_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	
	try {
		imageLoader.DisplayImage((fPost.getUserAvatar() + "_big.jpg"), holder.ivUserAvatar);
		
		holder.ivUserAvatar.setTag(fPost.getUserId());
		holder.tvUserAuthor.setText(fPost.getAuthor());
		// Floors 1 and 2 get fixed labels, and higher floors show the number followed by a floor
		// suffix. Floor 0 hides the floor label, reply box and date, and shows a follow control
		// tagged with the user id, labelled by whether getIsFollow is 1.
		if (fPost.getFloor() == 1) {
			holder.tvLandlord.setText("沙发");
		}else if(fPost.getFloor() == 2){
			holder.tvLandlord.setText("板凳");
		}else if(fPost.getFloor() == 0){
			holder.tvLandlord.setVisibility(View.GONE);
			holder.llReply.setVisibility(View.GONE);
			holder.tvCreateDate.setVisibility(View.GONE);
			holder.tvFollow.setVisibility(View.VISIBLE);
		    holder.tvFollow.setTag(fPost.getUserId());
		    holder.tvFollow.setText((fPost.getIsFollow() == 1)?"已关注":"+关注");
		    
		}else{
			holder.tvLandlord.setText(String.valueOf(fPost.getFloor()) + "楼");
		}
		holder.tvUserAge.setText(String.valueOf(fPost.getAge()) + "岁");
		holder.tvUserSkin.setText(fPost.getSkin());
		holder.tvCreateDate.setText(fPost.getDateCreated());
		String postTxt = fPost.getBody();
		// Paragraph tags are stripped so fromHtml adds no paragraph breaks around the body; the
		// rest of the HTML, img tags included, is rendered through imageGetter.
		postTxt = postTxt.replace("</p>", "").replace("<p>", "");
		holder.tvBarThreadBody.setText(Html.fromHtml(postTxt, imageGetter, null));
		
		
		holder.llManagebg.setVisibility(View.GONE);
		holder.txtMore.setVisibility(View.GONE);
		
		holder.llReply.setTag(fPost.getPostId());
		// A reply field longer than 20 characters is parsed as a JSON array of reply objects, and
		// shorter values skip the block. Each object needs Author, Body, Age, DateCreated and
		// PostId. Otherwise getString throws, and the catch below abandons the rest of showPost,
		// including starting the thread.
		if (fPost.getTwoReply().length() > 20) {
			holder.twoReply.setVisibility(View.VISIBLE);
			JSONArray jsonArray = new JSONArray(fPost.getTwoReply());
			int iLength = jsonArray.length();
			for (int i = 0; i < iLength; i++) {
				JSONObject jobj = (JSONObject) jsonArray.opt(i);
				TextView lineShow = new TextView(fContext);
				LinearLayout line = new LinearLayout(fContext);
				// From the second reply on, a 1-px light-grey divider goes in before the row; only
				// the first row gets a 15-px top margin and vertical centering.
				if (i > 0) {
					lineShow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
					lineShow.setBackgroundColor(Color.LTGRAY);
					holder.twoReply.addView(lineShow);
				}else {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					line.setGravity(Gravity.CENTER_VERTICAL);
					
					params.setMargins(0, 15, 0, 0);
					line.setLayoutParams(params);
				}
				View twoRView = inflater.inflate(R.layout.sns_bar_post_list_item1, null);
				TextView txtUserAuthor = (TextView) twoRView.findViewById(R.id.tvUserAuthor);
				TextView txtBarTBody = (TextView) twoRView.findViewById(R.id.tvBarThreadBody);
				TextView txtCreateData = (TextView) twoRView.findViewById(R.id.tvCreateDate);
				TextView txtUserAge = (TextView) twoRView.findViewById(R.id.tvUserAge);
				TextView txtTwoReplyTxt = (TextView) twoRView.findViewById(R.id.btn_Two_Reply_Txt);
				TextView txtTwoReplyDel = (TextView) twoRView.findViewById(R.id.btn_Two_Reply_Del);

				txtUserAuthor.setText(jobj.getString("Author"));
				txtBarTBody.setText(jobj.getString("Body"));
				txtCreateData.setText(jobj.getString("Age") + "岁");
				txtUserAge.setText(jobj.getString("DateCreated"));
				// The reply control's tag is the PostId and Author joined by "@", for example
				// "123@name"; the delete control carries only the PostId.
				txtTwoReplyTxt.setTag(jobj.getString("PostId") + "@" + jobj.getString("Author"));
				if (fPermissions) {
					txtTwoReplyDel.setVisibility(View.VISIBLE);
					txtTwoReplyDel.setTag(jobj.getString("PostId"));
				}else {
					txtTwoReplyDel.setVisibility(View.GONE);
				}
				line.addView(twoRView);
				holder.twoReply.addView(line);
				
			}
		}
		
		// Child posts are fetched off the main thread, so the embedded replies above appear first
		// and fetched ones are appended after them.
		new Thread(getPostTwoReplyRunnable).start();
	}catch(Exception ex){
	}
}
/**
 * Calls GetChildrenPost with the current user's uid and the post id as a string, and stores the
 * returned map in fMap. The finally block sends message 3 whether or not the call threw, so the
 * handler runs after every attempt.
 */
private Runnable getPostTwoReplyRunnable = new Runnable() {

	@Override
	public void run() {
		try {
			fMap = Cls_Bar_Post.GetChildrenPost(SnsUserInfoBLL.getUid(fContext.getApplicationContext()),String.valueOf(fPost.getPostId()));
		} catch(Exception ex)
        {}
		finally
		{
			newhander.sendEmptyMessage(3);
		}
	}
};
/**
 * Built on the thread that creates the popup, so handleMessage runs there and may touch views. On
 * message 3 it checks fMap's "code". When it equals 1, it casts "data" to a collection of BarPost
 * and appends each in order; any other code adds nothing, and a null map or missing key ends in
 * the swallowed exception.
 */
@SuppressLint("HandlerLeak")
public Handler newhander = new Handler() {
    @Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 3:
				if (Integer.valueOf(fMap.get("code").toString())==1){//如果请求成功显示返回数据，否则失败
					ArrayList<BarPost> itemLists = new ArrayList<BarPost>();
					itemLists.addAll((Collection<? extends BarPost>) fMap.get("data"));//将数据加入列表
					for (int i = 0; i < itemLists.size(); i++) {
						showTwoReplyPost(itemLists.get(i));
					}
				}
				
			break;
			}
		}
		catch (Exception ex) {
		}
    }

};
/**
 * Builds the same row layout as the embedded replies in showPost, but every fetched reply gets the
 * divider first and none gets the top margin.
 */
private void showTwoReplyPost(BarPost pPost){
	TextView lineShow = new TextView(fContext);
	LinearLayout line = new LinearLayout(fContext);
		lineShow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
		lineShow.setBackgroundColor(Color.LTGRAY);
		holder.twoReply.addView(lineShow);
	View twoRView = inflater.inflate(R.layout.sns_bar_post_list_item1, null);
	TextView txtUserAuthor = (TextView) twoRView.findViewById(R.id.tvUserAuthor);
	TextView txtBarTBody = (TextView) twoRView.findViewById(R.id.tvBarThreadBody);
	TextView txtCreateData = (TextView) twoRView.findViewById(R.id.tvCreateDate);
	TextView txtUserAge = (TextView) twoRView.findViewById(R.id.tvUserAge);
	TextView txtTwoReplyTxt = (TextView) twoRView.findViewById(R.id.btn_Two_Reply_Txt);
	TextView txtTwoReplyDel = (TextView) twoRView.findViewById(R.id.btn_Two_Reply_Del);

	txtUserAuthor.setText(pPost.getAuthor());
	txtBarTBody.setText(pPost.getBody());
	txtCreateData.setText(pPost.getAge() + "岁");
	txtUserAge.setText(pPost.getDateCreated());
	txtTwoReplyTxt.setTag(pPost.getPostId() + "@" + pPost.getAuthor());
	if (fPermissions) {
		txtTwoReplyDel.setVisibility(View.VISIBLE);
		txtTwoReplyDel.setTag(pPost.getPostId());
	}else {
		txtTwoReplyDel.setVisibility(View.GONE);
	}
	line.addView(twoRView);
	holder.twoReply.addView(line);
	
}

/**
 * References to the popup's views, looked up once in showPost so the handler and LoadImage can
 * reach them without repeating findViewById.
 */
public final class ViewHolder {
	public RoundImageView ivUserAvatar;
	public TextView tvUserAuthor;
	public TextView tvLandlord;
	public TextView tvUserAge;
	public TextView tvUserSkin;
	public TextView tvCreateDate;
	public TextView tvBarThreadBody;
	public LinearLayout llManagebg;
	public LinearLayout llReply;
	public LinearLayout twoReply;
	public TextView tvFollow;
	public TextView txtMore;
}
    
}
