/*
 * Checks that HttpPost answers a path the backend does not serve, a non-OK status, with empty text
 * instead of throwing.
 */
package net.Renreren.BLL;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import net.Renreren.AppTestRunner;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class HttpPostBLLTest {

	@Test
	public void nonOkAnswerGivesEmptyText() {
		assertEquals("", HttpPostBLL.HttpPost("/AppInterface/NoSuchPage.aspx", new ArrayList<NameValuePair>()));
	}
}
