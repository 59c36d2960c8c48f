/*
 * Builds one list row per BarPost for a thread's post list: author, avatar, floor label, age,
 * skin, date and body, plus a block of nested replies parsed from the post's JSON reply string.
 * Each getView call inflates a new row view, fills a ViewHolder from it, then copies the post at
 * that position into it. The body goes through SnsBodyHtml with the big-image flag given at
 * construction. Post and user ids are stored on views as tags; nothing in this adapter reads them
 * back. Manage and delete controls are shown only when the permissions flag passed in is true.
 */
package net.Renreren.Sns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.RoundImageView;
import net.Renreren.BeautySPA.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsBarPostBigListAdapter  extends BaseAdapter {

    private Activity activity;
    /**
     * Static, so all instances of this adapter share one inflater, and each constructor replaces
     * it with one from its own activity.
     */
    private static LayoutInflater inflater = null;
    /**
     * Created per adapter from the application context rather than the activity; getView hands it
     * each avatar address.
     */
    public ImageLoader imageLoader;
    /**
     * The list passed in is kept, not copied, so getData returns that same list and changes made
     * to it show after the next notifyDataSetChanged.
     */
    private ArrayList<BarPost> data;
    /**
     * Boxed Boolean; when true, each row shows its manage area and each nested reply shows its
     * delete control.
     */
    private Boolean fPermissions = false;
    /**
     * Passed unchanged to SnsBodyHtml for every row's body.
     */
    private boolean isLoadBigImage = true;
    /**
     * Overwritten by every getView call, so it only refers to the most recently built row.
     */
    ViewHolder holder = null;


    public ArrayList<BarPost> getData() {
        return data;
    }

    public SnsBarPostBigListAdapter(Activity a, ArrayList<BarPost> d, Boolean pPermissions, boolean _isLoadBigImage) {
        activity = a;
        data = d;
        isLoadBigImage = _isLoadBigImage;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = new ImageLoader(activity.getApplicationContext());
        fPermissions = pPermissions;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public long getItemId(int i) {
        // Item ids come from getThreadId, the post's thread id, not from the position.
        return getThreadId(i);
    }

    @Override
    public BarPost getItem(int position) {
        return data.get(position);
    }

    /**
     * Returns the thread id of the post at this position.
     */
    public Long getThreadId(int position) {
        BarPost nPost = new BarPost();
        nPost = data.get(position);
        return nPost.getThreadId();
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View cornvertView, ViewGroup parent) {
        // The recycled view is not reused. It is replaced by a freshly inflated row, and it is
        // returned unchanged only if something throws before that inflation.
        View itemView = cornvertView;
        try {
            BarPost nPost = new BarPost();
            nPost = data.get(position);

            holder = new ViewHolder();
            itemView = inflater.inflate(R.layout.sns_bar_post_list_item, null);

            holder.ivUserAvatar = (RoundImageView) itemView.findViewById(R.id.ivUserAvatar);
            holder.tvUserAuthor = (TextView) itemView.findViewById(R.id.tvUserAuthor);
            holder.tvLandlord = (TextView) itemView.findViewById(R.id.tvLandlord);
            holder.tvUserAge = (TextView) itemView.findViewById(R.id.tvUserAge);
            holder.tvUserSkin = (TextView) itemView.findViewById(R.id.tvUserSkin);
            holder.tvCreateDate = (TextView) itemView.findViewById(R.id.tvCreateDate);
            holder.tvBarThreadBody = (TextView) itemView.findViewById(R.id.tvBarThreadBody);
            holder.llManagebg = (LinearLayout) itemView.findViewById(R.id.llManagebg);
            holder.llReply = (LinearLayout) itemView.findViewById(R.id.llReply);
            holder.twoReply = (LinearLayout) itemView.findViewById(R.id.groups);
            holder.tvFollow = (TextView) itemView.findViewById(R.id.tvFollow);
            holder.txtMore = (TextView) itemView.findViewById(R.id.txtMore);
            itemView.setTag(holder);


            // The avatar address is the post's avatar value with the big-image suffix appended.
            imageLoader.DisplayImage(String.valueOf(nPost.getUserAvatar())+"_big.jpg", holder.ivUserAvatar);
            holder.ivUserAvatar.setTag(nPost.getUserId());
            holder.tvUserAuthor.setText(nPost.getAuthor());
            // Floor 0 is the opening post: it drops the floor label, reply link and date, and
            // shows a follow button instead. Floors 1 and 2 get their own fixed labels. Any other
            // floor shows its number followed by the floor suffix; for example, floor 7 shows 7
            // and the suffix.
            switch (nPost.getFloor()) {
                case 0:
                    holder.tvLandlord.setVisibility(View.GONE);
                    holder.llReply.setVisibility(View.GONE);
                    holder.tvCreateDate.setVisibility(View.GONE);

                    holder.tvFollow.setVisibility(View.VISIBLE);
                    holder.tvFollow.setTag(nPost.getUserId());

                    // Only an IsFollow of exactly 1 counts as followed; any other value shows the
                    // follow prompt.
                    holder.tvFollow.setText(nPost.getIsFollow() == 1 ? "已关注" : "+关注");

                    break;
                case 1:
                    holder.tvLandlord.setText("沙发");
                    break;
                case 2:
                    holder.tvLandlord.setText("板凳");
                    break;
                default:
                    holder.tvLandlord.setText(String.valueOf(nPost.getFloor()) + "楼");
                    break;
            }
            holder.tvUserAge.setText(String.valueOf(nPost.getAge()) + "岁");
            holder.tvUserSkin.setText(nPost.getSkin());
            holder.tvCreateDate.setText(nPost.getDateCreated());
            // Only paragraph tags are stripped before rendering, so a body of <p>hi</p> becomes
            // hi. Any other markup is passed through to SnsBodyHtml.
            String postTxt= nPost.getBody();
            postTxt = postTxt.replace("</p>","");
            postTxt = postTxt.replace("<p>","");
            SnsBodyHtml myHtml= new SnsBodyHtml(activity,this.isLoadBigImage , holder.tvBarThreadBody ,postTxt );
            myHtml.fromHtml();

            // When the flag is false, the manage area keeps whatever visibility the layout gives
            // it, and the post id tag is not set on it.
            if (fPermissions) {
                holder.llManagebg.setVisibility(View.VISIBLE);
                holder.llManagebg.setTag(nPost.getPostId());
            }

            holder.llReply.setTag(nPost.getPostId());

            // Counts above 2 get a link for the rest: 5 children gives a count of 3 in its text.
            // INVISIBLE rather than GONE keeps the link's space when there are 2 or fewer.
            if (nPost.getChildrenPostCount() > 2) {
                holder.txtMore.setVisibility(View.VISIBLE);
                holder.txtMore.setTag(nPost.getPostId());
                holder.txtMore.setText("查看余下" + (nPost.getChildrenPostCount() - 2) + "条回复");
            } else {
                holder.txtMore.setVisibility(View.INVISIBLE);
            }
            // The reply string is parsed only when it is longer than 20 characters; shorter
            // strings leave the reply box's visibility as laid out. Each array element must be a
            // JSON object with Author, Body, Age, DateCreated and PostId. A missing key throws,
            // and the catch returns the row with only the replies added before it.
            if (nPost.getTwoReply().length() > 20) {
                holder.twoReply.setVisibility(View.VISIBLE);

                holder.twoReply.setPadding(15, 0, 15, 0);
                JSONArray jsonArray = new JSONArray(nPost.getTwoReply());
                int iLength = jsonArray.length();

                for (int i = 0; i < iLength; i++) {
                    JSONObject jobj = (JSONObject) jsonArray.opt(i);


                    TextView lineShow = new TextView(this.activity);
                    LinearLayout line = new LinearLayout(this.activity);

                    // Replies after the first are preceded by a one-pixel light gray divider. Only
                    // the first reply's wrapper gets full-size params, vertical centering and a
                    // 15-pixel top margin.
                    if (i > 0) {
                        lineShow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        lineShow.setBackgroundColor(Color.LTGRAY);
                        holder.twoReply.addView(lineShow);
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        line.setGravity(Gravity.CENTER_VERTICAL);
                        params.setMargins(0, 15, 0, 0);
                        line.setLayoutParams(params);
                    }
                    // Each reply is inflated into its own view, wrapped in its own layout, and
                    // added to the reply box in array order.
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

                    // The tag joins the reply id, the author and the parent post's floor with @.
                    // For example, reply 88 by abc under floor 4 gives 88@abc@4.
                    txtTwoReplyTxt.setTag(jobj.getString("PostId") + "@" + jobj.getString("Author") + "@" + nPost.getFloor());

                    if (fPermissions) {
                        txtTwoReplyDel.setVisibility(View.VISIBLE);
                        txtTwoReplyDel.setTag(jobj.getString("PostId"));
                    } else {
                        txtTwoReplyDel.setVisibility(View.GONE);
                    }
                    line.addView(twoRView);

                    holder.twoReply.addView(line);
                }
            }

        } catch (Exception exx) {

        }

        // The row is returned even when filling stopped early, so a post whose data threw shows
        // with whatever was set before the exception.
        return itemView;
    }


    public final class ViewHolder1 {
        public TextView tvUserAuthor;
        public TextView tvBarThreadBody;
        public LinearLayout llReply;
        public LinearLayout llManagebg;
    }

    /**
     * Holds the views found in one row; it is stored as that row's tag.
     */
    public final class ViewHolder {

        public RoundImageView ivUserAvatar;
        public TextView tvUserAuthor;
        public TextView tvLandlord;
        public TextView tvUserAge;
        public TextView tvUserSkin;
        public TextView tvCreateDate;
        public TextView tvBarThreadBody;
        public LinearLayout llReply;
        public LinearLayout llManagebg;
        public LinearLayout twoReply;
        public TextView txtMore;
        public TextView tvFollow;
    }
}
