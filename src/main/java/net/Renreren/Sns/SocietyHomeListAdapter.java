/*
 * Fills a list of BarThread posts for SocietyHomeActivity, showing avatar, title, author, comment
 * count, an abbreviated view count and a strip of post images. Each getView inflates a new row,
 * because images are appended to the row's image group and a reused row would keep the previous
 * post's images. It also shows or hides the host's imageToTopBtn depending on the position of the
 * row being drawn. Any exception while filling a row is swallowed and the row is returned as far
 * as it got.
 */
package net.Renreren.Sns;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.RoundImageView;
import net.Renreren.BeautySPA.R;

public class SocietyHomeListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Host activity whose imageToTopBtn is toggled while rows are drawn.
     */
    private SocietyHomeActivity tempcontext;
    private ArrayList<BarThread> data;
    /**
     * Static, so shared by all instances and replaced by each constructor.
     */
    private static LayoutInflater inflater=null;

    public ImageLoader imageLoader;


    public SocietyHomeListAdapter(Activity activity, ArrayList<BarThread> items, SocietyHomeActivity context) {
        this.activity = activity;
        this.data = items;
        this.tempcontext = context;
        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
        imageLoader = new ImageLoader(this.activity.getApplicationContext());
        imageLoader.stub_id = R.drawable.home_intro_1_net;
    }

    public ArrayList<BarThread> getData() {
        return this.data;
    }    
    @Override
    public int getCount() {
        return this.data.size();
    }
    @Override
    public long getItemId(int position) {
        return getThreadId(position);
    }  
    @Override
    public BarThread getItem(int position){
    	return this.data.get(position);
    }  
    public Long getThreadId(int position) {
    	BarThread nThread = new BarThread();
       
    	nThread = this.data.get(position);
    	return nThread.getThreadId();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;

        try {
            vi = inflater.inflate(R.layout.sns_bar_list_item, null);
            
            BarThread nThread = new BarThread();
            nThread = this.data.get(position);
            
            RoundImageView ivUserAvatar = (RoundImageView) vi.findViewById(R.id.ivUserAvatar);        
            TextView tvBarTitle = (TextView)vi.findViewById(R.id.tvBarTitle);
            TextView tvUserNickName = (TextView)vi.findViewById(R.id.tvUserNickName);
            TextView tvBarCreateDate = (TextView)vi.findViewById(R.id.tvBarCreateDate);
            TextView tvBarCommentAmount = (TextView)vi.findViewById(R.id.tvBarCommentAmount);
            TextView tvBarViewAmount = (TextView)vi.findViewById(R.id.tvBarViewAmount);
            
            LinearLayout iamgeLL = (LinearLayout) vi.findViewById(R.id.imageGroups);
            
            // Follows the last row drawn: drawing any row past the fourth shows the button, and
            // scrolling back to the top rows hides it.
            if (position>3) {
            	tempcontext.imageToTopBtn.setVisibility(View.VISIBLE);
            } else {
            	tempcontext.imageToTopBtn.setVisibility(View.GONE);
            }
            	
            if (nThread.getImagePath() != null && !nThread.getImagePath().equals("")){
            	// The image path holds several images separated by semicolons; each gets its own
            	// ImageView added to the strip.
            	String[] photoList = nThread.getImagePath().split(";");
            	iamgeLL.setVisibility(View.VISIBLE);
            	for (int i = 0; i < photoList.length; i++) {
            		ImageView imageView = new ImageView(activity);
            		imageLoader.DisplayImage(photoList[i], imageView);
            		imageView.setPadding(0, 15, 5, 5);
            		imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            		iamgeLL.addView(imageView);
            	}
            }

        
            tvBarTitle.setText(nThread.getSubject());
            tvBarTitle.setTag(nThread.getThreadId());

            tvUserNickName.setText(nThread.getAuthor());
            
            tvBarCreateDate.setText(nThread.getDateCreated());
            tvBarCreateDate.setVisibility(View.GONE);
            // Hit counts are shortened by digit count: "12345" gives 12345 / 10000 = 1, so "1万+";
            // "4567" gives "4千+"; three digits or fewer keep "不足1千". A non-numeric count throws
            // and leaves the row partly filled.
            String strView = "不足1千";
            if (nThread.getHitTimes().length()>4){
            	strView = String.valueOf(Integer.valueOf(nThread.getHitTimes())/10000) + "万+";
            }else if(nThread.getHitTimes().length()>3){
            	strView = String.valueOf(Integer.valueOf(nThread.getHitTimes())/1000) + "千+";
            }
            tvBarViewAmount.setText(strView);
            tvBarCommentAmount.setText(String.valueOf(nThread.getPostCount()));
            //插入圖片
            imageLoader.DisplayImage(String.valueOf(nThread.getUserAvatar())+"_big.jpg", ivUserAvatar);
            // Title and avatar carry the thread id and user id as tags, so tap handlers can find
            // them without the position.
            ivUserAvatar.setTag(nThread.getUserId());
        } catch (Exception e) {
        } catch (Throwable t) {
        	
        }
        // If inflate itself threw, this returns the convertView passed in rather than a new row.
        return vi;
    }

}
