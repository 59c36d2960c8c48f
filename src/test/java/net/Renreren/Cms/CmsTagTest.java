/*
 * Exercises the article tag cloud and the list of articles with one tag. Two helpers turn the
 * cloud's children into TextViews and then into a sorted set of their texts, so tag sets compare
 * equal wherever each word sits. The first test loads the cloud and flings it left to make it
 * rebuild. It then checks that tapping a tag or searching a keyword both start the tag list with
 * that name. The second test opens that list directly, pages once through its footer and opens one
 * row.
 */
package net.Renreren.Cms;

import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static net.Renreren.Cms.CmsArticleTest.footer;
import static net.Renreren.Cms.CmsArticleTest.list;
import static net.Renreren.Cms.CmsArticleTest.row;
import static net.Renreren.Cms.CmsArticleTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import net.Renreren.AppTestRunner;
import net.Renreren.BLL.KeywordsFlow;
import net.Renreren.BeautySPA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class CmsTagTest {

	/**
	 * Casts every child to TextView, so it assumes the cloud holds nothing else.
	 */
	static List<TextView> words(KeywordsFlow cloud) {
		List<TextView> words = new ArrayList<>();
		for (int i = 0; i < cloud.getChildCount(); i++)
			words.add((TextView) cloud.getChildAt(i));
		return words;
	}

	/**
	 * A TreeSet drops duplicate texts and sorts them, so two layouts with the same words compare
	 * equal in any order.
	 */
	static TreeSet<String> texts(List<TextView> words) {
		TreeSet<String> texts = new TreeSet<>();
		for (TextView w : words)
			texts.add(w.getText().toString());
		return texts;
	}

	@Test
	public void theTagCloudShowsTheArticlesTagsReshufflesAndSearches() throws Exception {
		CmsSearchAndTagPage page = Robolectric.buildActivity(CmsSearchAndTagPage.class).setup().get();
		pass(3000);
		KeywordsFlow cloud = (KeywordsFlow) page.findViewById(R.id.word);
		List<TextView> shown = words(cloud);
		assertEquals(new TreeSet<>(Arrays.asList("防晒", "护肤", "保湿", "面膜", "补水", "敏感肌", "换季", "眼部护理", "去角质", "底妆",
				"彩妆", "口红", "护发", "染发", "头皮", "身体护理", "手部护理")), texts(shown));

		// Three events share one down time: down at x=300, move at x=180 after 30 ms, and up at
		// x=60 after 60 ms, all at y=200. Together they make a 240-pixel drag to the left, fed
		// straight into the cloud's touch listener.
		long t = SystemClock.uptimeMillis(); // a fling to the left
		for (int i = 0; i < 3; i++)
			shadowOf(cloud).getOnTouchListener().onTouch(cloud,
					MotionEvent.obtain(t, t + 30 * i, new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }[i], 300 - 120 * i, 200, 0));
		pass(3000);
		List<TextView> again = words(cloud);
		// The words are the same, but the first view shown before is no longer a child, so the
		// fling put new views in place of the old ones.
		assertEquals(texts(shown), texts(again));
		assertFalse(again.contains(shown.get(0)));

		for (TextView w : again)
			if (w.getText().toString().equals("护肤"))
				w.performClick();
		Intent tagged = nextStarted();
		assertEquals(CmsSearchListActivity.class.getName(), tagged.getComponent().getClassName());
		assertEquals("护肤", tagged.getStringExtra("cmsTagName"));
		((EditText) page.findViewById(R.id.search_Keywords)).setText("彩妆");
		page.findViewById(R.id.search_button).performClick();
		assertEquals("彩妆", nextStarted().getStringExtra("cmsTagName"));
	}

	@Test
	public void articlesWithATagPageAndOpen() throws Exception {
		Intent tagged = new Intent(RuntimeEnvironment.getApplication(), CmsSearchListActivity.class).putExtra("cmsTagName", "护肤");
		CmsSearchListActivity screen = Robolectric.buildActivity(CmsSearchListActivity.class, tagged).setup().get();
		pass(1500);
		assertEquals("护肤", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
		String[] ids = { "2001", "2002", "2010", "2011", "2012", "2013" };
		// The first page brings only 5 rows. After the footer tap all 6 ids are present in order
		// and the footer hides, which marks the last page.
		assertEquals(5, rows(screen).getCount());
		footer(screen).performClick();
		pass(2500);
		assertEquals(ids.length, rows(screen).getCount());
		for (int i = 0; i < ids.length; i++)
			assertEquals(ids[i], row(screen, i, "ThreadId"));
		assertEquals(View.GONE, footer(screen).getVisibility());

		// Position 2 is therefore ids[1], which is why the started article carries 2002.
		list(screen).performItemClick(null, 2, 0); // the pull bar is position 0
		Intent next = nextStarted();
		assertEquals(CmsContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2002", next.getStringExtra("ContentID"));
		assertEquals("http://www.spa-service.example/app/cms-2002.html", next.getStringExtra("ShareUrl"));
	}
}
