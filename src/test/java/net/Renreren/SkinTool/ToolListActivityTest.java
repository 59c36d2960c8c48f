package net.Renreren.SkinTool;

import static net.Renreren.AppTestRunner.nextStarted;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import net.Renreren.AppTestRunner;
import net.Renreren.Aide.GatherActivity;
import net.Renreren.BeautySPA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ToolListActivityTest {

	@Test
	public void listsTheToolsAndATapOpensIt() throws Exception {
		ToolListActivity tools = Robolectric.buildActivity(ToolListActivity.class).setup().get();
		ListView list = (ListView) tools.findViewById(R.id.listtool);
		assertEquals(2, list.getAdapter().getCount());
		String[] names = { "护肤指南", "爱美镜子" };
		Class<?>[] screens = { SkinWeatherMainActivity.class, GatherActivity.class };
		for (int i = 0; i < 2; i++) {
			assertEquals(names[i], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tool_name)).getText().toString());
			list.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}
}
