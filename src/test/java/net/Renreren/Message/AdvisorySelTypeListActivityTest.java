/*
 * Follows a logged-in user from the home header's shortcut to the consultant list and into a chat.
 * The screen is built from the intent the shortcut started, and shows a progress dialog until the
 * kinds load. It then highlights the first kind and lists that kind's consultants. Tapping another
 * kind moves the highlight and the title and reloads the consultants. A consultant's ask link
 * starts the chat screen with session id "0", and that chat still loads the earlier talk between
 * the two users.
 */
package net.Renreren.Message;

import static net.Renreren.AppTestRunner.until;
import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class AdvisorySelTypeListActivityTest {

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static Button kind(AdvisorySelTypeListActivity screen, int position) {
		// Each kind row is a ViewGroup whose first child is the button. position indexes the
		// list's laid-out children, not the adapter's items.
		return (Button) ((ViewGroup) screen.fSpeciesList.getChildAt(position)).getChildAt(0);
	}

	@Test
	public void listsTheConsultantKindsAndTheirConsultantsAndAsksOne() throws Exception {
		logIn("lina@mail.example", "lina2024");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.getLocalActivityManager().getActivity("1").findViewById(R.id.btnLiShiTJ).performClick(); // the header's 专家咨询
		AdvisorySelTypeListActivity screen = Robolectric.buildActivity(AdvisorySelTypeListActivity.class, nextStarted()).setup().get();
		// The dialog is read before any wait, so no later dialog can take its place as the latest
		// one.
		Dialog progress = ShadowDialog.getLatestDialog(); // MyProgressDialog, shown in onCreate
		assertNotNull(progress.findViewById(R.id.progress_imageview1));
		pass(1500);
		// After the wait the kinds have loaded and the dialog has been dismissed.
		assertFalse(progress.isShowing());
		String[] kinds = { "祛痘", "保湿", "美白", "抗衰老" };
		assertEquals(kinds.length, screen.fSpeciesList.getChildCount());
		for (int i = 0; i < kinds.length; i++)
			assertEquals(kinds[i], kind(screen, i).getText().toString());
		assertEquals(Color.WHITE, kind(screen, 0).getCurrentTextColor()); // "祛痘" is the highlighted kind
		assertEquals("祛痘", screen.nTitle.getText().toString());
		// a row scrolled off and handed back by the list for another kind
		Button recycled = (Button) ((ViewGroup) screen.buySelTypeadapter.getView(2, screen.fSpeciesList.getChildAt(3), screen.fSpeciesList)).getChildAt(0);
		assertEquals("美白", recycled.getText().toString());
		assertEquals(2, recycled.getId()); // the kind its tap loads
		// The default kind, 祛痘, has one consultant, while 保湿, tapped below, has two.
		assertEquals(1, screen.fSubcategoryList.getAdapter().getCount());
		View row = screen.fSubcategoryList.getAdapter().getView(0, null, screen.fSubcategoryList);
		assertEquals("护肤达人", text(row, R.id.txt_group_name));
		assertEquals("版主，专注油皮护理。", text(row, R.id.txt_group_des));

		kind(screen, 1).performClick();
		assertEquals("保湿", screen.nTitle.getText().toString());
		assertEquals(Color.WHITE, kind(screen, 1).getCurrentTextColor());
		// Only one kind is white at a time, so the tap resets the previous highlight.
		assertFalse(Color.WHITE == kind(screen, 0).getCurrentTextColor());
		assertEquals(2, screen.fSubcategoryList.getAdapter().getCount());
		assertEquals("小美", text(screen.fSubcategoryList.getAdapter().getView(0, null, screen.fSubcategoryList), R.id.txt_group_name));

		// The test goes back to the first kind so that its only consultant, 护肤达人, is the one
		// asked.
		kind(screen, 0).performClick();
		screen.fSubcategoryList.getAdapter().getView(0, null, screen.fSubcategoryList).findViewById(R.id.txtQuestAd).performClick();
		Intent ask = nextStarted();
		assertEquals("0", ask.getStringExtra("SessionID"));
		assertEquals("1002", ask.getStringExtra("OtherUserId"));
		assertTrue(ask.getBooleanExtra("IsVipUser", false));
		ChatActivity1 chat = Robolectric.buildActivity(ChatActivity1.class, ask).setup().get();
		assertEquals("护肤达人", ((TextView) chat.findViewById(R.id.txtTitle)).getText().toString());
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// The messages load in the background; polling until the adapter is set avoids reading an
		// empty list.
		until(() -> list.getAdapter() != null);
		assertEquals("版主好，混合性皮肤该怎么控油？", ((MessageObj) list.getAdapter().getItem(0)).getBody()); // 1003's talk with 1002
	}
}
