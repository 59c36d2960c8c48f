/*
 * Opens the exam screen for exam type 1 and checks its header, its five four-option questions and
 * the result text for a total. Answers are given by clicking radio buttons on rows the adapter
 * builds, then the OK button; the result appears in the title view.
 */
package net.Renreren.Aide;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ExamContentTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own set-up screen and list.
	 */
	ExamContent screen = Robolectric.buildActivity(ExamContent.class,
			new Intent(RuntimeEnvironment.getApplication(), ExamContent.class).putExtra("ExamType", "1")).setup().get();
	ListView list = (ListView) screen.findViewById(R.id.lvExamList);
	ExamAdapter questions = (ExamAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

	static String text(TextView v) {
		return v.getText().toString();
	}

	/** Picks option 0..3 (A..D) of each question in turn, on the rows the list's adapter makes. */
	String answer(int... options) {
		// Each call builds a new row with no view to reuse, so a choice must be kept by the
		// adapter, not by a shown row; questions past the given options keep their earlier choice.
		for (int q = 0; q < options.length; q++)
			((RadioButton) ((RadioGroup) questions.getView(q, null, list).findViewById(R.id.radioGroupExamResult)).getChildAt(options[q])).performClick();
		screen.findViewById(R.id.btnExamOK).performClick();
		return text((TextView) screen.findViewById(R.id.title));
	}

	@Test
	public void theTestAsksItsQuestionsAndGivesTheResultForTheTotal() {
		assertEquals("肤质测试", text((TextView) screen.findViewById(R.id.textView2)));
		assertEquals("皮肤类型测试", text((TextView) list.findViewById(R.id.txtExamName)));
		assertEquals(5, questions.getCount());
		RadioGroup first = (RadioGroup) questions.getView(0, null, list).findViewById(R.id.radioGroupExamResult);
		assertEquals(4, first.getChildCount());
		assertEquals("舒适，不干不油", text((RadioButton) first.getChildAt(1)));
		// The totals match one point more than the option index: 3+3+3+3+4 = 16.
		assertEquals("总分：16.0分；\n测试结果：混合性皮肤。T区控油，两颊保湿，分区护理。", answer(2, 2, 2, 2, 3));
	}

	@Test
	public void aTotalOnABandsEdgeGetsThatBandAndAChangedAnswerReplacesItsScore() {
		assertEquals("总分：8.0分；\n测试结果：干性皮肤。注意保湿，选用滋润型的护肤品，少用清洁力强的洁面产品。", answer(0, 0, 0, 1, 2));
		// Only the first question changes, from A to B, and the total becomes 9, not 8+2: the new
		// choice replaces the old score.
		assertEquals("总分：9.0分；\n测试结果：中性皮肤。皮肤状态很好，做好日常清洁、保湿和防晒即可。", answer(1));
	}
}
