/*
 * Wraps a ScrollerNumberPicker in a LinearLayout that offers the whole numbers from a minimum to a
 * maximum as strings. onFinishInflate binds the inner picker to the current list. Each non-empty
 * end of scrolling posts REFRESH_VIEW, so handler passes fNumber to the registered listener.
 * ChangeNumber swaps in a new range and preselects a number, and until a selection arrives
 * getNumber_name returns "0".
 */
package net.Renreren.BLL;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.Renreren.BeautySPA.R;

public class NumberPicker extends LinearLayout {
	private ArrayList<String> fNumber_list = new ArrayList<String>();
	private ScrollerNumberPicker fNumberPicker;
	private Context context;
	private String fNumber = "0";
    private OnSelectingListener onSelectingListener;
    private static final int REFRESH_VIEW = 1;
    private int tempNumberIndex = -1;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (null != onSelectingListener) {
					onSelectingListener.selected(true, fNumber);

				}
				break;
			}
		}
	};


	public NumberPicker(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Starts with the single-item list "1" until ChangeNumber sets a range.
		getinfo(1, 1);
	}
	
	public NumberPicker(Context context) {
		super(context);
		this.context = context;
		getinfo(1, 1);
	}
	
	public void ChangeNumber(int pMinNumber,int pMaxNumber,int pPageIndex){
		getinfo(pMinNumber, pMaxNumber);
		// A position of the new range may name another number, so the next selection is taken.
		tempNumberIndex = -1;
		try{
			fNumberPicker.setData(fNumber_list);
			// The default is an index into the list: with a minimum of 3 and a page of 5 it is 5 -
			// 3 = 2, the item "5". Before inflation the picker is null, so the failure is
			// swallowed and onFinishInflate later shows the new list from index 0.
			fNumberPicker.setDefault(pPageIndex-pMinNumber);
		}catch (Exception e) {
		}
	}
	
	private void getinfo(int pMinNumber,int pMaxNumber){
		fNumber_list = new ArrayList<String>();
		// The list comes out empty when pMinNumber is greater than pMaxNumber.
		for(int i=pMinNumber;i<=pMaxNumber;i++){
			fNumber_list.add(String.valueOf(i));
		}
	}
	
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.number_picker, this);
		fNumberPicker = (ScrollerNumberPicker) findViewById(R.id.PageIndex);
		try{
			fNumberPicker.setData(fNumber_list);
			fNumberPicker.setDefault(0);
		}catch (Exception e) {
		}
		fNumberPicker
		.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				if (text != null && !text.equals("")) {
					// fNumber changes only when the index differs from the last one (or the range
					// was changed), but the listener is told on every non-empty end of selection.
					if(tempNumberIndex != id)
					{
						fNumber = text;
					}
					tempNumberIndex = id; 
					// Posting through handler runs the listener call later, on the handler's
					// thread, rather than inside the scroll callback.
					Message message = new Message();
					message.what = REFRESH_VIEW;
					handler.sendMessage(message);
				}

			}
		});
	};	

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public String getNumber_name() {
		return fNumber;
	}

	public interface OnSelectingListener {

		public void selected(boolean selected, String selectNumber);
	}	
}
