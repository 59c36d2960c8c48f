/*
 * Drives two full-screen picture activities under Robolectric, passing the same picture URL to
 * each in the "picUrl" extra. ShowBigPhoto finishes when its large image is tapped. ShowBigPicture
 * holds the picture as the single child of its ViewFlipper, has its last dialog closed once setup
 * ends, and finishes from its back button.
 */
package net.Renreren.Sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ViewFlipper;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class ShowBigPhotoTest {

	@Test
	public void bigImageScreensShowThePictureAndClose() throws Exception {
		String pic = "http://www.spa-service.example/images/bar/2.jpg";
		ShowBigPhoto photo = Robolectric.buildActivity(ShowBigPhoto.class,
				new Intent(RuntimeEnvironment.getApplication(), ShowBigPhoto.class).putExtra("picUrl", pic)).setup().get();
		photo.findViewById(R.id.large_image).performClick();
		assertTrue(photo.isFinishing());

		ShowBigPicture picture = Robolectric.buildActivity(ShowBigPicture.class,
				new Intent(RuntimeEnvironment.getApplication(), ShowBigPicture.class).putExtra("picUrl", pic)).setup().get();
		assertEquals(1, ((ViewFlipper) picture.findViewById(R.id.ViewFlipper1)).getChildCount());
		// ShadowDialog.getLatestDialog() gives the last dialog created anywhere in the test, so
		// this checks that the latest dialog made while the screen set up is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		picture.findViewById(R.id.backbutton).performClick();
		assertTrue(picture.isFinishing());
	}
}
