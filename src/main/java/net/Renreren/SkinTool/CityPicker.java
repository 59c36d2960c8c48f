/*
 * Keeps three wheel columns consistent through three indices. Each column's endSelect stores its
 * index and refills the columns to its right through showCitys and then showCounys, which reset
 * the lower indices to 0. Data is read in the constructor, before onFinishInflate inflates the
 * layout; the pickers are filled and wired only if a province was loaded. Only the district column
 * triggers a report, and the handler reads the row at the current indices.
 */
package net.Renreren.SkinTool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import net.Renreren.BLL.ScrollerNumberPicker;
import net.Renreren.BeautySPA.R;

/**
 * 省、市、区县三列滚轮。数据取自 assets/citydata.txt，每行一个城市：省,市,城市代码,区县,区县...
 * 同一省的城市行相邻。换省时城市回到第一个，换城市时区县回到第一个；区县列停下时通过
 * OnSelectingListener 报告当前的省、市、区县和城市代码。
 */
public class CityPicker extends LinearLayout {
	private static final int REFRESH_VIEW = 1;
	private ScrollerNumberPicker fProvincePicker, fCityPicker, fCounyPicker;
	/**
	 * Provinces in the order first seen; index i here matches fCitys.get(i).
	 */
	private ArrayList<String> fProvinces = new ArrayList<String>();
	// 按省的序号存放该省的城市行
	private ArrayList<ArrayList<String[]>> fCitys = new ArrayList<ArrayList<String[]>>();
	/**
	 * The district index counts from field 3 of the current city row.
	 */
	private int fProvinceIndex = 0, fCityIndex = 0, fCounyIndex = 0;
	private OnSelectingListener onSelectingListener;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null) {
					String[] nCity = fCitys.get(fProvinceIndex).get(fCityIndex);
					// Row fields are 0 province, 1 city, 2 code, and districts from 3 on. District
					// index 1 therefore reads field 4.
					onSelectingListener.selected(true, nCity[0], nCity[1], nCity[3 + fCounyIndex], nCity[2]);
				}
				break;
			}
		}
	};

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		getCityData();
	}

	private void getCityData() {
		try {
			// Any read error ends loading silently and keeps the rows read so far.
			BufferedReader nReader = new BufferedReader(new InputStreamReader(getContext().getAssets().open("citydata.txt"), "UTF-8"));
			String nLine;
			while ((nLine = nReader.readLine()) != null) {
				String[] nCity = nLine.trim().split(",");
				// Rows with fewer than four fields have no district and are skipped, so every kept
				// row has at least one district for showCounys.
				if (nCity.length < 4)
					continue;
				// A province seen again after other provinces still joins its first entry, because
				// indexOf finds the earlier position.
				if (!fProvinces.contains(nCity[0])) {
					fProvinces.add(nCity[0]);
					fCitys.add(new ArrayList<String[]>());
				}
				fCitys.get(fProvinces.indexOf(nCity[0])).add(nCity);
			}
			nReader.close();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);
		fProvincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		fCityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		fCounyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);
		// With no data the columns stay empty and no listeners are set, so nothing is ever
		// reported.
		if (fProvinces.size() == 0)
			return;
		fProvincePicker.setData(fProvinces);
		fProvincePicker.setDefault(0);
		showCitys();
		fProvincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			public void selecting(int id, String text) {
			}

			public void endSelect(int id, String text) {
				// Stopping on the same province does nothing, so the chosen city and district are
				// kept.
				if (id != fProvinceIndex) {
					fProvinceIndex = id;
					showCitys();
				}
			}
		});
		fCityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			public void selecting(int id, String text) {
			}

			public void endSelect(int id, String text) {
				if (id != fCityIndex) {
					fCityIndex = id;
					showCounys();
				}
			}
		});
		fCounyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			public void selecting(int id, String text) {
			}

			public void endSelect(int id, String text) {
				// Unlike the other columns, this one reports on every stop, even on the same
				// district.
				fCounyIndex = id;
				handler.sendEmptyMessage(REFRESH_VIEW);
			}
		});
	}

	// 当前省的城市填入第二列并选第一个
	private void showCitys() {
		ArrayList<String> nNames = new ArrayList<String>();
		for (String[] nCity : fCitys.get(fProvinceIndex))
			nNames.add(nCity[1]);
		// Reset before the new list is set, so the index is valid for a possibly shorter city
		// list.
		fCityIndex = 0;
		fCityPicker.setData(nNames);
		fCityPicker.setDefault(0);
		showCounys();
	}

	// 当前城市的区县填入第三列并选第一个
	private void showCounys() {
		String[] nCity = fCitys.get(fProvinceIndex).get(fCityIndex);
		fCounyIndex = 0;
		// subList(3, length) keeps only the districts, e.g. a row with five fields gives two.
		fCounyPicker.setData(new ArrayList<String>(Arrays.asList(nCity).subList(3, nCity.length)));
		fCounyPicker.setDefault(0);
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public interface OnSelectingListener {
		public void selected(boolean selected, String province_name, String city_name, String couny_name, String city_code);
	}
}
