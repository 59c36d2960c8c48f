/*
 * Checks that the collected-articles screen lists exactly what the logged-in account has
 * collected, and drops an article once it is un-collected. The test builds the two-tab host and
 * confirms its posts tab is a post list started with selection type "2". It then switches to the
 * article tab, opens its single row, and taps the article's collect button twice. After each tap
 * it pulls the list down, so the tab reloads before its rows are counted.
 */
package net.Renreren.Cms;

import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.pass;
import static net.Renreren.Cms.CmsArticleTest.list;
import static net.Renreren.Cms.CmsArticleTest.openRow;
import static net.Renreren.Cms.CmsArticleTest.pullDown;
import static net.Renreren.Cms.CmsArticleTest.row;
import static net.Renreren.Cms.CmsArticleTest.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.Sns.SnsGCNewList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class CmsCollectTest {

	@Test
	public void myCollectedArticlesShowWhatIsCollectedAndLoseWhatIsNot() throws Exception {
		logIn("xiaomei@mail.example", "123456"); // has collected 晚间护肤的正确顺序
		MyCollectCmsAndWeiBo box = Robolectric.buildActivity(MyCollectCmsAndWeiBo.class).setup().get();
		Activity posts = box.getLocalActivityManager().getActivity("two");
		assertEquals(SnsGCNewList.class, posts.getClass());
		assertEquals("2", posts.getIntent().getStringExtra("GetSelType"));

		box.findViewById(R.id.ivMyPostButton).performClick();
		Activity mine = box.getLocalActivityManager().getActivity("one");
		// The article tab fills in after a delay, so the wait comes before its rows are counted or
		// read.
		pass(1500);
		assertEquals(View.GONE, mine.findViewById(R.id.linetop).getVisibility());
		assertEquals(1, list(mine).getCount() - 2); // the pull bar and the footer
		assertEquals("晚间护肤的正确顺序", row(mine, 0, "Subject"));

		// Position 1 is the row read above as row 0, because the pull bar takes list position 0.
		CmsContentActivity article = openRow(mine, 1);
		assertEquals("http://www.spa-service.example/app/cms-2002.html", article.getIntent().getStringExtra("ShareUrl"));
		tap(article, R.id.collect_btn);
		// Each tap is followed by a pull-down so the tab fetches its rows again. The counts that
		// follow, 0 and then 1, show that the first tap removed the article and the second put it
		// back.
		pullDown(mine);
		assertEquals(0, list(mine).getCount() - 2);
		tap(article, R.id.collect_btn);
		pullDown(mine);
		assertEquals(1, list(mine).getCount() - 2);
		assertEquals("True", row(mine, 0, "IsSubscribed"));
	}
}
