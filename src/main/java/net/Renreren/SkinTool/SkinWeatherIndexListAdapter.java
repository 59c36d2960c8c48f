/*
 * Binds a list of string maps, one per weather index, to the rows of a ListView. The activity
 * passes in a list it owns, so clearing and refilling that same list and then notifying a data
 * change redraws the rows without a new adapter. Each row shows a type, a name and a description,
 * an optional drawable named in the map, and a help link that opens the row's post.
 */
package net.Renreren.SkinTool;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.Renreren.BLL.RoundImageView;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.Cls_Home_Post;

public class SkinWeatherIndexListAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so it is shared by every instance and replaced by each constructor with the inflater
	 * of the newest activity.
	 */
	private static LayoutInflater inflater = null;
	public SkinWeatherIndexListAdapter(Activity act, ArrayList<HashMap<String, String>> filiterContent)
	{
		activity = act;
		data = filiterContent;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	//获取当前数据
	public ArrayList<HashMap<String, String>> getData()
	{
		return data;
	}
	//获取记录数目
	public int getCount()
	{
		return data.size();
	}
	//获取某项
	public Object getItem(int position)
	{
		// Returns the position itself, not the map; callers reach the row data through getData
		// instead.
		return position;
	}
	//获取某项ID
	public long getItemId(int position)
	{
		return position;
	}
	//生成列表行视图
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		try
		{
			// A recycled row is reused as it is; only its texts, image and click listener are
			// overwritten below.
			if (convertView == null)
				vi = inflater.inflate(R.layout.skintool_weather_list_row, null);

			TextView txtDes = (TextView)vi.findViewById(R.id.tool_weather_index_des);
			TextView txtName = (TextView)vi.findViewById(R.id.tool_weather_index_name);
			RoundImageView thumb_image = (RoundImageView)vi.findViewById(R.id.tool_weather_img);
			final TextView txtHelp = (TextView)vi.findViewById(R.id.txt_top_help);
			TextView txtType = (TextView)vi.findViewById(R.id.txt_top_zs_name);

			HashMap<String, String> News = new HashMap<String, String>();
			News = data.get(position);
			//详细
			txtType.setText(News.get("weatherType"));
			txtName.setText(News.get("weatherName"));
			// A full-width full stop is appended for display only, so "x" shows as "x。" while the
			// map keeps "x".
			txtDes.setText(News.get("weatherDes") + "。");
			//显示图片
			// The drawable is looked up by name in this package. An empty name skips the lookup,
			// so a recycled row keeps its previous image.
			if (!News.get("weatherImage").equals(""))
			{
				Resources resources = activity.getResources();
				thumb_image.setImageResource(resources.getIdentifier(activity.getPackageName() + ":drawable/" + News.get("weatherImage"), null, null));
			}
			//帮助帖子
			final String strPostID = News.get("weatherPostID");
			// A new listener is set on every bind, so a recycled row opens the post of the row it
			// now shows, not the one it showed before.
			txtHelp.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					//调用帮助
					try
					{
						Cls_Home_Post.ViewFormData(activity, "2", strPostID, "");
					}
					catch (Exception e)
					{
					}
				}
			});
		}
		catch (Exception e)
		{
		}
		catch (Throwable e)
		{
		}
		return vi;
	}
}
