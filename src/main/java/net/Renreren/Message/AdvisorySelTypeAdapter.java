/*
 * Fills the left-hand category list, drawing each row as a button labelled with the map value
 * under strListName. The row whose name equals selName gets the highlighted look, and its button
 * is kept in tempbtn so the screen can un-highlight it later. Each button's id is set to its
 * position, which lets a click handler call getBrandsId and getBrandsName to get back to that
 * row's data.
 */
package net.Renreren.Message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.Renreren.BeautySPA.R;

public class AdvisorySelTypeAdapter extends BaseAdapter {

	private Activity activity;
	private static LayoutInflater inflater = null;
	private ArrayList<LinkedHashMap<String, String>> data;
	/**
	 * Name of the category highlighted when rows are first drawn; it is compared to each row's
	 * name by exact text match.
	 */
	private String selName = "1";
	public AdvisorySelTypeAdapter(Activity a,
			ArrayList<LinkedHashMap<String, String>> d,String sel) {
		activity = a;
		data = d;
		selName = sel;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Button of the most recently drawn highlighted row. It stays null if no row name matches
	 * selName, and is replaced each time that row is drawn again.
	 */
	public Button tempbtn =null;


	public int getCount() {
		return data.size();
	}

	/**
	 * There are no item objects or ids; rows are only reached by position through getBrandsId and
	 * getBrandsName.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	public ArrayList<LinkedHashMap<String, String>> getData() {
		return data;
	}

	public String strListName = "categoryName";
	public String strListID = "categoryID";
	public String strListCount = "count";

	/**
	 * Reads the strListID value of a row. A position outside the list throws, and a missing key
	 * gives null.
	 */
	public String getBrandsId(int position) {
		LinkedHashMap<String, String> brands = new LinkedHashMap<String, String>();
		brands = data.get(position);
		return brands.get(strListID);
	}

	public String getBrandsName(int position) {
		LinkedHashMap<String, String> brands = new LinkedHashMap<String, String>();
		brands = data.get(position);
		return brands.get(strListName);
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;


		// 按钮的 id 会被改成 position，之后就找不到它了，所以每次都新建一行（复用的行会留着旧的名称和 id）
		{
			vi = inflater.inflate(R.layout.advisory_sel_list_left_row, null);
			Button title = (Button) vi.findViewById(R.id.txtSpeciesName);
			LinkedHashMap<String, String> brands = new LinkedHashMap<String, String>();
			brands = data.get(position);
			// The position becomes the button's view id, and click handling later turns v.getId()
			// back into a row index.
			title.setId(position);
			// A row with no name under strListName throws here, because equals is called on null.
			if(brands.get(strListName).equals(selName)){
				title.setBackgroundResource(R.drawable.sns_replay_btn_shape);
				title.setTextColor(Color.WHITE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						 RelativeLayout.LayoutParams.WRAP_CONTENT,
						 RelativeLayout.LayoutParams.WRAP_CONTENT);
				// These margins mark the selected look, and the screen's click handler applies the
				// same values when it moves the highlight.
				params.setMargins(1, 25, 1, 5);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				title.setLayoutParams(params);
				tempbtn = title;
			}
			title.setText(brands.get(strListName));

		}

		return vi;
	}

}
