package net.Renreren.Sns;

import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.CustomControls.TagListView;
import net.Renreren.Home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class PostSearchTagListTest {

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShortcutOpensTheKeywordWithTheSearchedTermsAndSearchesIt() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		pass(1500);
		home.getLocalActivityManager().getActivity("1").findViewById(R.id.btnWenDa).performClick();
		Intent open = nextStarted();
		PostSearchTagList search = Robolectric.buildActivity(PostSearchTagList.class, open).setup().get();
		pass(1000);
		assertEquals("祛痘", text(search, R.id.etSearch));
		assertEquals("搜索", text(search, R.id.btnSearch));
		TagListView tags = (TagListView) search.findViewById(R.id.tagview);
		assertEquals(10, tags.getChildCount());
		assertEquals("敏感肌", ((TextView) tags.getChildAt(1)).getText().toString());

		search.findViewById(R.id.btnSearch).performClick();
		Intent next = nextStarted();
		assertEquals(SnsBarSearchList.class.getName(), next.getComponent().getClassName());
		assertEquals("祛痘", next.getStringExtra("SearchText"));
	}
}
