/*
 * Wraps the subject and text in an ACTION_SEND text/plain intent and opens the system chooser with
 * the given title, so the user picks which installed app sends it.
 */
package net.Renreren.BLL;

import android.app.Activity;
import android.content.Intent;

/** 通过系统分享把文字分享给朋友 */
public class ShareFriendBLL {
	/** 打开系统的分享选择框，pTitle 为选择框标题，pSubject 为主题，pText 为分享内容 */
	public static void ShareFriendFilter(Activity pActivity, String pTitle, String pSubject, String pText) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, pSubject);
		intent.putExtra(Intent.EXTRA_TEXT, pText);
		pActivity.startActivity(Intent.createChooser(intent, pTitle));
	}
}
