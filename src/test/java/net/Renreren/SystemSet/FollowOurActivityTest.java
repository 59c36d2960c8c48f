/*
 * Checks that each copy button on FollowOurActivity puts its account on the system clipboard and
 * shows its instruction toast. Both clicks go through one ClipboardManager, so each assertion
 * reads the text the latest click placed there.
 */
package net.Renreren.SystemSet;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class FollowOurActivityTest {

	@Test
	public void theCopyButtonsPutTheAccountsOnTheClipboard() {
		FollowOurActivity follow = Robolectric.buildActivity(FollowOurActivity.class).setup().get();
		assertEquals("关注我们", ((TextView) follow.findViewById(R.id.textView2)).getText().toString());
		ClipboardManager clip = (ClipboardManager) follow.getSystemService(Context.CLIPBOARD_SERVICE);
		// Each button's toast is checked right after its click, since getTextOfLatestToast only
		// keeps the most recent toast.
		follow.findViewById(R.id.btnSumbitW).performClick();
		assertEquals("demo_account", clip.getText().toString());
		assertEquals("复制成功，打开微信，点添加，查找公众号，粘贴查找关注", ShadowToast.getTextOfLatestToast());
		follow.findViewById(R.id.btnSumbitQ).performClick();
		assertEquals("123456789", clip.getText().toString());
		assertEquals("复制成功，打开QQ，点添加，粘贴查找", ShadowToast.getTextOfLatestToast());
	}
}
