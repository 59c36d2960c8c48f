/*
 * Hosts two embedded list screens in one ActivityGroup and switches between them with a pair of
 * top buttons: the 帖子 button shows SnsGCNewList with GetSelType 2, and the 日志 button shows
 * CmsMyListActivity with Cellect set to True. Each switch clears bodyView and adds the decor view
 * of the child started through the local activity manager. On start, with no network, a panel with
 * a tip read by XMLOperating is shown and no list is loaded; otherwise the panel is hidden and the
 * posts list is shown.
 */
package net.Renreren.Cms;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;

import net.Renreren.BLL.XMLOperating;
import net.Renreren.BeautySPA.R;
import net.Renreren.Sns.SnsGCNewList;
import net.Renreren.UserCenter.Cls_User_WebService;

@SuppressLint("HandlerLeak")
public class MyCollectCmsAndWeiBo extends ActivityGroup {
	
	/**
	 * The selected child screen's view is placed in this container, which holds one child view
	 * after each switch.
	 */
	LinearLayout bodyView; 
	
	Button back = null;	
	LinearLayout lineBack = null;	
	
	Button btnResDes =null;
	
	Button ivMyCreateButton = null;
    
    Button ivMyPostButton = null;
    
    
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.double_btn_group_activity);
	        
	        this.bodyView = (LinearLayout)this.findViewById(R.id.llBottomView);
	        
	        this.back = (Button)this.findViewById(R.id.btn_back);
	        this.back.setOnClickListener(new Button.OnClickListener(){  
				@Override
				public void onClick(View v) {
					MyCollectCmsAndWeiBo.this.finish();			
				}
		     });
	        
	        // The surrounding back area closes the screen the same way as the back button does.
	        this.lineBack = (LinearLayout)this.findViewById(R.id.line_back);
	        this.lineBack.setOnClickListener(new Button.OnClickListener(){  
				@Override
				public void onClick(View v) {
					MyCollectCmsAndWeiBo.this.finish();			
				}
		     });
	        
		    // The buttons are wired before any content is shown, so they still load their lists in
		    // the no-network case.
		    this.TopButtonControl();
	        if(!Cls_User_WebService.isNetworkConnected(this)){
	        	this.IsNoNetShow();
	        }else{
	        	this.IsNetShow();
	        	this.showTieZi();
	        }

	 }
	
	private void showCmsList(){
		// Removing the old view first keeps only the chosen child's view in the container.
		bodyView.removeAllViews();			 	
		Intent intent = new Intent();
		intent.setClass(getApplication(), CmsMyListActivity.class);
		intent.putExtra("Cellect", "True");
	    // The ids "one" and "two" keep the two children apart in the local activity manager.
	    View v = MyCollectCmsAndWeiBo.this.getLocalActivityManager().startActivity("one", intent).getDecorView();
	    bodyView.addView(v);	
	}
	
	private void showTieZi(){
		  bodyView.removeAllViews();			 	
		  Intent intent = new Intent();
		  intent.setClass(getApplication(), SnsGCNewList.class);
		  intent.putExtra("GetSelType", "2");
		  View v = MyCollectCmsAndWeiBo.this.getLocalActivityManager().startActivity("two", intent).getDecorView();
		  bodyView.addView(v);	
	}
	
	/**
	 * Each listener gives its own button the selected drawable and white text, and resets the
	 * other button to its unselected drawable and the abs_bottom_txt color before loading its
	 * content. Both buttons are assigned in this method before any click can run.
	 */
	private void TopButtonControl() {
		this.ivMyCreateButton = (Button) this.findViewById(R.id.ivMyCreateButton);
		this.ivMyCreateButton.setText("帖子");
    	this.ivMyCreateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	ivMyCreateButton.setBackgroundResource(R.drawable.sns_top_left);
            	ivMyCreateButton.setTextColor(Color.WHITE);
            	
            	ivMyPostButton.setBackgroundResource(R.drawable.sns_top_right_nor);
            	ivMyPostButton.setTextColor(MyCollectCmsAndWeiBo.this.getResources().getColor(R.color.abs_bottom_txt));
            	showTieZi();
            }
        });
    	
    	this.ivMyPostButton = (Button) this.findViewById(R.id.ivMyPostButton);
    	this.ivMyPostButton.setText("日志");
    	this.ivMyPostButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	ivMyCreateButton.setBackgroundResource(R.drawable.sns_top_left_nor);
            	ivMyCreateButton.setTextColor(MyCollectCmsAndWeiBo.this.getResources().getColor(R.color.abs_bottom_txt));
            	
            	ivMyPostButton.setBackgroundResource(R.drawable.sns_top_right);
            	ivMyPostButton.setTextColor(Color.WHITE);
            	showCmsList();
            }
        });
		
	}
	
    /**
     * The retry button only rereads the tip from XMLOperating and loads no list. A failure while
     * setting up the panel is printed, and the panel may then stay hidden.
     */
    private void IsNoNetShow(){
  	  try{
  	    RelativeLayout nonet_show = (RelativeLayout)findViewById(R.id.rlIsNoNet);
  	    final TextView nonet_des_show = (TextView)findViewById(R.id.text_des);
  	    
  	  	nonet_des_show.setText(XMLOperating.getShowTip(this));
	  	btnResDes = (Button)findViewById(R.id.btnSumbit);
	  	
	    btnResDes.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				try {
						  nonet_des_show.setText(XMLOperating.getShowTip(getApplication()));
					   } catch (FileNotFoundException e) {
							e.printStackTrace();
					  }		   
				}		
		   });
	        
	        nonet_show.setVisibility(RelativeLayout.VISIBLE); 
  	  
  	  }catch(Exception ex){
  		  ex.printStackTrace();
  	  }       
    }
    
    /**
     * Hides the no-network panel that IsNoNetShow makes visible.
     */
    private void IsNetShow(){
  	  	RelativeLayout nonet_show = (RelativeLayout)findViewById(R.id.rlIsNoNet);
  	    nonet_show.setVisibility(RelativeLayout.GONE);
    }

}
