/*
 * Lets the user browse circles by category and follow or unfollow them. Categories load once into
 * the left list. Choosing a category, first index 0 and then any button passed to favoriteShop,
 * loads that category's circles for fUserId into the right list. Following needs a login: without
 * one, the login screen opens with request 110, and onActivityResult re-reads the user id and
 * reloads the circles. fResult records that a follow changed, and both the back button and the
 * back key then return result 101 before finishing.
 */
package net.Renreren.Sns;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.UserMainActivity;

public class SocietyGroupAddActivity  extends Activity {
	ListView fSpeciesList,fSubcategoryList;
	ArrayList<LinkedHashMap<String, String>> fSpeciesLists;
	ArrayList<BarSection> fItemLists = new ArrayList<BarSection>();
	SocietyGroupAddAdapter buyTypeadapter;
	SocietyGroupAddSamllAdapter buySTypeadapter;
	Button back = null;

	/**
	 * Name of the selected category, shown as the title.
	 */
	String strSelType="";
	/**
	 * Stays 0 when no user is logged in or the lookup fails.
	 */
	Long fUserId=0L;
	/**
	 * Set once any follow is toggled, and it decides whether result 101 is returned.
	 */
	Boolean fResult=false;
	
	/**
	 * The selected category button, which is styled back to unselected on the next choice.
	 */
	View tempView=null;
	TextView nTitle=null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.society_group_add_list);
		
		fSpeciesLists = new ArrayList<LinkedHashMap<String, String>>();
		nTitle=(TextView)findViewById(R.id.textView2);
		
        back = (Button) findViewById(R.id.backbutton);
        back.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v)  
		{
			// Result 101 tells the caller that follows changed.
			if (fResult){
				SocietyGroupAddActivity.this.setResult(101);
			}
			SocietyGroupAddActivity.this.finish();
		}
	});

	try{
		// The uid is read here and again after a login; a failure leaves it at 0.
		fUserId=SnsUserInfoBLL.getUid(getApplication());
	} catch(Exception e){		
	}

	loadSpeciesList();
	}
	
	
	private void loadSpeciesList() {
		try{		
			// Any failure here, such as an empty category list, silently stops the rest of this
			// setup.
			fSpeciesLists=Cls_Bar_Post.GetUserBarCategory();
	
			fSpeciesList = (ListView) findViewById(R.id.listSpecies);
			buyTypeadapter=new SocietyGroupAddAdapter(this,fSpeciesLists,"1");
			buyTypeadapter.strListName="categoryName";
			buyTypeadapter.strListID="categoryID";
			fSpeciesList.setAdapter(buyTypeadapter);	
			// The first category is selected by default, and its id, not its index, is what gets
			// sent to the server.
			loadSubcategoryList(String.valueOf(buyTypeadapter.getBrandsId(0)));
			strSelType=buyTypeadapter.getBrandsName(0);
			nTitle.setText(strSelType);
			
		} catch(Exception e){
			
		}
	}
	
	/**
	 * Called with a tapped category button whose view id is its category index. The old selection
	 * is restyled inside the try, while the finally block styles the tapped button and reloads the
	 * circles. That second step therefore runs even when restyling fails.
	 */
	public void favoriteShop(View v)
	{
		try{
			if (tempView!=null){
				tempView.setBackgroundResource(R.drawable.sns_group_add_zt);
				((Button)tempView).setTextColor(getResources().getColor(R.color.GroupMainT1));
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params1.setMargins(0, 0, 0, 0);
				params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				((Button)tempView).setLayoutParams(params1);
			} else {
				// On the first tap, the adapter's tempbtn stands for the default selection, so it
				// is reset first.
				tempView=buyTypeadapter.tempbtn;
				tempView.setBackgroundResource(R.drawable.sns_group_add_zt);
				((Button)tempView).setTextColor(getResources().getColor(R.color.GroupMainT1));
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params1.setMargins(0, 0, 0, 0);
				params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				((Button)tempView).setLayoutParams(params1);
			}
		}
		catch(Exception e){
			
		} finally {
			v.setBackgroundResource(R.drawable.sns_replay_btn_shape);
			((Button) v).setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The selected button gets white text, the reply background and margins of 1, 25, 1
			// and 5; unselected buttons go back to zero margins.
			params1.setMargins(1, 25, 1, 5);
			params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			((Button) v).setLayoutParams(params1);
			
			tempView=v;
			// v.getId() is used as a position in the category adapter, so id 2 loads the third
			// category's circles.
			loadSubcategoryList(String.valueOf( buyTypeadapter.getBrandsId(v.getId())));
			strSelType=buyTypeadapter.getBrandsName(v.getId());
			nTitle.setText(strSelType);
		}
	}
	private void loadSubcategoryList(String selType)
	{
		try{
			// Sent with the current fUserId, which is 0 before a login.
			HashMap<String, Object> nMap=Cls_Bar_Post.GetUserCategoryGroup(selType,String.valueOf(fUserId));
			
			// With any code other than 1, the previous circles stay in fItemLists and are shown
			// again.
			if (Integer.valueOf(nMap.get("code").toString())==1)
			{
				fItemLists=(ArrayList<BarSection>) nMap.get("data");
			}	
			
			fSubcategoryList = (ListView) findViewById(R.id.listSubcategory);
			// The listener and adapter are set again on each reload, and the new adapter replaces
			// the old one.
			fSubcategoryList.setOnItemClickListener(new SubcategoryListViewItemOnClickListener());
			buySTypeadapter=new SocietyGroupAddSamllAdapter(this,fItemLists);
			buySTypeadapter.strListName="SelTypeName";
			buySTypeadapter.strListID="SelTypeID";
			fSubcategoryList.setAdapter(buySTypeadapter);	

		}
		catch(Exception e){	
		}
	}

	class SubcategoryListViewItemOnClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

				 // The tapped BarSection itself is passed as the Section extra.
				 BarSection  nSection=buySTypeadapter.getItem(position);
				Intent intent=new Intent();
				intent.setClass( SocietyGroupAddActivity.this,  SnsBarList.class);
				intent.putExtra("Section", nSection);
		  		startActivity(intent);
		}
	}		 
	
	public void FuncUserSetFollowGroup(View v)
	{		
		// With no logged-in user, the login screen opens with request 110, and onActivityResult
		// handles its answer.
		if (SnsUserInfoBLL.getUid(getApplication())<=0)
		{
			Intent intent = new Intent(getApplication(), UserMainActivity.class);
			startActivityForResult(intent, 110);
		}
		else
		{
			try 
			{
				ImageView imageFollow=(ImageView)v.findViewById(R.id.btn_add_follow);

				// The tapped view's tags hold its state: tag_user_isfollow is "1" when followed,
				// and tag_user_group_id holds the circle id. Each tap flips the tag and the icon,
				// then makes the same follow call with the circle and user ids in both directions.
				if (imageFollow.getTag(R.group_id.tag_user_isfollow).toString().equals("1"))
				{
					imageFollow.setTag(R.group_id.tag_user_isfollow,"0");
					imageFollow.setImageResource(R.drawable.society_add_group_follow);
					Cls_Bar_Post.SetUserCategoryGroupFollow(imageFollow.getTag(R.group_id.tag_user_group_id).toString(), String.valueOf(fUserId));
					Toast.makeText(getApplicationContext(), "取消关注圈子。", Toast.LENGTH_SHORT).show();
				}
				else
				{
					imageFollow.setTag(R.group_id.tag_user_isfollow,"1");
					imageFollow.setImageResource(R.drawable.society_out_group_follow);
					Cls_Bar_Post.SetUserCategoryGroupFollow(imageFollow.getTag(R.group_id.tag_user_group_id).toString(), String.valueOf(fUserId));
					Toast.makeText(getApplicationContext(), "关注圈子成功。", Toast.LENGTH_SHORT).show();
				}
				// The row's section takes the new state, for the section page it opens.
				for (BarSection nSection : fItemLists)
					if (nSection.getSectionId().toString().equals(imageFollow.getTag(R.group_id.tag_user_group_id).toString()))
						nSection.setSubscribe(imageFollow.getTag(R.group_id.tag_user_isfollow).toString());
				fResult=true;
			} 
			catch (Exception e) 
			{ }
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Logged in from FuncUserSetFollowGroup (110, login answers 101): follows are sent and shown for that user from now on.
		if (requestCode == 110 && resultCode == 101) {
			fUserId = SnsUserInfoBLL.getUid(getApplication());
			// Reloads the selected category, or the first one when none was tapped.
			loadSubcategoryList(String.valueOf(buyTypeadapter.getBrandsId(tempView == null ? 0 : tempView.getId())));
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		// Repeats of a held back key are ignored; only the first press sets the result and
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if (fResult){
				SocietyGroupAddActivity.this.setResult(101);
			}
			SocietyGroupAddActivity.this.finish();
		}

	    return super.onKeyDown(keyCode, event);
	}
	
	public void onResume() {
		super.onResume();
		// The analytics session is paired with the call in onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
