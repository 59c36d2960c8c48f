/*
 * Shows one row per string map, taking the name from "toolname", the description from "tooldes"
 * and the icon from "toolImage". getView reuses a recycled row when the list passes one, and
 * inflates a new one only when it does not. The map list is kept by reference and returned by
 * getData, so changes made through it reach the rows the next time they are drawn.
 */
package net.Renreren.SkinTool;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.Renreren.BeautySPA.R;

/**
 * 工具箱列表：名称(toolname)、说明(tooldes)、图标(toolImage为drawable名)。
 */
public class ToolListAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so each new adapter replaces the inflater every other instance uses.
	 */
	private static LayoutInflater inflater = null;

	public ToolListAdapter(Activity act, ArrayList<HashMap<String, String>> d)
	{
		activity = act;
		data = d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	//获取当前数据
	public ArrayList<HashMap<String, String>> getData()
	{
		return data;
	}

	public int getCount()
	{
		return data.size();
	}

	public Object getItem(int position)
	{
		return data.get(position);
	}

	public long getItemId(int position)
	{
		// The row id is simply the position, since the maps carry no id.
		return position;
	}

	//生成列表行视图
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		// A recycled row keeps its old texts and icon, which is why all three views are set again
		// below.
		if (convertView == null)
			vi = inflater.inflate(R.layout.tool_list_row, null);
		TextView txtName = (TextView)vi.findViewById(R.id.tool_name);
		TextView txtDes = (TextView)vi.findViewById(R.id.tool_des);
		ImageView ivImage = (ImageView)vi.findViewById(R.id.list_image);

		HashMap<String, String> map = data.get(position);
		txtName.setText(map.get("toolname"));
		txtDes.setText(map.get("tooldes"));
		// Looks the drawable up by name in this app's package, e.g. "toolImage" = "abc" resolves
		// "<package>:drawable/abc". getIdentifier returns 0 when no such drawable exists.
		ivImage.setImageResource(activity.getResources().getIdentifier(
				activity.getPackageName() + ":drawable/" + map.get("toolImage"), null, null));
		return vi;
	}
}
