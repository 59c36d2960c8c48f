/*
 * Checks that DataBaseBLL keeps one value per key and that a second write replaces the first. It
 * reads the value back through getInformationData, then counts rows straight from the
 * informationlist table through SqlDataBaseHelp and closes the cursor and helper.
 */
package net.Renreren.SqlDb;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import net.Renreren.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class DataBaseBLLTest {

	@Test
	public void oneRowPerKeyWithTheLatestValue() {
		DataBaseBLL.AddInfomationData(RuntimeEnvironment.getApplication(), "CityName", "上海");
		DataBaseBLL.AddInfomationData(RuntimeEnvironment.getApplication(), "CityName", "北京");

		assertEquals("北京", DataBaseBLL.getInformationData("CityName", RuntimeEnvironment.getApplication()));
		SqlDataBaseHelp db = new SqlDataBaseHelp(RuntimeEnvironment.getApplication());
		// Counting rows for the key, not only reading the value, shows the second write updated
		// the row instead of adding a second one.
		Cursor rows = db.query("informationlist", new String[] { "keyValue" }, "keyName=?", new String[] { "CityName" }, "");
		assertEquals(1, rows.getCount());
		rows.close();
		db.close();
	}
}
