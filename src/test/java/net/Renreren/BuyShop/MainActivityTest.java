/*
 * Opens the shop list and checks that a progress dialog covers the load, that the rows and their
 * prices show as expected, and that tapping a row shows no toast.
 */
package net.Renreren.BuyShop;

import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

	@Test
	public void listsTheShopItemsAndATapReportsNoPayment() throws Exception {
		MainActivity shop = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(1, ShadowDialog.getShownDialogs().size()); // the progress dialog, shown before the load starts
		// Two seconds let the background load finish and close the dialog.
		pass(2000);
		assertFalse(shop.myProgressDialog.isShowing());
		ListView list = (ListView) shop.findViewById(R.id.listview);
		assertEquals(10, list.getAdapter().getCount());
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("物理防晒霜 SPF50", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// Prices show with a currency sign and two decimals.
		assertEquals("¥88.00", ((TextView) row.findViewById(R.id.price)).getText().toString());
		assertEquals("¥128.00", ((TextView) row.findViewById(R.id.reserve_price)).getText().toString());

		list.performItemClick(row, 3, 3);
		// 200 ms let any toast the tap causes appear; none does.
		pass(200);
		assertNull(ShadowToast.getLatestToast());
	}
}
