/*
 * Binds the activity's notice maps to row views. getView inflates a row only when no recycled view
 * is given, titles the row from its ApplicationId, shows an unread label unless Status is
 * "Handled", and fills in the body and date. getItem and getItemId both return the position, so
 * callers read rows through getData.
 */
package net.Renreren.UserCenter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BeautySPA.R;

public class UserNoticeListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<LinkedHashMap<String, String>> data;
    /**
     * Static, so one inflater is shared by every instance and replaced by each constructor.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;

    public UserNoticeListAdapter(Activity act, ArrayList<LinkedHashMap<String, String>> d) {
        activity = act;
        // The list is kept by reference, so rows the activity appends to it appear after
        // notifyDataSetChanged.
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public ArrayList<LinkedHashMap<String, String>> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the row map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, android.view.ViewGroup parent) {
        View vi = convertView;
        TextView txtName;
        TextView txtBody;
        TextView txtDt;
        Button btnVip;
        ImageView thumb_image;
        try {
            if (convertView == null) vi = inflater.inflate(R.layout.user_notice_list_row, null);

            txtName = (TextView) vi.findViewById(R.id.txtName);
            txtBody = (TextView) vi.findViewById(R.id.txtBody);

            txtDt = (TextView) vi.findViewById(R.id.txtDateTime);

            btnVip = (Button) vi.findViewById(R.id.btnUserVip);

            thumb_image = (ImageView) vi.findViewById(R.id.list_image);

            HashMap<String, String> News = new HashMap<String, String>();
            News = data.get(position);

            // A missing or non-numeric ApplicationId throws here and is swallowed below. The row
            // then keeps whatever text a recycled view already held.
            int idIndex =Integer.parseInt(News.get("ApplicationId").trim());

            // For example, 1002 gives the log notice title, 1012 the bar notice title, and 0 or
            // any other unlisted id falls to the default.
            switch (idIndex) {
                case 1001:
                    txtName.setText("微博通知");
                    break;
                case 1002:
                    txtName.setText("日志通知");
                    break;
                case 1011:
                    txtName.setText("群组通知");
                    break;
                case 1012:
                    txtName.setText("帖吧通知");
                    break;
                case 1015:
                    txtName.setText("资讯通知");
                    break;
                default:
                    txtName.setText("关注通知");
                    break;
            }

            // Any Status other than "Handled" shows the unread label. The label is cleared
            // otherwise, so a recycled row does not keep it.
            if (!News.get("Status").equals("Handled")){
                btnVip.setText("未读");}
            else {
                btnVip.setText("");}
            txtBody.setText(News.get("Body"));
            txtDt.setText(News.get("DateCreated"));

        } catch (Exception ex) {

        } catch (Throwable ex) {

        }

        return vi;
    }
}
