/*
 * Feeds a product list. getView reuses the recycled row when one is given, fills in the name and
 * both prices formatted to two decimals, and hands the picture URL to ImageLoader to fill the
 * ImageView. getCount treats a null list as empty.
 */
package net.Renreren.BuyShop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BeautySPA.R;

/**
 * 商品列表：图片、名称、价格、原价(划线)。列表为null(加载失败)时没有行。
 */
public class ItemBaseAdapter extends BaseAdapter {

	private ArrayList<ItemInfo> data;
	/**
	 * Static, so every instance uses the inflater set by the most recently built adapter.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	public ItemBaseAdapter(Activity a, ArrayList<ItemInfo> d) {
		data = d;
		inflater = (LayoutInflater) a
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(a.getApplicationContext());
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.alibc_main_list_row, null);
		ImageView ivPic = (ImageView) vi.findViewById(R.id.pic);
		TextView txtName = (TextView) vi.findViewById(R.id.name);
		TextView txtPrice = (TextView) vi.findViewById(R.id.price);
		TextView txtReservePrice = (TextView) vi
				.findViewById(R.id.reserve_price);

		ItemInfo nItem = data.get(position);
		txtName.setText(nItem.getName());
		// A price of 12.5 shows as ¥12.50; String.format uses the default locale.
		txtPrice.setText(String.format("¥%.2f", nItem.getPrice()));
		txtReservePrice.setText(String.format("¥%.2f", nItem.getReservePrice()));
		// setFlags replaces the paint's flags on every bind, so a recycled row keeps the
		// strike-through.
		txtReservePrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		imageLoader.DisplayImage(nItem.getPic(), ivPic);
		return vi;
	}
}
