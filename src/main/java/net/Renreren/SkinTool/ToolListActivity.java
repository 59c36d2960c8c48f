/*
 * Shows a fixed list of two tools and opens the screen for the tapped one. onCreate builds the
 * entries as string maps, each with a name, a description, an image name and an ID, and hands them
 * to the list adapter. A tap reads the ID back from the adapter's data, logs an analytics event
 * and starts the matching activity. The back button and the back area both close the screen.
 */
package net.Renreren.SkinTool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.Renreren.Aide.GatherActivity;
import net.Renreren.BeautySPA.R;

@SuppressLint("HandlerLeak")
public class ToolListActivity extends Activity
{
	Button back = null;
	LinearLayout lineBack = null;
	TextView nTitle = null;
	ArrayList<HashMap<String, String>> itemLists = new ArrayList<HashMap<String, String>>();
	ToolListAdapter toolListAdapter;
	ListView toolList = null;

	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.tool_list);
		nTitle = (TextView)findViewById(R.id.textView2);
		nTitle.setText("工具箱");

		toolList = (ListView)findViewById(R.id.listtool);

		// The order of adding to itemLists decides the row order, while toolID, not the position,
		// decides which screen a tap opens.
		LinkedHashMap<String, String> temp_hash = new LinkedHashMap<String, String>();
		temp_hash.put("toolname", "护肤指南");
		temp_hash.put("tooldes", "每天瞧一瞧，告诉你今日如何护肤!");
		temp_hash.put("toolImage", "tool_mf_weather");
		// ID 1 is matched in the click handler to the weather screen, and ID 2 to the mirror
		// screen.
		temp_hash.put("toolID", "1");
		itemLists.add(temp_hash);

		LinkedHashMap<String, String> temp_hash1 = new LinkedHashMap<String, String>();
		temp_hash1.put("toolname", "爱美镜子");
		temp_hash1.put("tooldes", "每天照一照，发现最美丽的自己！");
		temp_hash1.put("toolImage", "tool_mf_jingzi");
		temp_hash1.put("toolID", "2");
		itemLists.add(temp_hash1);

		toolListAdapter = new ToolListAdapter(this, itemLists);
		toolList.setAdapter(toolListAdapter);
		toolList.setOnItemClickListener(new ListViewItemOnClickListener());

		back = (Button)findViewById(R.id.backbutton);
		back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		lineBack = (LinearLayout)findViewById(R.id.line_back);
		lineBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	//打开页面
	private void UrlToActivity(Class<?> pClass)
	{
		try
		{
			// Started from the application context; a failure such as an undeclared activity shows
			// the exception text as a toast instead.
			Intent temp_intent = new Intent(getApplication(), pClass);
			startActivity(temp_intent);
		}
		catch (Exception ex)
		{
			Toast.makeText(getApplication(), ex.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	//用于监听list点击事件的监听器
	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			try
			{
				// The position maps straight to a list index because this list has no header view,
				// unlike the weather index list.
				HashMap<String, String> map = toolListAdapter.getData().get(position);
				if (map != null)
				{
					// An ID other than 1 or 2 is ignored; a missing or non-numeric ID throws and
					// the catch drops the tap.
					switch (Integer.parseInt(map.get("toolID")))
					{
					case 1:
						//发送事件
						MobclickAgent.onEvent(getApplication(), "Tool_list_Weather");
						UrlToActivity(SkinWeatherMainActivity.class);
						break;
					case 2:
						//发送事件
						MobclickAgent.onEvent(getApplication(), "Tool_list_Mirror");
						UrlToActivity(GatherActivity.class);
						break;
					default:
						break;
					}
				}
			}
			catch (Exception ex)
			{
			}
		}
	}

	//预计Umen统计数据
	@Override
	public void onResume()
	{
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
	}

	//友盟统计数据（页面名字）
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
