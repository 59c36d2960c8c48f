/*
 * Collects a question or feedback message, with a category and contact details, and sends it for
 * the current user. The category comes from the fixed mList shown in the spinner. The send link
 * checks the text length, then builds one HTML-formatted message and passes it to
 * Cls_User_Post.setSendProblemMess. isOk lets a send go through once per screen; later taps only
 * show a toast.
 */
package net.Renreren.UserCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import net.Renreren.BeautySPA.R;

@SuppressLint("HandlerLeak")
public class UserProblemAdvisory extends Activity {

	/**
	 * Spinner choices in display order; the selected string goes into the message unchanged.
	 */
	private static final String[] mList = { "美容护肤问题咨询", "申请达人及网店推广",
			"商务及广告合作", "App问题及错误反馈", "发展建议及意见", "其他问题" };
	private ArrayAdapter<String> adapter;
	private Spinner spinner;
	EditText editMessBody, editContact;
	TextView txtExit, txtOk;
	private Long fUserId = (long) 0;
	/**
	 * Set on the first accepted send and never reset, so each screen instance sends at most once.
	 */
	boolean isOk = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_problem_advisory);

		// The sender is always the stored uid; this screen reads no intent extras.
		fUserId = SnsUserInfoBLL.getUid(this.getApplication());

		editMessBody = (EditText) findViewById(R.id.activity_selectimg_sendcontent);
		editContact = (EditText) findViewById(R.id.activity_selectimg_sendTitle);

		txtExit = (TextView) findViewById(R.id.tvCancel);
		txtExit.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtOk = (TextView) findViewById(R.id.activity_selectimg_send);
		txtOk.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fewer than 5 characters after trimming is refused. For example, "hi  " trims to
				// 2 characters, so only the toast is shown and isOk stays false.
				if (editMessBody.getText().toString().trim().length() < 5) {
					Toast.makeText(UserProblemAdvisory.this.getApplication(),
							"你输入的内容太少了吧！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (!isOk) {
					isOk = true;
					// The message is built as HTML, with <br /> and &nbsp; between labelled
					// sections, and the typed text is inserted as is. spinner is assigned later in
					// onCreate, which is fine because it is only read when the button is clicked.
					Cls_User_Post.setSendProblemMess(fUserId, "【提问类型】：" + spinner.getSelectedItem()
							+ "<br />&nbsp;&nbsp;&nbsp;&nbsp;【提问内容】：" + editMessBody.getText()
							+ "<br />&nbsp;&nbsp;&nbsp;&nbsp;【联系方式】：" + editContact.getText());
					Toast.makeText(UserProblemAdvisory.this.getApplication(),
							"您的问题已提交，我们会尽快联系你，谢谢！", Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(UserProblemAdvisory.this.getApplication(),
							"请勿重复提交，谢谢！", Toast.LENGTH_SHORT).show();
				
				return;
			}
		});

		spinner = (Spinner) findViewById(R.id.Spinner01);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Session start and end are reported to the analytics library from onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
