/*
 * Shows a floating cloud of tag words that the user can tap to open CmsSearchListActivity for that
 * tag, or swap by swiping, beside a text search box that opens the same screen. onCreate loads the
 * tags from a tag URL, splits them on the full-width comma, and sets KeywordsFlow.MAX from their
 * count, capped at 60. The Msg_Start_Load message starts LoadKeywordsTask on a worker thread,
 * which picks words with getRandomArray and sends Msg_Load_End so that handler feeds them to the
 * view on the UI thread. A fling of more than 100 pixels picks and feeds a new set on the UI
 * thread.
 */
package net.Renreren.Cms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.Renreren.BLL.KeywordsFlow;
import net.Renreren.BeautySPA.R;

import org.json.JSONObject;

public class CmsSearchAndTagPage extends Activity implements View.OnClickListener{
	/**
	 * What values handler's switch acts on; the values only need to differ.
	 */
	private static final int Msg_Start_Load = 0x102;
	private static final int Msg_Load_End = 0x203;
	
	private GestureDetector mggd;
	 protected static final String TAG = "SearchBuyPage";
	private String[] totalKeys = null;

	/**
	 * Holds the words shown now; replaced by getRandomArray before the first feed.
	 */
	private String[] key_words = new String[50];
	
	/**
	 * While true, the back key finishes the screen; when false, it puts showKeywords back into
	 * searchLayout instead.
	 */
	private boolean isOutter;
	Button  back=null,btnSearch=null;
	private KeywordsFlow showKeywords = null;
	private LinearLayout searchLayout = null;
	private LoadKeywordsTask task = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchpage);
		try
		{
			searchLayout = (LinearLayout)findViewById(R.id.searchContent);
			Toast.makeText(this, "左右滑动可以更换关键字哦~~", Toast.LENGTH_LONG).show();
			String pTagJsonData=Cls_Cms_Post.loadFromUrl("http://www.app-host.example/applications/Blog/BlogInterface/gettag.aspx?pageindex=1");
		    if(!pTagJsonData.equals(""))
			{
				// The reply is cut down by removing the "Tag": key text, reading the data field as
				// a string, stripping the bracket-and-quote wrappers and splitting on "，"; for
				// example, a data value of ["美容，瘦身"] yields 美容 and 瘦身.
				totalKeys=new JSONObject(pTagJsonData.replace("\"Tag\":","")).getString("data").replace("[\"","").replace("\"]","").split("，");
			}
		    else
		    {
		    	// No tags came: the fixed words that getRandomArray falls back on are the tags.
		    	totalKeys=getRandomArray();
		    }
		    showKeywords = (KeywordsFlow)findViewById(R.id.word);
	        showKeywords.setDuration(2000l);
	        showKeywords.setOnClickListener(this);//被点击   
	        
	        // The cap bounds how many words are picked and fed each time; below 60 every tag is
	        // used.
	        if(totalKeys.length>60)
	        {
	        	KeywordsFlow.MAX=60;
	        }
	        else
	        {
	        	KeywordsFlow.MAX = totalKeys.length;	
	        }
	       
		    // Sends touches on the keyword view to Mygdlinseter so that a swipe changes the words.
		    mggd=new GestureDetector(new Mygdlinseter());
			showKeywords.setOnTouchListener(new View.OnTouchListener(){  
		          public boolean onTouch(View v, MotionEvent self){  
		           return mggd.onTouchEvent(self);
		        	}
		        });
		}
		catch(Exception ex)
		{
			Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
		}

		isOutter = true;
		// The load is started only after KeywordsFlow.MAX has been set, since getRandomArray sizes
		// its result from it.
		handler.sendEmptyMessage(Msg_Start_Load);
		
		back=(Button)findViewById(R.id.backbutton);
	     back.setOnClickListener(new View.OnClickListener() 
		{
			   @Override
			   public void onClick(View v)
			   {
				   finish();
			   }
		});
	    
	     btnSearch=(Button)findViewById(R.id.search_button);
		 btnSearch.setOnClickListener(new View.OnClickListener() 
		  {
		   @Override
		   public void onClick(View v)
		   {
			  // The typed text is sent as the tag name as it is, even when empty.
			  TextView tv=(EditText)findViewById(R.id.search_Keywords);
			  String keyword=tv.getText().toString();	
			  Intent intent = new Intent();
			  intent.setClass(CmsSearchAndTagPage.this, net.Renreren.Cms.CmsSearchListActivity.class);
			  intent.putExtra("cmsTagName",keyword);
			  startActivity(intent);
		   }
		  });
	}
	
	/**
	 * Copies totalKeys into a list and removes a random element for each of the MAX slots, so no
	 * word repeats; with 5 keys and MAX 5 the result is a shuffle of all five. With no keys it
	 * returns four fixed words.
	 */
	private String[] getRandomArray()
	{
		String[] temp=null;
		if(totalKeys!=null && totalKeys.length>0)
		{
			temp = new String[KeywordsFlow.MAX];
			List<String> ks = new ArrayList<String>();
			for(int i=0; i<totalKeys.length; i++)
			{
				ks.add(totalKeys[i]);
			}
			
			for(int i=0; i<temp.length; i++)
			{
				// Math.random() is below 1, so k always falls in 0 to size minus 1.
				int k =(int) (ks.size() * Math.random());
				temp[i] = ks.remove(k);
				if(temp[i]==null)
				{
					return temp;
				}
			}
		}
		else
		{
			temp = new String[]{"美容","瘦身","护肤","美发"};
		}		
		return temp;
	}
	
	private class LoadKeywordsTask implements Runnable
	{
		@Override
		public void run() 
		{
			try
			{
				key_words = getRandomArray();
				// Msg_Load_End is sent only when words were picked; an exception is swallowed and
				// the view keeps its current words.
				if(key_words.length>0)
				{
					handler.sendEmptyMessage(Msg_Load_End);
				}	
			}				
			catch(Exception e)
			{
				
			}		
		}
	}
	
	/**
	 * Feeds the first MAX entries; if arr is null or shorter, the exception stops feeding and the
	 * words already fed stay.
	 */
	private void feedKeywordsFlow(KeywordsFlow keywordsFlow, String[] arr) {
        try
        {
        	for (int i = 0; i < KeywordsFlow.MAX; i++) {
                keywordsFlow.feedKeyword(arr[i]);
            }
        }
        catch(Exception ex)
        {
        	
        }
        
    }
	
	class Mygdlinseter implements GestureDetector.OnGestureListener
    {
         @Override
         public boolean onDown(MotionEvent self) 
         {
        	// Returning true from onDown lets the detector keep tracking the gesture so that
        	// onFling is called.
        	return true;
         }
		@Override
		public boolean onFling(MotionEvent self1, MotionEvent self2, float velocityX,
				float velocityY) {
		   try
		   {	
			 boolean flag=false;
	    	 // Checks right, left, up and down in that order, so a horizontal swipe wins over a
	    	 // vertical one; right and down use go2Show(2), left and up use go2Show(1), and true
	    	 // is returned only when one matched.
	    	 if(self2.getX()-self1.getX()>100)
	    	 {
	    	   flag=true;
	    	   key_words = getRandomArray();
	    	   showKeywords.rubKeywords();
	    	   feedKeywordsFlow(showKeywords,GetRandKeyWords(key_words));
	           showKeywords.go2Show(2);
	    	 }	 
	    	 else
	    	 {
	    		if(self2.getX()-self1.getX()<-100)
	    		{
	    		 flag=true;
		    	 key_words = getRandomArray();
		    	 showKeywords.rubKeywords();
		    	 feedKeywordsFlow(showKeywords,GetRandKeyWords(key_words));
	    	     showKeywords.go2Show(1);
	    	    }
		    	else
		    	{
		    		if(self2.getY()-self1.getY()<-100)
		    		{
		    		 flag=true;
			    	 key_words = getRandomArray();
			    	 showKeywords.rubKeywords();
			    	 feedKeywordsFlow(showKeywords,GetRandKeyWords(key_words));
		    	     showKeywords.go2Show(1);
		    		}
		    		else
		    		{
		    			if(self2.getY()-self1.getY()>100)
			    		{
			    		 flag=true;
				    	 key_words = getRandomArray();
				    	 showKeywords.rubKeywords();
				    	 feedKeywordsFlow(showKeywords,GetRandKeyWords(key_words));
			    	     showKeywords.go2Show(2);
			    		}
		    			
		    		}
		    	}		    	
	    	 }   
	      return flag;
		   }
		   catch(Exception ex)
		   {
			   return false;
		   }   
		}
		@Override
		public void onLongPress(MotionEvent self) {
		}
		@Override
		public boolean onScroll(MotionEvent self, MotionEvent self2,
				float distanceX, float distanceY) {
			return false;
		}
		@Override
		public void onShowPress(MotionEvent self) {
		}
		@Override
		public boolean onSingleTapUp(MotionEvent self) {
			return false;
		}
    }
	
	  /**
	   * Shuffles arM again by removing random entries for each of the MAX slots; any exception,
	   * such as nextInt(0) once the list runs out before MAX picks, makes it return null, which
	   * feedKeywordsFlow then absorbs.
	   */
	  private String[] GetRandKeyWords(String[] arM)
	  {
		 String[] result=null;
		  try
		  {
			   int iMax=KeywordsFlow.MAX;
			   List<String> ks = new ArrayList<String>();
			   for(int i=0; i<arM.length; i++)
			   {
				ks.add(arM[i]);
			   }
		
			   result = new String[iMax];
			   Random rand = new Random();
			   int Index = -1;
			   for(int i=0; i<result.length; i++)
			   {
			
			   Index = rand.nextInt(ks.size());
			   result[i] = ks.remove(Index);
			   }
		  }
		  catch(Exception ex)
		  {
			  result = null;
		  }
		  return result;
	    }
	  
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
		    try
		    {
				switch (msg.what)
				{
					// Starts the pick off the UI thread; the result comes back as Msg_Load_End.
					case Msg_Start_Load:
						task = new LoadKeywordsTask();
						new Thread(task).start();
						break;
	
					// Clears the old words, feeds the new set and plays the show animation.
					case Msg_Load_End: {
						showKeywords.rubKeywords();
						feedKeywordsFlow(showKeywords, key_words);
						showKeywords.go2Show(1);
					}
						break;
	
					default:
						break;
				}
		     }
		     catch(Exception ex)
		     {
			 
		     }
		}
	};

	@Override
	public void onClick(View v)
	{
		// The clicked view's text becomes the tag name; the cast expects a TextView.
		String keyword = ((TextView)v).getText().toString();
		Intent intent = new Intent();
		intent.setClass(CmsSearchAndTagPage.this, net.Renreren.Cms.CmsSearchListActivity.class);
		intent.putExtra("cmsTagName",keyword);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = true;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				if (isOutter == false) {
					isOutter = true;
					searchLayout.removeAllViews();
					searchLayout.addView(showKeywords);
				} else {
					this.finish();
				}
				break;
			default:
				// Other keys keep their default handling and its result.
				flag = super.onKeyDown(keyCode, event);
				break;
		}
		return flag;	
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Umeng's onResume and onPause calls are paired so that page time is counted.
	    MobclickAgent.onResume(this);
	}
	/********************
	   *友盟页面统计
	 ********************/
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	 }
}
